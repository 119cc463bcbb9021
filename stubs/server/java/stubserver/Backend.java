/*
 * Stand-in (not the real server): the app's backend, rebuilt small for running and testing the app here.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in's tables and paths (part of {@link StubServer}). A table is a list of rows, a row a map whose
 * keys are the bean field names (com.velrira.bean.LJJxxx) plus the server-side columns the paths filter on (userid,
 * goodsid, classify, parentid, ...). Dates are strings "yyyy-MM-dd HH:mm:ss", the format GsonRequest reads.
 */
final class Backend {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** Reply for a path the backend doesn't have (HTTP 404). */
	static final Object NOT_FOUND = new Object();
	/** Rows per list page: a list path answers the rows from offset "size" on. */
	private static final int PAGE = 10;
	private static final String OK = "成功", FAIL = "失败";
	/** Draw weights of the six prizes of the lottery wheel, 60 degrees each (index 2 = "谢谢参与"). */
	private static final int[] WHEEL = {1, 6, 60, 3, 2, 28};
	private static final Pattern RELATIVE_DAY = Pattern.compile("@(-?\\d+)(?:/(.+))?");
	private static final Pattern PICTURE = Pattern.compile("(?:.*filename=)?([\\w./-]+\\.(?:png|jpg|jpeg))");

	final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Random random = new Random();

	/** A reply that is not JSON nor plain text. */
	static final class Page {
		final String type;
		final byte[] body;

		Page(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	// ------------------------------------------------------------------ seed

	/** (Re)loads the tables from seed.json and makes a placeholder picture for every picture name they hold. */
	synchronized void load() {
		JsonElement seed;
		try (InputStream in = Backend.class.getResourceAsStream("/seed.json")) {
			if (in == null) {
				throw new IllegalStateException("seed.json not on the class path (stubs/server/data)");
			}
			Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
			seed = JsonParser.parseReader(reader);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		tables.clear();
		files.clear();
		Set<String> pictures = new LinkedHashSet<String>();
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject().entrySet()) {
			Object value = plain(e.getValue());
			if ("pictures".equals(e.getKey())) {
				for (Object name : (List<?>) value) {
					pictures.add((String) name);
				}
			} else if (value instanceof List) {
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> rows = (List<Map<String, Object>>) value;
				tables.put(e.getKey(), rows);
				for (Map<String, Object> row : rows) {
					for (Object v : row.values()) {
						Matcher m = v instanceof String ? PICTURE.matcher((String) v) : null;
						if (m != null && m.matches()) {
							pictures.add(m.group(1));
						}
					}
				}
			}
		}
		int[] palette = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0xA1887F};
		for (String name : pictures) {
			boolean wide = name.startsWith("banner/") || name.startsWith("home/") || name.contains("_detail");
			files.put(name, StubServer.png(wide ? 320 : 160, 160, palette[Math.abs(name.hashCode() % palette.length)]));
		}
	}

	/** JSON to plain Java: objects to maps, arrays to lists, whole numbers to Long, "@-2" to a date two days ago. */
	private static Object plain(JsonElement e) {
		if (e.isJsonNull()) {
			return null;
		} else if (e.isJsonArray()) {
			List<Object> list = new ArrayList<Object>();
			for (JsonElement x : e.getAsJsonArray()) {
				list.add(plain(x));
			}
			return list;
		} else if (e.isJsonObject()) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				map.put(x.getKey(), plain(x.getValue()));
			}
			return map;
		}
		JsonPrimitive p = e.getAsJsonPrimitive();
		if (p.isNumber()) {
			String s = p.getAsString();
			return s.contains(".") || s.contains("e") || s.contains("E") ? (Object) p.getAsDouble() : (Object) p.getAsLong();
		} else if (p.isBoolean()) {
			return p.getAsBoolean();
		}
		Matcher m = RELATIVE_DAY.matcher(p.getAsString());
		if (!m.matches()) {
			return p.getAsString();
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 30);
		c.set(Calendar.SECOND, 0);
		return new SimpleDateFormat(m.group(2) == null ? "yyyy-MM-dd HH:mm:ss" : m.group(2)).format(c.getTime());
	}

	// ------------------------------------------------------------------ paths

	/**
	 * Answers one path ("ljjOrder/getOrders.do") with the request's parameters: a bean map or list wrapper (JSON), a
	 * String (plain text), null (empty body), byte[] (a picture), a {@link Page}, or {@link #NOT_FOUND}.
	 */
	synchronized Object handle(String path, Map<String, String> p) {
		Map<String, Object> row;
		switch (path) {
		// ---- users
		case "ljjUser/autoLogin.do":
			return one("user", "id", p.get("userid"));
		case "ljjUser/login.do":
			row = one("user", "account", p.get("account"));
			return row != null && p.get("password") != null && p.get("password").equalsIgnoreCase(str(row.get("password"))) ? row : null;
		case "ljjUser/regist.do":
			return regist(p);
		case "ljjUser/updateInfo.do":
			row = one("user", "id", p.get("id"));
			if (row == null) {
				return FAIL;
			}
			copy("user", row, p, "photourl,nickname,sex,email,isleaguer,issubscription,isdesigner,signintegral,shareintegral,shappingintegral");
			if (p.get("strBirthday") != null) {
				row.put("birthday", p.get("strBirthday") + " 00:00:00");
			}
			row.put("updatedtime", now());
			return OK;
		case "ljjUser/updatePassword.do":
			row = one("user", "account", p.get("account"));
			if (row == null || blank(p.get("password"))) {
				return FAIL;
			}
			row.put("password", p.get("password"));
			return OK;
		case "ljjUser/getDesignerRank.do": {
			List<Map<String, Object>> designers = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> u : where("user", "isdesigner", "1")) {
				designers.add(designer(u));
			}
			designers.sort(Comparator.comparingDouble((Map<String, Object> d) -> -num(d.get("saledNum")))
					.thenComparingDouble(d -> -num(d.get("likedNum"))));
			return wrap("designers", page(designers, p));
		}
		case "ljjUser/getUserRank.do": {
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>(t("user"));
			users.sort(Comparator.comparingDouble(u -> -(num(u.get("signintegral")) + num(u.get("shareintegral")) + num(u.get("shappingintegral")))));
			return wrap("userDatas", page(users, p));
		}
		case "ljjUser/designeUsers.do": {
			List<Map<String, Object>> designers = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> f : newest(where("friend", "userid", p.get("userid")))) {
				Map<String, Object> u = one("user", "id", str(f.get("friendid")));
				if (u != null) {
					designers.add(designer(u));
				}
			}
			return wrap("designers", page(designers, p));
		}
		// ---- classify, banners, home, goods, inventory, guides, ideas
		case "ljjClassify/getListClassify.do":
			return wrap("classifys", classifys("2", true));
		case "ljjBanner/banners.do":
		case "shopBanner/banners.do":
			return wrap("banners", sorted(where("banner", "classify", p.get("classify"))));
		case "shopBanner/homeDatas.do": {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : classifys("1", false)) {
				Map<String, Object> show = new LinkedHashMap<String, Object>();
				show.put("classify", c);
				show.put("goods", sorted(where("linkClassifyGoods", "classifyid", str(c.get("id")))));
				rows.add(show);
			}
			return wrap("homeDatas", rows);
		}
		case "ljjGoods/getClassifyGoods.do": {
			final String classify = p.get("classify") == null ? "" : p.get("classify");
			return wrap("goodsDatas", page(rows("goods", g -> {
				for (String tag : String.valueOf(g.get("classify")).split("/")) {
					if (same(tag, classify) || tag.startsWith(classify)) {
						return true;
					}
				}
				return false;
			}), p));
		}
		case "ljjGoods/getGoods.do":
			return one("goods", "id", p.get("id"));
		case "ljjInventory/getByGoodsId.do": {
			Map<String, Map<String, Object>> byColor = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> i : where("inventory", "goodsid", p.get("goodsId"))) {
				byColor.putIfAbsent(str(i.get("color")), i);
			}
			return wrap("inventorys", new ArrayList<Map<String, Object>>(byColor.values()));
		}
		case "ljjInventory/getByGoodsIdAndColor.do":
			return wrap("inventorys", where("inventory", "goodsid", p.get("goodsId"), "color", p.get("color")));
		case "ljjGuide/getListGuides.do":
			return wrap("guides", page(sorted(where("guide", "parentid", p.get("guideid"))), p));
		case "guide/likeGuide.do":
			row = one("guide", "id", p.get("guideid"));
			if (row == null) {
				return FAIL;
			}
			row.put("likenumber", (long) num(row.get("likenumber")) + 1);
			return OK;
		case "ljjGoodIdea/getGoodIdeaByType.do":
			return wrap("goodIdeas", page(where("goodIdea", "type", p.get("type")), p));
		// ---- customized works
		case "ljjCustomized/getCustomized.do":
			return one("customized", "id", p.get("id"));
		case "ljjCustomized/getCustomizedsByType.do":
			return wrap("customizeds", page(newest(where("customized", "type", p.get("type"), "customizedstate", "10")), p));
		case "ljjCustomized/getCustomizedsByUserId.do":
			return wrap("customizeds", page(works(p.get("userid")), p));
		case "ljjCustomized/getCustomizedTotal.do": {
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("workCount", String.valueOf(works(p.get("userid")).size()));
			info.put("focusCount", String.valueOf(where("friend", "friendid", p.get("userid")).size()));
			return info;
		}
		case "ljjCustomized/addCustomized.do": {
			row = blank(p.get("id")) ? null : one("customized", "id", p.get("id"));
			if (row == null) {
				row = insert("customized", new LinkedHashMap<String, Object>());
				row.put("remark", "");
			}
			copy("customized", row, p, "designerid,goodsid,description,color,saledcount,likecount,type,saleprice,costprice,"
					+ "isfreeshaped,freeshapedprice,customizedcount,customizedstate");
			return row.get("id");
		}
		case "ljjCustomizedItem/addCustomizedItem.do": {
			Map<String, Object> c = one("customized", "id", p.get("customizedid"));
			if (c == null) {
				return FAIL;
			}
			copy("customizedItem", insert("customizedItem", new LinkedHashMap<String, Object>()), p, "customizedid,picurl,sourceurl,location,remark");
			if (blank(str(c.get("remark")))) {
				c.put("remark", p.get("picurl"));
			}
			return OK;
		}
		case "ljjCustomized/showCustomizedDetail.do":
			return detailPage(p.get("customizedId"));
		// ---- orders
		case "ljjOrder/getOrders.do": {
			List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : page(newest(where("order", "userid", p.get("userid"), "orderstate", p.get("orderstate"))), p)) {
				orders.add(withItems(o));
			}
			return wrap("orders", orders);
		}
		case "ljjOrder/addOrder.do":
			return addOrder(p).get("id");
		case "ljjOrder/changeOrder.do": {
			Map<String, Object> c = one("customized", "id", p.get("customizedid"));
			if (c == null || num(c.get("saledcount")) >= num(c.get("customizedcount"))) {
				return "兑换" + FAIL;
			}
			paid(addOrder(p));
			return "兑换" + OK;
		}
		case "ljjOrder/payOrder.do":
			row = blank(p.get("id")) ? null : one("order", "id", p.get("id"));
			if (row == null) {
				row = insert("order", new LinkedHashMap<String, Object>());
				row.put("assess", "");
			}
			updateOrder(row, p);
			return withItems(row);
		case "ljjOrder/updateOrder.do":
			row = !blank(p.get("id")) ? one("order", "id", p.get("id")) : one("order", "ordersn", p.get("ordersn"));
			if (row == null) {
				return FAIL;
			}
			updateOrder(row, p);
			return OK;
		case "ljjOrder/deleteOrder.do":
			row = one("order", "id", p.get("id"));
			if (row == null) {
				return FAIL;
			}
			t("orderItem").removeAll(where("orderItem", "orderid", p.get("id")));
			t("order").remove(row);
			return OK;
		case "ljjOrder/deleteOrderItem.do":
			return t("orderItem").remove(one("orderItem", "id", p.get("id"))) ? OK : FAIL;
		case "ljjOrder/updateOrderItem.do":
			row = one("orderItem", "id", p.get("id"));
			if (row == null) {
				return FAIL;
			}
			copy("orderItem", row, p, "orderid,customizedid,goodscolor,goodssize,goodsname,goodsprice,goodscount");
			return OK;
		case "ljjComment/addComment.do":
			copy("comment", insert("comment", new LinkedHashMap<String, Object>()), p, "userid,customizedid,comment,commenttype,remark");
			return "评论成功";
		// ---- addresses, bank cards, wallet, cash
		case "ljjAddress/getAddresses.do":
			return wrap("addresses", page(addresses(p.get("userid")), p));
		case "ljjAddress/getDefaultAddress.do": {
			List<Map<String, Object>> list = addresses(p.get("userid"));
			// no address yet: an error reply, on which OrderPayActivity asks the user to choose one
			return list.isEmpty() ? NOT_FOUND : list.get(0);
		}
		case "ljjAddress/addAddress.do":
			if (one("user", "id", p.get("userid")) == null) {
				return FAIL;
			}
			row = insert("address", new LinkedHashMap<String, Object>());
			row.put("isdefault", 0L);
			copy("address", row, p, "userid,receiver,receiverphone,address,detailaddress,isdefault");
			if (where("address", "userid", p.get("userid")).size() == 1) {
				row.put("isdefault", 1L);
			}
			return defaultAddress(row);
		case "ljjAddress/updateAddress.do":
			row = one("address", "id", p.get("id"));
			if (row == null) {
				return FAIL;
			}
			copy("address", row, p, "receiver,receiverphone,address,detailaddress,isdefault");
			return defaultAddress(row);
		case "ljjAddress/deleteAddress.do":
			return t("address").remove(one("address", "id", p.get("id"))) ? "删除地址成功" : "删除地址失败";
		case "ljjBankcard/getBankcards.do":
			return wrap("bankcards", where("bankcard", "userid", p.get("userid")));
		case "ljjBankcard/addBankcard.do":
			if (one("user", "id", p.get("userid")) == null || blank(p.get("account"))) {
				return FAIL;
			}
			copy("bankcard", insert("bankcard", new LinkedHashMap<String, Object>()), p, "userid,account,type,name,bank,leafbank");
			return OK;
		case "ljjBankcard/deleteBankcard.do":
			return t("bankcard").remove(one("bankcard", "id", p.get("id"))) ? OK : FAIL;
		case "ljjWallet/getByUserId.do": {
			row = one("wallet", "userid", p.get("userid"));
			if (row == null) {
				return null;
			}
			Map<String, Object> wallet = new LinkedHashMap<String, Object>(row);
			double earn = 0;
			for (Map<String, Object> c : works(p.get("userid"))) {
				earn += num(c.get("saledcount")) * (num(c.get("saleprice")) - num(c.get("costprice")));
			}
			wallet.put("earnmoney", Math.round(earn * 100) / 100.0);
			return wallet;
		}
		case "ljjApplyCash/addApplyCash.do": {
			Map<String, Object> wallet = one("wallet", "userid", p.get("userid"));
			double money = num(p.get("money"));
			if (wallet == null || money <= 0 || money > num(wallet.get("totalmoney"))
					|| one("bankcard", "id", p.get("bankcardid")) == null) {
				return "提现申请" + FAIL;
			}
			wallet.put("totalmoney", Math.round((num(wallet.get("totalmoney")) - money) * 100) / 100.0);
			wallet.put("cashmoney", Math.round((num(wallet.get("cashmoney")) + money) * 100) / 100.0);
			copy("applyCash", insert("applyCash", new LinkedHashMap<String, Object>()), p, "userid,bankcardid,money,state,remark");
			return "提现申请" + OK;
		}
		case "ljjApplyCash/getApplyCashes.do":
			return wrap("applyCashes", page(newest(where("applyCash", "userid", p.get("userid"))), p));
		case "ljjAuthorized/addAuthorized.do": {
			Map<String, Object> user = one("user", "id", p.get("userid"));
			if (user == null) {
				return FAIL;
			}
			row = insert("authorized", new LinkedHashMap<String, Object>());
			row.put("state", 0L);
			copy("authorized", row, p, "userid,realname,certification,certificationpic1,certificationpic2,remark");
			user.put("isdesigner", 2L);
			return OK;
		}
		case "ljjAuthorized/updateAuthorized.do":
			row = !blank(p.get("id")) ? one("authorized", "id", p.get("id")) : one("authorized", "userid", p.get("userid"));
			if (row == null) {
				return FAIL;
			}
			copy("authorized", row, p, "realname,certification,certificationpic1,certificationpic2,remark");
			return OK;
		// ---- lottery
		case "ljjAward/getWin.do": {
			// a test fixes the draw with the system property stubserver.win (an angle: 0, 60, ... 300)
			if (System.getProperty("stubserver.win") != null) {
				return System.getProperty("stubserver.win");
			}
			int total = 0;
			for (int w : WHEEL) {
				total += w;
			}
			int r = random.nextInt(total), prize = 0;
			while (r >= WHEEL[prize]) {
				r -= WHEEL[prize++];
			}
			return String.valueOf(prize * 60);
		}
		case "ljjAward/addAward.do":
			if (one("user", "id", p.get("userid")) == null || blank(p.get("award"))) {
				return FAIL;
			}
			copy("award", insert("award", new LinkedHashMap<String, Object>()), p, "userid,actionid,award,receivephone,receiveaddress,prices,remark");
			return "领奖成功";
		case "ljjAward/getAwards.do": {
			final String start = p.get("startdate"), end = p.get("enddate");
			return wrap("awards", newest(rows("award", a -> {
				String day = day(str(a.get("createdtime")));
				return day != null && (start == null || day.compareTo(day(start)) >= 0) && (end == null || day.compareTo(day(end)) <= 0);
			})));
		}
		// ---- collections, discounts, feedback, friends, signs
		case "ljjCollections/addCollections.do": {
			Map<String, Object> c = one("customized", "id", p.get("customizedid"));
			if (c == null || one("user", "id", p.get("userid")) == null) {
				return "收藏" + FAIL;
			}
			if (!where("collections", "userid", p.get("userid"), "customizedid", p.get("customizedid")).isEmpty()) {
				return "您已经收藏过了";
			}
			copy("collections", insert("collections", new LinkedHashMap<String, Object>()), p, "userid,customizedid,collectionstype");
			c.put("likecount", (long) num(c.get("likecount")) + 1);
			return "收藏" + OK;
		}
		case "ljjCollections/getCollections.do": {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> co : page(newest(where("collections", "userid", p.get("userid"))), p)) {
				Map<String, Object> out = new LinkedHashMap<String, Object>(co);
				Map<String, Object> c = one("customized", "id", str(co.get("customizedid")));
				if (c != null) {
					out.put("description", c.get("description"));
					out.put("saleprice", c.get("saleprice"));
					out.put("remark", c.get("remark"));
				}
				list.add(out);
			}
			return wrap("collections", list);
		}
		case "ljjDiscount/getByUserId.do":
			return wrap("discounts", page(newest(where("discount", "userid", p.get("userid"))), p));
		case "ljjFeedback/addFeedback.do":
			if (blank(p.get("message"))) {
				return "反馈" + FAIL;
			}
			copy("feedback", insert("feedback", new LinkedHashMap<String, Object>()), p, "userid,message");
			return "反馈成功，感谢您的意见";
		case "ljjFriend/addFriend.do":
			if (blank(p.get("userid")) || one("user", "id", p.get("friendid")) == null || p.get("userid").equals(p.get("friendid"))) {
				return FAIL;
			}
			if (!where("friend", "userid", p.get("userid"), "friendid", p.get("friendid")).isEmpty()) {
				return "存在";
			}
			copy("friend", insert("friend", new LinkedHashMap<String, Object>()), p, "userid,friendid");
			return OK;
		case "ljjFriend/deleteFriend.do": {
			List<Map<String, Object>> gone = where("friend", "userid", p.get("userid"), "friendid", p.get("friendid"));
			t("friend").removeAll(gone);
			return gone.isEmpty() ? FAIL : OK;
		}
		case "ljjFriend/pushCustomized.do":
			if (one("customized", "id", p.get("customizedId")) == null) {
				return FAIL;
			}
			for (Map<String, Object> f : where("friend", "friendid", p.get("designerId"))) {
				row = insert("push", new LinkedHashMap<String, Object>());
				row.put("userid", f.get("userid"));
				row.put("designerid", p.get("designerId"));
				row.put("designer", p.get("designer"));
				row.put("customizedid", p.get("customizedId"));
			}
			return OK;
		case "ljjSign/getBySignDate.do":
			return one("sign", "userid", p.get("userid"), "signdate", p.get("signdate"));
		case "ljjSign/getByUserId.do":
			return wrap("signs", where("sign", "userid", p.get("userid")));
		case "ljjSign/addSign.do":
			if (blank(p.get("userid")) || blank(p.get("signdate")) || one("sign", "userid", p.get("userid"), "signdate", p.get("signdate")) != null) {
				return FAIL;
			}
			copy("sign", insert("sign", new LinkedHashMap<String, Object>()), p, "userid,signdate,signwin,issign,remeber");
			return OK;
		// ---- files
		case "fileManage/uploadPic.do":
			try {
				byte[] bytes = Base64.getMimeDecoder().decode(p.get("content"));
				if (bytes.length == 0 || blank(p.get("filename"))) {
					return "图片上传失败...";
				}
				String name = (p.get("filedir") == null ? "" : p.get("filedir")) + p.get("filename");
				files.put(name, bytes);
				return name;
			} catch (RuntimeException e) {
				return "图片上传失败...";
			}
		case "fileManage/downloadPic.do":
			return p.get("filename") != null && files.containsKey(p.get("filename")) ? files.get(p.get("filename")) : NOT_FOUND;
		case "velrira.apk":
			return new Page("application/vnd.android.package-archive", "velrira.apk (stand-in download)".getBytes(StandardCharsets.UTF_8));
		default:
			return NOT_FOUND;
		}
	}

	// ------------------------------------------------------------------ work of the paths

	private Map<String, Object> regist(Map<String, String> p) {
		if (blank(p.get("account")) || blank(p.get("password")) || one("user", "account", p.get("account")) != null) {
			return null;
		}
		Map<String, Object> u = insert("user", new LinkedHashMap<String, Object>());
		u.put("account", p.get("account"));
		u.put("password", p.get("password"));
		u.put("nickname", p.get("nickname") == null ? "" : p.get("nickname"));
		u.put("photourl", "");
		u.put("sex", 0L);
		u.put("birthday", now().substring(0, 10) + " 00:00:00");
		u.put("email", "");
		for (String k : "isleaguer,issubscription,isdesigner,signintegral,shareintegral,shappingintegral".split(",")) {
			u.put(k, 0L);
		}
		u.put("updatedtime", now());
		Map<String, Object> wallet = insert("wallet", new LinkedHashMap<String, Object>());
		wallet.put("userid", u.get("id"));
		wallet.put("totalmoney", 0.0);
		wallet.put("cashmoney", 0.0);
		wallet.put("goldcoin", 0L);
		return u;
	}

	/** The LJJDesigner view of a user: sales and likes summed over the works, the four newest works. */
	private Map<String, Object> designer(Map<String, Object> u) {
		List<Map<String, Object>> works = works(str(u.get("id")));
		long saled = 0, liked = 0;
		for (Map<String, Object> c : works) {
			saled += (long) num(c.get("saledcount"));
			liked += (long) num(c.get("likecount"));
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", u.get("id"));
		d.put("account", u.get("account"));
		d.put("nickname", u.get("nickname"));
		d.put("photoUrl", u.get("photourl"));
		d.put("saledNum", saled);
		d.put("likedNum", liked);
		d.put("customizeds", works.subList(0, Math.min(4, works.size())));
		return d;
	}

	/** A designer's works on sale (customizedstate 10), newest first. */
	private List<Map<String, Object>> works(String userid) {
		return newest(where("customized", "designerid", userid, "customizedstate", "10"));
	}

	/** Classify rows under a parent, by sort; each with its children in "classifys" when asked. */
	private List<Map<String, Object>> classifys(String parentid, boolean withChildren) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : sorted(where("classify", "parentid", parentid))) {
			Map<String, Object> out = new LinkedHashMap<String, Object>(c);
			if (withChildren) {
				out.put("classifys", classifys(str(c.get("id")), false));
			}
			list.add(out);
		}
		return list;
	}

	/** Adds an order (orderstate as sent) and its one item; the item's picture is its work's. */
	private Map<String, Object> addOrder(Map<String, String> p) {
		Map<String, Object> order = insert("order", new LinkedHashMap<String, Object>());
		order.put("assess", "");
		copy("order", order, p, "userid,ordersn,orderstate,receivephone,receiveaddress,totalprices,distotalprices");
		Map<String, Object> item = insert("orderItem", new LinkedHashMap<String, Object>());
		item.put("orderid", order.get("id"));
		copy("orderItem", item, p, "customizedid,goodscolor,goodssize,goodsname,goodsprice,goodscount");
		Map<String, Object> c = one("customized", "id", p.get("customizedid"));
		item.put("remark", c == null ? "" : c.get("remark"));
		return order;
	}

	/** Updates an order; when it becomes paid (state 20 from 0 or 10) its works are sold and the stock goes down. */
	private void updateOrder(Map<String, Object> order, Map<String, String> p) {
		double before = num(order.get("orderstate"));
		copy("order", order, p, "userid,ordersn,orderstate,receivephone,receiveaddress,totalprices,distotalprices,assess");
		if (before < 20 && num(order.get("orderstate")) == 20) {
			paid(order);
		}
	}

	private void paid(Map<String, Object> order) {
		for (Map<String, Object> item : where("orderItem", "orderid", str(order.get("id")))) {
			long count = (long) num(item.get("goodscount"));
			Map<String, Object> c = one("customized", "id", str(item.get("customizedid")));
			if (c != null) {
				c.put("saledcount", (long) num(c.get("saledcount")) + count);
				for (Map<String, Object> i : where("inventory", "goodsid", str(c.get("goodsid")),
						"color", str(item.get("goodscolor")), "size", str(item.get("goodssize")))) {
					i.put("count", Math.max(0, (long) num(i.get("count")) - count));
				}
			}
		}
	}

	private Map<String, Object> withItems(Map<String, Object> order) {
		Map<String, Object> out = new LinkedHashMap<String, Object>(order);
		out.put("orderitems", where("orderItem", "orderid", str(order.get("id"))));
		return out;
	}

	/** A user's addresses, the default one first. */
	private List<Map<String, Object>> addresses(String userid) {
		List<Map<String, Object>> list = where("address", "userid", userid);
		list.sort(Comparator.comparingDouble(a -> -num(a.get("isdefault"))));
		return list;
	}

	/** A new default address takes the mark from the user's others. */
	private String defaultAddress(Map<String, Object> address) {
		if (num(address.get("isdefault")) == 1) {
			for (Map<String, Object> a : where("address", "userid", str(address.get("userid")))) {
				if (a != address) {
					a.put("isdefault", 0L);
				}
			}
		}
		return OK;
	}

	/** The work detail page the app's WebView shows. */
	private Page detailPage(String customizedId) {
		Map<String, Object> c = one("customized", "id", customizedId);
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>作品详情</title></head><body>");
		if (c == null) {
			html.append("<p>作品不存在</p>");
		} else {
			Map<String, Object> u = one("user", "id", str(c.get("designerid")));
			html.append("<img style=\"width:100%\" src=\"/VelriRaServer/fileManage/downloadPic.do?filename=")
					.append(esc(str(c.get("remark")))).append("\">")
					.append("<h3>").append(esc(str(c.get("description")))).append("</h3>")
					.append("<p>颜色：").append(esc(str(c.get("color")))).append("</p>")
					.append("<p>价格：￥ ").append(esc(str(c.get("saleprice")))).append("</p>")
					.append("<p>已售：").append(esc(str(c.get("saledcount")))).append(" / ").append(esc(str(c.get("customizedcount")))).append("</p>");
			if (u != null) {
				String name = str(u.get("nickname"));
				html.append("<p>设计师：").append(esc(blank(name) ? str(u.get("account")) : name)).append("</p>");
			}
		}
		return new Page("text/html;charset=UTF-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	// ------------------------------------------------------------------ table helpers

	List<Map<String, Object>> t(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<Map<String, Object>>());
	}

	private List<Map<String, Object>> rows(String table, Predicate<Map<String, Object>> test) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : t(table)) {
			if (test.test(row)) {
				list.add(row);
			}
		}
		return list;
	}

	/** Rows whose columns equal the given values (pairs key, value; a null value matches nothing). */
	private List<Map<String, Object>> where(String table, String... pairs) {
		return rows(table, row -> {
			for (int i = 0; i < pairs.length; i += 2) {
				if (pairs[i + 1] == null || !same(row.get(pairs[i]), pairs[i + 1])) {
					return false;
				}
			}
			return true;
		});
	}

	private Map<String, Object> one(String table, String key, String value) {
		List<Map<String, Object>> list = where(table, key, value);
		return list.isEmpty() ? null : list.get(0);
	}

	private Map<String, Object> one(String table, String k1, String v1, String k2, String v2) {
		List<Map<String, Object>> list = where(table, k1, v1, k2, v2);
		return list.isEmpty() ? null : list.get(0);
	}

	/** A new row with a new id (32 hex digits) and createdtime now, added to the table. */
	private Map<String, Object> insert(String table, Map<String, Object> row) {
		row.put("id", UUID.randomUUID().toString().replace("-", ""));
		row.put("createdtime", now());
		t(table).add(row);
		return row;
	}

	/**
	 * Copies the named parameters that were sent into the row. A column that holds text in the table keeps text;
	 * others take numbers ("20" to 20, "9.9" to 9.9); "null" (an unset field sent as ""+value) is null.
	 */
	private void copy(String table, Map<String, Object> row, Map<String, String> p, String keys) {
		for (String k : keys.split(",")) {
			if (!p.containsKey(k)) {
				continue;
			}
			String s = p.get(k);
			Object like = row.get(k);
			for (int i = 0; like == null && i < t(table).size(); i++) {
				like = t(table).get(i).get(k);
			}
			if (s == null || "null".equals(s)) {
				row.put(k, null);
			} else if (like instanceof String || !s.matches("-?(0|[1-9]\\d{0,15})(\\.\\d{1,8})?")) {
				row.put(k, s);
			} else {
				row.put(k, s.contains(".") ? (Object) Double.valueOf(s) : (Object) Long.valueOf(s));
			}
		}
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> list, Map<String, String> p) {
		int from = (int) Math.max(0, num(p.get("size")));
		return new ArrayList<Map<String, Object>>(list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size())));
	}

	private static List<Map<String, Object>> newest(List<Map<String, Object>> list) {
		list.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("createdtime"))).reversed());
		return list;
	}

	private static List<Map<String, Object>> sorted(List<Map<String, Object>> list) {
		list.sort(Comparator.comparingDouble(r -> num(r.get("sort"))));
		return list;
	}

	private static Map<String, Object> wrap(String field, List<Map<String, Object>> list) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(field, list);
		return m;
	}

	/** Text of a value as the app would send it: 20 for 20L and 20.0, 9.9 for 9.9. */
	private static String str(Object v) {
		if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !((Double) v).isInfinite()) {
			return String.valueOf(((Double) v).longValue());
		}
		return v == null ? null : String.valueOf(v);
	}

	/** A column equals a parameter as text or as a number ("00" equals 0). */
	private static boolean same(Object v, String s) {
		String a = str(v);
		if (a == null || s == null) {
			return false;
		} else if (a.equals(s)) {
			return true;
		}
		try {
			return Double.parseDouble(a) == Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static double num(Object v) {
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			return v == null ? 0 : Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty() || "null".equals(s);
	}

	/** "2015-3-8" or "2015-03-08 10:00:00" to "2015-03-08", for comparing days. */
	private static String day(String date) {
		Matcher m = date == null ? null : Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2}).*").matcher(date);
		return m == null || !m.matches() ? null
				: String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
