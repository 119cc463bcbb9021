/*
 * Opens feedback from the last Mine menu row and checks the screen title. It submits once with the
 * field empty, which is refused before any request. It then submits once with text, after which
 * the field is cleared and StubServer's feedback table has one more row carrying u1 and the
 * message.
 */
package com.velrira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.mine.activity.FeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import zrc.widget.ZrcListView;

/** The Mine tab's last row opens FeedBackActivity, which sends the message through addFeedback.do. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest extends AccountTestBase {

	@Test
	public void feedbackIsSentAndEmptyOneRefused() {
		MainActivity main = startApp("u1");
		click(main, R.id.tv_main_tab_mine);
		ZrcListView list = (ZrcListView) main.findViewById(R.id.mine_listview);
		// below the list's headers, the ninth and last menu row
		int row = list.getHeaderViewsCount() + 8;
		// The row's child view is found by subtracting the first visible position from the adapter
		// position.
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
		FeedBackActivity feedback = follow(main, FeedBackActivity.class);
		assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.feedback_navigate_bar)
				.findViewById(R.id.title_text)).getText().toString());
		// Counted before submitting, so the later check holds whatever rows the table starts with.
		int before = StubServer.table("feedback").size();

		click(feedback, R.id.feedback_submit_feed);
		assertEquals("请输入您要反馈的信息...", toast());
		assertEquals(0, replies("ljjFeedback/addFeedback.do"));

		type(feedback, R.id.feedback_input_content, "希望多一些T恤的款式");
		click(feedback, R.id.feedback_submit_feed);
		waitForToast("反馈成功，感谢您的意见");
		assertEquals("", ((TextView) feedback.findViewById(R.id.feedback_input_content)).getText().toString());
		List<Map<String, Object>> rows = StubServer.table("feedback");
		assertEquals(before + 1, rows.size());
		Map<String, Object> sent = rows.get(rows.size() - 1);
		assertEquals("u1", sent.get("userid"));
		assertEquals("希望多一些T恤的款式", sent.get("message"));
		assertFalse(feedback.isFinishing());
	}
}
