/*
 * Drives the T-shirt design screen through its Personal and GoodIdea tabs under Robolectric,
 * against the stub server whose tables the tests read back afterwards. The helpers write an album
 * picture of a given size into the app's files, empty the shared FinalBitmap cache, and wait for
 * the black garment picture to be cached. That cached picture matters because saving uses it
 * together with the design. Each test opens the screen through the support class, taps views as a
 * user would, and waits on replies, toasts or cache entries before asserting, because the screen
 * loads asynchronously.
 */
package com.velrira.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.album.AlbumActivity;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.customized.activity.CustomizedGoodsActivity;
import com.velrira.home.adapter.GridViewAdapter;
import com.velrira.mine.activity.OrderPayActivity;
import com.velrira.widget.TouchImageView;

import net.tsz.afinal.FinalBitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Design your own (tab "Personal"), good idea (tab "GoodIdea") on CustomizedGoodsActivity. */
@RunWith(RobolectricTestRunner.class)
public class DesignTest extends CustomizeTestSupport {

	/** A picture of w x h pixels in the app's files, as the album hands it back. */
	private static String pictureFile(int w, int h) throws Exception {
		// The bitmap is filled with one colour and written as lossless PNG, so its pixel size, w ×
		// h, is exactly what the screen later checks against its minimum.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(Color.rgb(30, 120, 200));
		// The file is named by width, so the 1000-wide and 500-wide pictures of different tests
		// land in separate files.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick" + w + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	/** Upload, then the album, answered with the picture's path. */
	private static void pickFromAlbum(CustomizedGoodsActivity design, String path) {
		// The album is reached through the upload button's popup, and the resulting request is
		// checked before it is answered.
		design.findViewById(R.id.uploade_designe).performClick();
		inPopup(R.id.popupwindow_select_picture_type_album).performClick();
		ShadowActivity.IntentForResult request = shadowOf(design).getNextStartedActivityForResult();
		assertEquals(AlbumActivity.class.getName(), request.intent.getComponent().getClassName());
		// 2000 is the album's request code, and receiveResult replays this same intent, so the
		// screen receives the path as an album answer.
		assertEquals(2000, request.requestCode);
		// With true as the default, the assertion fails unless the screen explicitly passes
		// userPhoto as false.
		assertEquals(false, request.intent.getBooleanExtra("userPhoto", true));
		// The album's answer carries only the file path, under the key "path".
		shadowOf(design).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("path", path));
	}

	/** Empties the picture cache, as if the pictures shown had not come yet. */
	private static void forgetPictures() throws Exception {
		// The cache is a private field of FinalBitmap, so it is reached by reflection;
		// getDeclaredField throws NoSuchFieldException if no field has that name.
		Field cache = FinalBitmap.class.getDeclaredField("mCache");
		cache.setAccessible(true);
		((LruCache<?, ?>) cache.get(LJJApplication.mFinalBitmap)).evictAll();
	}

	/** Picks black, the second colour, and waits for its garment picture, which the save combines with the design. */
	private static void pickBlack(AdapterView<?> colors) {
		// Index 1 of the colour grid is black, as the cache key g1_black below shows.
		clickItem(colors, 1);
		// The test waits on the cache rather than on the click, because the save takes the garment
		// picture from the cache and fails while that entry is absent.
		waitUntil(() -> LJJApplication.mFinalBitmap.getBitmapFromCache(PIC + "inv/g1_black.png") != null);
	}

	/** A second colour, then two more styles tapped at once, an old colour tapped before theirs come: the
	 * last style's colours only, from its first; then back to the first style, from its first colour. */
	private static void quickStyles(View page) {
		AdapterView<?> styles = (AdapterView<?>) page.findViewById(R.id.goods_styles_gridview);
		AdapterView<?> colors = (AdapterView<?>) page.findViewById(R.id.goods_colors_gridview);
		// The adapter is taken once and read again after the style changes, so the colour grid
		// must keep the same GridViewAdapter instance across them.
		GridViewAdapter picked = (GridViewAdapter) colors.getAdapter();
		clickItem(colors, 1);
		// The reply count is read before the taps, so the wait below counts exactly the two colour
		// loads they cause, for style 1 and style 2.
		int asked = replies("ljjInventory/getByGoodsId.do");
		styles.performItemClick(styles.getChildAt(1), 1, 1);
		// Colour 1 is tapped while style 1's colours are still on their way, and the assertions
		// below require that this tap is not kept.
		colors.performItemClick(colors.getChildAt(1), 1, 1);
		styles.performItemClick(styles.getChildAt(2), 2, 2);
		waitForReply("ljjInventory/getByGoodsId.do", asked + 2);
		// Three colours, those of the last style tapped, with the selection at index 0 rather than
		// the 1 tapped in between.
		assertEquals(3, colors.getCount());
		assertEquals(0, picked.getSelectIndex());
		// Moving off colour 0 first shows that going back to style 0 resets the selection again
		// instead of keeping index 1.
		clickItem(colors, 1);
		clickItem(styles, 0);
		assertEquals(0, picked.getSelectIndex());
	}

	/** A picture from the album placed on the chosen T-shirt and saved: two uploads, the work and its item. */
	@Test
	public void designYourOwnAndSave() throws Exception {
		// Opened with true, unlike the refusal test below, which has to log in before it can save.
		CustomizedGoodsActivity design = openDesign(true);
		AdapterView<?> colors = (AdapterView<?>) design.findViewById(R.id.goods_colors_gridview);
		// The style jumps end on style 0, which is why the saved work has goodsid g1 and the cache
		// key waited for is g1's.
		quickStyles(design.findViewById(R.id.personal_customized_listview));
		pickBlack(colors);

		// 1000 × 800 is 800,000 pixels, above the 600,000 the screen requires; the camera test's
		// 500 × 400 = 200,000 is refused.
		pickFromAlbum(design, pictureFile(1000, 800));
		ViewGroup box = (ViewGroup) design.findViewById(R.id.personal_customized_content);
		// The picture is added to the content box asynchronously, and exactly one TouchImageView
		// child means one design layer.
		waitUntil(() -> box.getChildCount() == 1);
		assertTrue(box.getChildAt(0) instanceof TouchImageView);

		// the garment's picture not in the cache (yet): the save fails
		forgetPictures();
		design.findViewById(R.id.submit_designe).performClick();
		waitForToast("保存设计失败...");
		// Refilling the cache is enough for the same save to succeed, because the design stays in
		// its box after the failure.
		pickBlack(colors);
		design.findViewById(R.id.submit_designe).performClick();
		waitForToast("保存设计成功...");
		// The last row is taken as the newest, so rows left by seed data or earlier saves don't
		// matter.
		List<Map<String, Object>> works = StubServer.table("customized");
		Map<String, Object> work = works.get(works.size() - 1);
		assertEquals("u1", work.get("designerid"));
		assertEquals("g1", work.get("goodsid"));
		assertEquals("纯棉圆领T恤", work.get("description"));
		assertEquals("黑色", work.get("color"));
		List<Map<String, Object>> items = StubServer.table("customizedItem");
		Map<String, Object> item = items.get(items.size() - 1);
		// The item points to the work by its id, which ties the two uploads together.
		assertEquals(work.get("id"), item.get("customizedid"));
		String picurl = (String) item.get("picurl");
		String sourceurl = (String) item.get("sourceurl");
		// Both paths start with the designer's id, and picture() must find stored bytes for each,
		// showing that both files were uploaded.
		assertTrue(picurl.startsWith("u1/custome") && sourceurl.startsWith("u1/source"));
		assertNotNull(StubServer.picture(picurl));
		assertNotNull(StubServer.picture(sourceurl));
	}

	/** Before a design: saving needs a login and a picture, sharing and buying a saved design; small photos are refused. */
	@Test
	public void personalTabRefusesUntilADesignIsSaved() throws Exception {
		CustomizedGoodsActivity design = openDesign(false);
		// The login check comes first: before login the save asks for a login, and only after
		// login does it ask for a picture.
		design.findViewById(R.id.submit_designe).performClick();
		waitForToast("请先登录");
		login("u1");
		design.findViewById(R.id.submit_designe).performClick();
		waitForToast("请您先上传图片设计。");
		// Sharing and buying are still refused after login, because no design has been saved.
		design.findViewById(R.id.share_gift).performClick();
		waitForToast("请您先设计好产品才能分享。");
		design.findViewById(R.id.buy_now).performClick();
		waitForToast("请您先创建提交设计。");

		// a photo taken with the camera, too small
		design.findViewById(R.id.uploade_designe).performClick();
		inPopup(R.id.popupwindow_select_picture_type_picture).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(design).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(2002, camera.requestCode);
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera writes to the Uri the screen supplied, so the test moves its picture there;
		// renameTo returns false, failing the test, if the file can't be moved.
		assertTrue(new File(pictureFile(500, 400)).renameTo(new File(output.getPath())));
		// The result intent is null, so the screen has to read the photo from the output path it
		// chose.
		shadowOf(design).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// 500 × 400 = 200,000 pixels, which the toast reports as below the 600,000 minimum.
		waitForToast("选中的图片像素值为 20万像素，小于60万像素。");
		// The refused photo adds no view to the content box.
		assertEquals(0, ((ViewGroup) design.findViewById(R.id.personal_customized_content)).getChildCount());
	}

	/** An idea placed on the T-shirt, bought: the work is saved, the buy popup ends in the payment screen. */
	@Test
	public void goodIdeaPlacedAndBought() throws Exception {
		CustomizedGoodsActivity design = openDesign(true);
		// Showing the GoodIdea tab starts its loads, and its grids are looked up inside its own
		// page because the style and colour grid ids repeat across tabs.
		design.findViewById(R.id.customized_goods_good_idea).performClick();
		View page = design.findViewById(R.id.good_idea_listview);
		LinearLayout ideas = (LinearLayout) page.findViewById(R.id.good_idea_designe_show_ll_content);
		AdapterView<?> styles = (AdapterView<?>) page.findViewById(R.id.goods_styles_gridview);
		AdapterView<?> colors = (AdapterView<?>) page.findViewById(R.id.goods_colors_gridview);
		// Child 1, tapped below, is idea gi2, so its picture must be cached before it is placed.
		waitUntil(() -> ideas.getChildCount() == 3 && styles.getCount() == 3 && colors.getCount() == 3
				&& LJJApplication.mFinalBitmap.getBitmapFromCache(PIC + "idea/gi2.png") != null);
		quickStyles(page);
		pickBlack(colors);
		ideas.getChildAt(1).performClick();
		ViewGroup box = (ViewGroup) page.findViewById(R.id.good_idea_content);
		assertTrue(box.getChildAt(0) instanceof TouchImageView);

		// the garment's picture not in the cache (yet): the design fails
		forgetPictures();
		// Buying first saves the work, so a missing garment picture fails the design and nothing
		// reaches payment.
		page.findViewById(R.id.buy_now).performClick();
		waitForToast("设计添加失败...");
		pickBlack(colors);
		page.findViewById(R.id.buy_now).performClick();
		waitForToast("设计添加成功...");
		List<Map<String, Object>> items = StubServer.table("customizedItem");
		Map<String, Object> item = items.get(items.size() - 1);
		// For an idea, sourceurl is the idea's own picture path rather than a new upload.
		assertEquals("idea/gi2.png", item.get("sourceurl"));
		String workId = (String) item.get("customizedid");
		assertEquals("黑色", stored("customized", workId).get("color"));

		AdapterView<?> sizes = (AdapterView<?>) inPopup(R.id.popupwindow_buy_select_size_gridview);
		waitUntil(() -> sizes.getCount() == 4);
		assertEquals("库存：20", ((TextView) inPopup(R.id.popupwindow_buy_goods_inventory)).getText().toString());
		// With the size left at its default, the operate button goes straight to payment, and the
		// order item is the saved work in size S.
		inPopup(R.id.popupwindow_buy_operate).performClick();
		Intent pay = shadowOf(design).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// AppState.payingOrder carries the order to OrderPayActivity: one order whose first item
		// is the saved work.
		assertEquals(1, AppState.payingOrder.size());
		assertEquals(workId, AppState.payingOrder.get(0).getOrderitems().get(0).getCustomizedid());
		assertEquals("S", AppState.payingOrder.get(0).getOrderitems().get(0).getGoodssize());
	}

	/** The tabs load when first shown and not again: styles and ideas are not listed twice. */
	@Test
	public void tabsLoadOnce() {
		CustomizedGoodsActivity design = openDesign(false);
		View idea = design.findViewById(R.id.good_idea_listview);
		LinearLayout ideas = (LinearLayout) idea.findViewById(R.id.good_idea_designe_show_ll_content);
		AdapterView<?> ideaStyles = (AdapterView<?>) idea.findViewById(R.id.goods_styles_gridview);
		AdapterView<?> works = (AdapterView<?>) design.findViewById(R.id.designe_show_listview);
		// Each tab is shown once so its first load finishes, then the tabs are switched again; a
		// second load would append rows and raise the counts.
		design.findViewById(R.id.customized_goods_good_idea).performClick();
		waitUntil(() -> ideas.getChildCount() == 3 && ideaStyles.getCount() == 3);
		design.findViewById(R.id.customized_goods_designes).performClick();
		waitUntil(() -> works.getAdapter().getCount() == 4);
		design.findViewById(R.id.customized_goods_good_idea).performClick();
		design.findViewById(R.id.customized_goods_myself).performClick();
		design.findViewById(R.id.customized_goods_good_idea).performClick();
		// Any load started by the repeated switches gets 1.5 seconds to arrive before the counts
		// are checked.
		idleFor(1500);
		assertEquals(3, ideas.getChildCount());
		assertEquals(3, ideaStyles.getCount());
		// The screen-wide lookup finds a styles grid other than the idea page's one, and it too
		// must hold three styles.
		assertEquals(3, ((AdapterView<?>) design.findViewById(R.id.goods_styles_gridview)).getCount());
		// 4 is two rows of works plus the list's two extra rows.
		assertEquals(4, works.getAdapter().getCount());
	}
}
