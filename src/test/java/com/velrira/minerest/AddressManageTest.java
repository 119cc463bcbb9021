/*
 * Drives the address screens of the Mine tab against StubServer. AddressManageActivity lists a
 * user's addresses and starts AddAddressActivity for results to add or edit them. It deletes rows
 * in place and, in choose mode, returns the tapped address. The tests read the server's address
 * table to confirm each change and seed extra addresses with a raw HTTP POST in the form the app's
 * pages send. The second test also checks the 10-row paging and the load-more footer, which hides
 * once the last page has come back.
 */
package com.velrira.minerest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.bean.LJJAddress;
import com.velrira.mine.activity.AddAddressActivity;
import com.velrira.mine.activity.AddressManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** The address list, adding, editing, deleting, and choosing an address for an order or a prize. */
@RunWith(RobolectricTestRunner.class)
public class AddressManageTest extends MineTestSupport {

	@Test
	public void listAddEditDelete() {
		// Menu 7 of the Mine tab opens address management.
		Intent intent = mineMenu(mineTab("u1"), 7);
		assertEquals(AddressManageActivity.class.getName(), intent.getComponent().getClassName());
		AddressManageActivity page = launch(AddressManageActivity.class, intent);
		ListView list = (ListView) page.findViewById(R.id.address_manage_listview);
		waitForRows(list, 2);
		// u1 starts with two addresses; the first row is ad1, which carries the default mark.
		View first = row(list, 1);
		assertEquals("小明", text(first, R.id.address_list_name));
		assertEquals("浙江省杭州市西湖区文三路100号", text(first, R.id.address_list_address));
		assertEquals(View.VISIBLE, first.findViewById(R.id.address_list_default).getVisibility());

		// 添加：空的收货人被拒，填完后保存
		page.findViewById(R.id.add_address).performClick();
		ShadowActivity.IntentForResult add = shadowOf(page).getNextStartedActivityForResult();
		// Adding uses request code 113, and the list reloads only once that result comes back.
		assertEquals(113, add.requestCode);
		AddAddressActivity adding = launch(AddAddressActivity.class, add.intent);
		// An empty form is refused by the name check first.
		adding.findViewById(R.id.add_address_save).performClick();
		assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
		fill(adding, "小红", "13800000077", "北京市海淀区", "中关村大街1号");
		adding.findViewById(R.id.add_address_save).performClick();
		waitUntil(adding::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());
		// Robolectric does not route results between separately built activities, so the result is
		// delivered here by hand; after it the list shows three rows.
		shadowOf(page).receiveResult(add.intent, Activity.RESULT_OK, null);
		waitForRows(list, 3);
		assertTrue(addresses().stream().anyMatch(a -> "小红".equals(a.get("receiver"))));

		// 修改第二条
		row(list, 2).findViewById(R.id.address_list_edit).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
		assertEquals("修改地址", edit.intent.getStringExtra("title"));
		AddAddressActivity editing = launch(AddAddressActivity.class, edit.intent);
		EditText detail = (EditText) editing.findViewById(R.id.add_address_detail_address);
		assertEquals("中山路8号", detail.getText().toString());
		detail.setText("中山路18号");
		editing.findViewById(R.id.add_address_save).performClick();
		waitUntil(editing::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(editing).getResultCode());
		// The ad2 record itself holds the new detail address.
		assertTrue(addresses().stream().anyMatch(a -> "ad2".equals(a.get("id")) && "中山路18号".equals(a.get("detailaddress"))));

		// 删除第一条
		row(list, 1).findViewById(R.id.address_list_delete).performClick();
		waitForRows(list, 2);
		assertEquals("删除地址成功", ShadowToast.getTextOfLatestToast());
		assertFalse(addresses().stream().anyMatch(a -> "ad1".equals(a.get("id"))));
	}

	/** Chosen for an order (the Intent OrderPayActivity sends); the list pages 10 rows at a time to its end. */
	@Test
	public void chooseAddressAndPageToEnd() throws Exception {
		mineTab("u1");
		// Ten more addresses give u1 12 in all, more than one page of 10.
		for (int i = 0; i < 10; i++) {
			post("ljjAddress/addAddress.do", "userid=u1&receiver=R" + i + "&receiverphone=" + (i == 0 ? "12345" : "1380000" + i)
					+ "&address=" + URLEncoder.encode("上海市", "UTF-8") + "&detailaddress=" + i + "&isdefault=0");
		}
		// isGet with a title opens choose mode: tapping a row returns the address instead of
		// editing it.
		Intent intent = new Intent().putExtra("isGet", true).putExtra("title", "选择收货地址");
		AddressManageActivity page = launch(AddressManageActivity.class, intent);
		ListView list = (ListView) page.findViewById(R.id.address_manage_listview);
		waitForRows(list, 10);
		// The last list position is the footer; its first child is the load-more view, visible
		// while more pages may follow.
		View footer = ((ViewGroup) row(list, list.getCount() - 1)).getChildAt(0);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// Scrolling to the last data row asks for the next page, which brings the other 2 rows.
		scrollToEnd(list);
		waitForRows(list, 12);
		scrollToEnd(list);
		// Once the short last page has come back, the footer view goes to GONE.
		waitUntil(() -> footer.getVisibility() == View.GONE);
		// Counts only data rows by taking header and footer views off the total, which gives 12.
		assertEquals(12, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// Position 1 is the first address, ad1; choosing it finishes the page with RESULT_OK and
		// the address as a Serializable extra.
		click(list, 1);
		assertTrue(page.isFinishing());
		Intent result = shadowOf(page).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("ad1", ((LJJAddress) result.getSerializableExtra("address")).getId());
	}

	private static void scrollToEnd(ListView list) {
		// The last data row sits just before the footer views; idling the looper for 100 ms lets
		// the scroll callback run.
		list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	private static void fill(Activity a, String name, String phone, String area, String detail) {
		((EditText) a.findViewById(R.id.add_address_name)).setText(name);
		((EditText) a.findViewById(R.id.add_address_phone_number)).setText(phone);
		((EditText) a.findViewById(R.id.add_address_address)).setText(area);
		((EditText) a.findViewById(R.id.add_address_detail_address)).setText(detail);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * All of u1's addresses in the server's address table.
	 */
	private static List<Map<String, Object>> addresses() {
		return StubServer.table("address").stream().filter(a -> "u1".equals(a.get("userid"))).collect(Collectors.toList());
	}

	/** Adds rows the way the app's pages send them. */
	private static void post(String path, String body) throws Exception {
		// Posts straight to the server path with a hand-built form body, so the caller must
		// URL-encode non-ASCII values, as done above.
		HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/VelriRaServer/" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		// Reading the response code sends the request and waits for the reply; anything other than
		// 200 fails the test.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}
}
