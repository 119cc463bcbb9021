/*
 * Tests the studio's Store page: it reads the earnings from the wallet reply, lists the sales,
 * switches the same ListView to the withdrawal history and back, and opens the withdrawal screen
 * with the wallet. The list's adapter class, found through listOf, shows which of the two tables
 * is on screen. The test waits only where a reply is awaited; the switch back to the sales list is
 * checked at once.
 */
package com.velrira.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.bean.LJJWallet;
import com.velrira.customized.activity.CustomizedDetailActivity;
import com.velrira.customizedgroup.activity.ApplyCashActivity;
import com.velrira.customizedgroup.activity.DesignerActivity;
import com.velrira.customizedgroup.adapter.ApplyCashAdapter;
import com.velrira.customizedgroup.adapter.SaledInfoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The studio's "Store" page: earnings (ljjWallet/getByUserId.do), sales list and withdrawal history. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends GroupTestSupport {

	@Test
	public void storeShowsEarningsSalesAndWithdrawals() {
		DesignerActivity studio = openStudio("u2");
		studio.findViewById(R.id.designer_menu_store).performClick();
		// The Store menu moves the studio's pager to page 2.
		assertEquals(2, studio.viewPager.getCurrentItem());

		// 收益：各作品售量 ×（售价 − 成本）之和；销售列表最新的在前
		final TextView earning = (TextView) studio.findViewById(R.id.stroe_now_earning);
		waitUntil(() -> earning.length() > 0);
		assertEquals("￥ 1619.0", earning.getText().toString());
		final ListView list = (ListView) studio.findViewById(R.id.stroe_listview);
		waitUntil(() -> list.getAdapter().getCount() - 2 == 5);
		View sale = row(list, 0);
		assertEquals("V领修身T恤", text(sale, R.id.saled_info_list_name));
		assertEquals("出售价 ￥45.0", text(sale, R.id.saled_info_list_price));
		assertEquals("1", text(sale, R.id.saled_info_list_sale_number));
		// The sale's earning fits one piece at 45 less a cost of 6: 1 × (45 − 6) = 39.
		assertEquals("￥ 39.0", text(sale, R.id.saled_info_earning));
		// The first sale is work c12, whose id goes to the detail screen as "customizedId".
		list.performItemClick(sale, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(studio).getNextStartedActivity();
		assertEquals(CustomizedDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("c12", detail.getStringExtra("customizedId"));

		// 提现记录：表头一行，再最新的在前
		studio.findViewById(R.id.stroe_getcash_list).performClick();
		// The same ListView is given an ApplyCashAdapter, so the wait needs both the new adapter
		// type and its three rows: a header row and two withdrawals.
		waitUntil(() -> listOf(list, ApplyCashAdapter.class) != null && list.getAdapter().getCount() - 2 == 3);
		// Row 0 is the column header, so the withdrawal records start at row 1.
		assertEquals("提现金额", text(row(list, 0), R.id.apply_cash_list_money));
		assertEquals("￥ 200.0", text(row(list, 1), R.id.apply_cash_list_money));
		// The state labels carry two trailing spaces, and the assertions compare them exactly.
		assertEquals("处理中  ", text(row(list, 1), R.id.apply_cash_list_state));
		assertEquals("已完成  ", text(row(list, 2), R.id.apply_cash_list_state));
		studio.findViewById(R.id.stroe_sale_list).performClick();
		// The sales adapter comes back at once, with no wait, which shows the sales data is kept
		// and not loaded again.
		assertEquals(list, listOf(list, SaledInfoAdapter.class));
		assertEquals("V领修身T恤", text(row(list, 0), R.id.saled_info_list_name));

		// 申请提现带上钱包
		studio.findViewById(R.id.stroe_please_cash).performClick();
		Intent apply = shadowOf(studio).getNextStartedActivity();
		assertEquals(ApplyCashActivity.class.getName(), apply.getComponent().getClassName());
		// The wallet is passed as a serializable extra, and its total is read as the string
		// "860.0".
		assertEquals("860.0", ((LJJWallet) apply.getSerializableExtra("wallet")).getTotalmoney());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
