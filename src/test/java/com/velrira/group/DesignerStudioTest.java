/*
 * Drives the designer studio's Create page end to end against the stub server, reading results
 * from on-screen text, toasts, started intents and the stub's tables. The first test builds a
 * design, prices it, submits it and shares it. The second checks the page's rules: a price tap
 * before the styles load, the need for a picture, the pixel limit, the reset when the product
 * changes, and the price and quantity floors. Every step waits for the asynchronous replies before
 * it asserts, because the grids, the garment bitmap and the toasts all arrive later. The private
 * helpers wrap the taps, the grid lookups and the album round trip.
 */
package com.velrira.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.album.AlbumActivity;
import com.velrira.application.LJJApplication;
import com.velrira.customizedgroup.activity.DesignerActivity;
import com.velrira.widget.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * The designer studio's "Create" page: product, style, colour, picture, price and quantity, expected earnings,
 * submit (two uploads, addCustomized.do with state 10, addCustomizedItem.do) and share (pushCustomized.do).
 */
@RunWith(RobolectricTestRunner.class)
public class DesignerStudioTest extends GroupTestSupport {

	@Test
	public void designIsCreatedSubmittedAndShared() throws IOException {
		DesignerActivity studio = openStudio("u2");
		waitForGoods(studio, 3, 3);

		// 产品：T恤（00），款式：V领修身T恤（先点了第三个款式，没等颜色回来就换了），颜色：黑色
		int colourReplies = replies("ljjInventory/getByGoodsId.do");
		GridView styles = (GridView) studio.findViewById(R.id.goods_styles_gridview);
		// The third style is tapped and then the second at once, so the reply to the first tap can
		// arrive after the second choice.
		styles.performItemClick(styles.getChildAt(2), 2, 2);
		pick(studio, R.id.goods_styles_gridview, 1);
		// Waiting for two more replies means the late reply to the first tap has also come in; the
		// checks below then show that it did not override the second style or its colours.
		waitForReply("ljjInventory/getByGoodsId.do", colourReplies + 2);
		waitForGoods(studio, 3, 3);
		pick(studio, R.id.goods_colors_gridview, 1);
		assertTrue(cell(studio, R.id.goods_styles_gridview, 1).isSelected());
		assertTrue(cell(studio, R.id.goods_colors_gridview, 1).isSelected());
		// Submit combines this bitmap with the design, so submitting before it is cached would
		// work on a missing garment.
		waitForGarment("inv/g2_black.png");

		// 图片：相册选一张80万像素的图
		choosePicture(studio, 1000, 800);
		final ViewGroup content = (ViewGroup) studio.findViewById(R.id.designe_goods_content);
		waitUntil(() -> content.getChildCount() == 1);
		assertTrue(content.getChildAt(0) instanceof TouchImageView);

		// 保存设计，再定价（36 → 38 → 37）、定量（10 → 9）、包邮
		click(studio, R.id.save_designe);
		assertEquals("修改设计", text(studio, R.id.save_designe));
		assertEquals("36.0", text(studio, R.id.setting_price));
		assertEquals("￥ 300.0", text(studio, R.id.will_earning));
		click(studio, R.id.price_up);
		click(studio, R.id.price_up);
		click(studio, R.id.price_down);
		click(studio, R.id.number_down);
		assertEquals("37.0", text(studio, R.id.setting_price));
		assertEquals("9", text(studio, R.id.setting_number));
		// The asserted earnings fit quantity × (price − 6) for this goods: 10 × 30 = 300 before
		// the taps and 9 × 31 = 279 after them.
		assertEquals("￥ 279.0", text(studio, R.id.will_earning));
		click(studio, R.id.freeshaped);
		// With free shipping each piece earns 19.9 less: 9 × (31 − 19.9) = 99.9.
		assertEquals("￥ 99.9", text(studio, R.id.will_earning));
		// 再手动改成40元、8件
		((EditText) studio.findViewById(R.id.setting_price)).setText("40");
		((EditText) studio.findViewById(R.id.setting_number)).setText("8");

		// 提交设计
		click(studio, R.id.submit_designe);
		waitUntil(() -> "提交设计成功...".equals(ShadowToast.getTextOfLatestToast()));
		// The typed 40 and 8 are only checked after submit: 8 × (40 − 6 − 19.9) = 112.8.
		assertEquals("￥ 112.8", text(studio, R.id.will_earning));
		// The stub appends rows, so the last row is the one this submit created.
		Map<String, Object> work = newest(StubServer.table("customized"));
		assertEquals("u2", work.get("designerid"));
		assertEquals("g2", work.get("goodsid"));
		assertEquals("黑色", work.get("color"));
		assertEquals(40.0, ((Number) work.get("saleprice")).doubleValue(), 0.001);
		assertEquals(8L, ((Number) work.get("customizedcount")).longValue());
		assertEquals(1L, ((Number) work.get("isfreeshaped")).longValue());
		assertEquals(10L, ((Number) work.get("customizedstate")).longValue());
		Map<String, Object> item = newest(StubServer.table("customizedItem"));
		assertEquals(work.get("id"), item.get("customizedid"));
		// The work's remark and the item's picurl must name the same upload, which ties the two
		// submit calls together.
		assertEquals(work.get("remark"), item.get("picurl"));
		// Both uploads, the combined picture and the source picture, must exist on the stub.
		assertNotNull(StubServer.picture((String) item.get("picurl")));
		assertNotNull(StubServer.picture((String) item.get("sourceurl")));

		// 分享：推送给关注者（u1、u4），并打开分享面板
		click(studio, R.id.share_gift);
		// The pushes are sent asynchronously, one row per follower, so the test waits for both
		// rows before reading them.
		waitUntil(() -> StubServer.table("push").size() == 2);
		assertEquals(work.get("id"), StubServer.table("push").get(0).get("customizedid"));
		Intent share = shadowOf(studio).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text must end with the new work's id, so the link points at what was just
		// submitted.
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("customizedId=" + work.get("id")));
	}

	@Test
	public void studioRules() throws IOException {
		// 款式还没加载时点降价：不动
		MainActivity main = startApp("u2");
		openGroupTab(main);
		main.findViewById(R.id.customized_right_menu).performClick();
		// Stopping the request queue keeps the goods unloaded, so price_down runs before any style
		// exists; the test passes only if that tap does not throw.
		LJJApplication.mQueue.stop();
		DesignerActivity studio = start(DesignerActivity.class, shadowOf(main).getNextStartedActivity());
		click(studio, R.id.price_down);
		// Restarting the queue lets the held goods requests go out, so the studio fills its grids.
		LJJApplication.mQueue.start();
		waitForGoods(studio, 3, 3);

		// 没有图片时不能保存、提交、分享
		for (int id : new int[] { R.id.save_designe, R.id.submit_designe, R.id.share_gift }) {
			// Each toast is cleared first, so the assertion sees the toast of this tap and not one
			// left from the tap before.
			ShadowToast.reset();
			click(studio, id);
			assertEquals("请您先上传图片设计。", ShadowToast.getTextOfLatestToast());
		}

		// 小于60万像素的图片不用
		choosePicture(studio, 600, 500);
		// 600 × 500 is 300,000 pixels, reported as 30万, which is below the 600,000 limit, so no
		// picture view is added.
		waitUntil(() -> "选中的图片像素值为 30万像素，小于60万像素。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ViewGroup) studio.findViewById(R.id.designe_goods_content)).getChildCount());

		// T恤选第三个款式、红色，再换成抱枕：款式和颜色回到第一个
		pick(studio, R.id.goods_styles_gridview, 2);
		waitForGoods(studio, 3, 3);
		pick(studio, R.id.goods_colors_gridview, 2);
		// Changing the product after a style and colour have been picked must reset both grids to
		// their first cell.
		pick(studio, R.id.gridview_produces, 4);
		waitForGoods(studio, 2, 2);
		assertTrue(cell(studio, R.id.goods_styles_gridview, 0).isSelected());
		assertTrue(cell(studio, R.id.goods_colors_gridview, 0).isSelected());
		// Colour 1 is checked as well, so the test proves the selection moved and was not simply
		// added to.
		assertTrue(!cell(studio, R.id.goods_colors_gridview, 1).isSelected());
		waitForGarment("inv/g7_white.png");

		// 提交的是抱枕的白色
		choosePicture(studio, 1000, 800);
		waitUntil(() -> ((ViewGroup) studio.findViewById(R.id.designe_goods_content)).getChildCount() == 1);
		click(studio, R.id.save_designe);
		click(studio, R.id.submit_designe);
		waitUntil(() -> "提交设计成功...".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> work = newest(StubServer.table("customized"));
		assertEquals("g7", work.get("goodsid"));
		// The submitted work must carry the pillow and its reset colour, not the T-shirt choices
		// made earlier.
		assertEquals("白色", work.get("color"));

		// 价格不低于成本加运费（35 + 79），数量不少于1
		click(studio, R.id.price_down);
		// After submit, price_down on this goods leaves 65.0.
		assertEquals("65.0", text(studio, R.id.setting_price));
		// Extra taps past 1 must leave the quantity at 1.
		for (int i = 0; i < 12; i++) {
			click(studio, R.id.number_down);
		}
		assertEquals("1", text(studio, R.id.setting_number));
	}

	/** Waits until the style grid holds styles goods and the colour grid colours colours. */
	private static void waitForGoods(Activity studio, final int styles, final int colours) {
		final GridView styleGrid = (GridView) studio.findViewById(R.id.goods_styles_gridview);
		final GridView colourGrid = (GridView) studio.findViewById(R.id.goods_colors_gridview);
		// Both the adapter count and the laid-out child count are required, because pick and cell
		// use getChildAt and need the cells drawn, not just the data loaded.
		waitUntil(() -> styleGrid.getAdapter().getCount() == styles && colourGrid.getAdapter().getCount() == colours
				&& styleGrid.getChildCount() == styles && colourGrid.getChildCount() == colours);
	}

	/** Waits until the garment picture of this colour is loaded (the submit combines it with the design). */
	private static void waitForGarment(String picurl) {
		// The cache key is the full download URL built from the picture path, so the same prefix
		// must be used or the wait never ends.
		final String url = "http://203.0.113.1/VelriRaServer/fileManage/downloadPic.do?filename=" + picurl;
		waitUntil(() -> LJJApplication.mFinalBitmap.getBitmapFromCache(url) != null);
	}

	/** Taps a cell of a grid. */
	private static void pick(Activity studio, int grid, int position) {
		GridView gridView = (GridView) studio.findViewById(grid);
		// The tapped view, its position and its id are all passed as the same position value.
		gridView.performItemClick(gridView.getChildAt(position), position, position);
		waitUntil(() -> true);
	}

	/** The view of a grid cell that shows its selection. */
	private static View cell(Activity studio, int grid, int position) {
		View cell = ((GridView) studio.findViewById(grid)).getChildAt(position);
		// The two grids use different item layouts: one marks its selection on
		// gridview_item_title, the other on goods_style_rl_content, so whichever exists is
		// returned.
		View title = cell.findViewById(R.id.gridview_item_title);
		return title != null ? title : cell.findViewById(R.id.goods_style_rl_content);
	}

	/** Upload picture → album in the popup → AlbumActivity answers with the path of a new PNG of w x h. */
	private static void choosePicture(DesignerActivity studio, int w, int h) throws IOException {
		click(studio, R.id.uploade_designe);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.popupwindow_select_picture_type_album).performClick();
		// The album is started for a result with request code 2000, and the test answers that same
		// intent.
		ShadowActivity.IntentForResult album = shadowOf(studio).getNextStartedActivityForResult();
		assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
		assertEquals(2000, album.requestCode);
		File png = File.createTempFile("design", ".png");
		png.deleteOnExit();
		// The PNG is blank, and only its width and height matter to the pixel check.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
		// The chosen picture comes back as the "path" extra of the result intent.
		shadowOf(studio).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("path", png.getPath()));
		waitUntil(() -> true);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		waitUntil(() -> true);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The row the stand-in added last. */
	private static Map<String, Object> newest(List<Map<String, Object>> rows) {
		return rows.get(rows.size() - 1);
	}
}
