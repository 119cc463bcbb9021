/*
 * Follows one comment from the first tap to the stored result for user u1: the wait-comment header
 * button opens the order list, the single row's right button opens the comment page, and
 * submitting sets order o6 to state 40 and adds a comment row. follow receives each page that the
 * previous click started, so each step builds on the one before it.
 */
package com.velrira.orders;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.mine.activity.OrderCommentActivity;
import com.velrira.mine.activity.OrderManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

/** Commenting a received order from the wait-comment list; the order is then commented (40). */
@RunWith(RobolectricTestRunner.class)
public class OrderCommentTest extends OrdersTestSupport {

	@Test
	public void commentWaitingOrder() {
		MainActivity main = mineTab("u1");
		main.findViewById(R.id.mine_tv_wait_comment).performClick();
		OrderManageActivity orders = follow(main, OrderManageActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.order_manage_listview);
		waitUntil(() -> rows(list) == 1);
		// The right operation of the only waiting order leads to the comment page.
		row(list, 0).findViewById(R.id.order_manage_list_roperation).performClick();

		OrderCommentActivity comment = follow(orders, OrderCommentActivity.class);
		assertEquals("订单号：15060142", ((TextView) comment.findViewById(R.id.order_comment_sn)).getText().toString());
		assertEquals("iPhone手机壳", ((TextView) comment.findViewById(R.id.order_comment_name)).getText().toString());
		EditText content = (EditText) comment.findViewById(R.id.order_comment_content);
		// The positive button fills the text box with a preset sentence, which the test then
		// replaces.
		comment.findViewById(R.id.order_comment_positive).performClick();
		assertEquals("很棒，效果真的很好，很喜欢...", content.getText().toString());
		content.setText("手机壳图案很清楚");
		// Submitting sends the typed text, not the preset one, and the stored comment is later
		// found by that text.
		comment.findViewById(R.id.order_comment_submit).performClick();

		// The page finishes on success, and the toast is read only after that.
		waitUntil(() -> comment.isFinishing());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(40, num(stored("order", "o6").get("orderstate")));
		Map<String, Object> added = null;
		// The added comment is found by its text; the loop keeps the last match, and no match
		// would leave added null.
		for (Map<String, Object> row : StubServer.table("comment")) {
			if ("手机壳图案很清楚".equals(row.get("comment"))) {
				added = row;
			}
		}
		// The comment is tied to user u1 and to work c7.
		assertEquals("u1", added.get("userid"));
		assertEquals("c7", added.get("customizedid"));
	}
}
