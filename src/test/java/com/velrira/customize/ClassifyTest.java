/*
 * Tests the Classify tab and ClassifyGoodsActivity. The tab's list holds a pull header, a product
 * grid, one row per category and a footer box. A category row opens its goods screen and a product
 * opens the design screen. The goods screen shows banners, a grid of sub-categories, and goods two
 * to a row, loaded ten a page as the list scrolls. One test also checks ClassifyAdapter alone,
 * reusing a row between two categories.
 */
package com.velrira.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.bean.LJJClassify;
import com.velrira.customized.activity.ClassifyGoodsActivity;
import com.velrira.customized.activity.CustomizedGoodsActivity;
import com.velrira.customized.adapter.ClassifyAdapter;
import com.velrira.home.activity.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Categories on the Classify tab, a category's goods. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTest extends CustomizeTestSupport {

	/** The tab lists the categories with their sub-categories; a row and a product open their screens. */
	@Test
	public void classifyTabListsCategoriesAndOpensThem() {
		MainActivity main = startApp(null);
		openClassifyTab(main);
		AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.customized_listview);
		// pull header, product grid, five categories, footer box
		assertEquals(8, list.getAdapter().getCount());
		// Position 2 is the first category. The list position is turned into a child index.
		View first = list.getChildAt(2 - list.getFirstVisiblePosition());
		assertEquals("男装", ((TextView) first.findViewById(R.id.classify_list_content)).getText().toString());
		assertEquals("T恤/卫衣", ((TextView) first.findViewById(R.id.classify_list_description)).getText().toString());

		clickItem(list, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ClassifyGoodsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("男装", intent.getStringExtra("title"));
		// The row's description travels as the "classify" extra.
		assertEquals("T恤/卫衣", intent.getStringExtra("classify"));

		AdapterView<?> products = (AdapterView<?>) main.findViewById(R.id.gridview_produces);
		assertEquals(8, products.getAdapter().getCount());
		clickItem(products, 3);
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CustomizedGoodsActivity.class.getName(), intent.getComponent().getClassName());
		// The fourth product, at position 3, carries produceType "03".
		assertEquals("03", intent.getStringExtra("produceType"));
	}

	/** A recycled category row that had no picture shows the picture of its new category. */
	@Test
	public void recycledRowShowsItsPictureAgain() {
		List<LJJClassify> datas = new ArrayList<LJJClassify>();
		// The first category has an empty picture URL, the second a picture path.
		for (String pic : new String[] {"", "classify/k1.png"}) {
			LJJClassify c = new LJJClassify();
			c.setName("c");
			c.setRemark("r");
			c.setPicurl(pic);
			datas.add(c);
		}
		ClassifyAdapter adapter = new ClassifyAdapter(RuntimeEnvironment.getApplication(), datas);
		View row = adapter.getView(0, null, null);
		// With no picture the image is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.classify_list_left_image).getVisibility());
		// Passing the row as convertView makes the adapter reuse it, so the hidden state set above
		// is still on it.
		assertSame(row, adapter.getView(1, row, null));
		assertEquals(View.VISIBLE, row.findViewById(R.id.classify_list_left_image).getVisibility());
		// After reuse the picture shows again and the category name has no left padding.
		assertEquals(0, row.findViewById(R.id.classify_list_content).getPaddingLeft());
	}

	/** Banners, sub-categories and the goods of the picked one, two per row; a goods opens its detail. */
	@Test
	public void categoryGoodsBySubCategory() {
		MainActivity main = startApp(null);
		openClassifyTab(main);
		clickItem((AdapterView<?>) main.findViewById(R.id.customized_listview), 2);
		ClassifyGoodsActivity activity = follow(main, ClassifyGoodsActivity.class);
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.classify_goods_listview);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.customized_goods_ll_index);
		// Banners and goods load separately, so the test waits for both: two index dots and the
		// first goods row filled in.
		waitUntil(() -> dots.getChildCount() == 2
				&& "纯棉圆领T恤".equals(text(list.getChildAt(2 - list.getFirstVisiblePosition()), R.id.crazy_discount_list_left_goods)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.customized_goods_banners).getVisibility());
		// 4 = pull header + header + one row holding two goods + footer box. Position 2 is that
		// goods row.
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getChildAt(2 - list.getFirstVisiblePosition());
		assertEquals("V领修身T恤", text(row, R.id.crazy_discount_list_right_goods));

		AdapterView<?> subs = (AdapterView<?>) activity.findViewById(R.id.customized_goods_gridview);
		// Picking the second sub-category reloads the goods, and the wait is for its first goods
		// to replace the old one.
		clickItem(subs, 1);
		waitUntil(() -> "连帽卫衣".equals(text(list.getChildAt(2 - list.getFirstVisiblePosition()),
				R.id.crazy_discount_list_left_goods)));
		row = list.getChildAt(2 - list.getFirstVisiblePosition());
		assertEquals("加绒圆领卫衣", text(row, R.id.crazy_discount_list_right_goods));
		// The left picture opens the detail of the left goods, g3.
		row.findViewById(R.id.crazy_discount_list_left_img).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("g3", detail.getStringExtra("goodsId"));
		assertNotNull(detail.getStringExtra("actionUrl"));
	}

	/** Paging: ten goods a page, scrolling to the end loads the next, an empty page ends loading. */
	@Test
	public void allGoodsLoadMoreUntilAnEmptyPage() {
		// Built with no extras, it lists all goods and hides the sub-category grid.
		ClassifyGoodsActivity activity = Robolectric.buildActivity(ClassifyGoodsActivity.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.classify_goods_listview);
		assertEquals(View.GONE, activity.findViewById(R.id.customized_goods_gridview).getVisibility());
		// pull header, header, 5 rows of the first ten goods, footer box
		waitUntil(() -> list.getAdapter().getCount() == 8 && footer(list).getVisibility() == View.VISIBLE);
		// Position 6 is the last goods row, and reaching it loads page two: 8 + 5 rows = 13.
		list.setSelection(6);
		waitUntil(() -> list.getAdapter().getCount() == 13);
		list.setSelection(11);
		// Position 11 is the new last row. Page three adds two rows, so it holds three or four
		// goods.
		waitUntil(() -> list.getAdapter().getCount() == 15);
		list.setSelection(13);
		// Page four is empty, so the footer hides and the count stays at 15.
		waitUntil(() -> footer(list).getVisibility() == View.GONE);
		assertEquals(15, list.getAdapter().getCount());
	}

	private static View footer(AdapterView<?> list) {
		// The last item is the footer box, and its first child is the footer whose visibility
		// shows whether loading goes on.
		View box = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((android.view.ViewGroup) box).getChildAt(0);
	}

	private static String text(View row, int id) {
		// Returns null for rows not laid out yet, so wait conditions built on it just stay false.
		View v = row == null ? null : row.findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}
}
