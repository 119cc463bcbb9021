/*
 * Checks withdrawing store earnings. ApplyCashActivity is reached from a designer's studio, loads
 * the user's cards and balance, and posts to addApplyCash.do, whose rows the tests read from the
 * stub table. Amounts outside the range or above the balance are refused on the screen itself, and
 * a user with no card is sent to bind one.
 */
package com.velrira.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.customizedgroup.activity.ApplyCashActivity;
import com.velrira.customizedgroup.activity.DesignerActivity;
import com.velrira.mine.activity.BindingPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Withdraw from the store: the user's cards (getBankcards.do), the amount rules, addApplyCash.do. */
@RunWith(RobolectricTestRunner.class)
public class ApplyCashTest extends GroupTestSupport {

	/**
	 * u2 has 860.0 to withdraw; the first card fills the account field, a card picked from the
	 * dialog replaces it, and 100 goes to bc4, lowering the balance to 760.0 and clearing the
	 * amount field.
	 */
	@Test
	public void moneyIsWithdrawnToTheChosenCard() {
		ApplyCashActivity apply = openApplyCash("u2");
		assertEquals("￥ 860.0", text(apply, R.id.apply_cash_can_use_money));
		final TextView account = (TextView) apply.findViewById(R.id.apply_cash_receive_account);
		waitUntil(() -> account.length() > 0);
		assertEquals("designer1@example.com", account.getText().toString());

		// 换成银行卡（第0项是“绑定新收款账户”）
		account.performClick();
		// Row 0 of the card dialog is the bind-new-account entry, so cards start at row 1 and row
		// 2 is the second card.
		Dialog cards = ShadowDialog.getLatestDialog();
		ListView list = (ListView) cards.findViewById(R.id.dialog_list_listview);
		assertEquals("绑定新收款账户", ((TextView) row(list, 0).findViewById(R.id.menu_list_content)).getText().toString());
		list.performItemClick(row(list, 2), 2, 2);
		assertEquals("6228480012345678901", account.getText().toString());

		((EditText) apply.findViewById(R.id.apply_cash_apply_money)).setText("100");
		apply.findViewById(R.id.apply_cash_now).performClick();
		waitUntil(() -> "提现申请成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("￥ 760.0", text(apply, R.id.apply_cash_can_use_money));
		assertEquals("", text(apply, R.id.apply_cash_apply_money));
		List<Map<String, Object>> cashes = StubServer.table("applyCash");
		// The newest request is the table's last row, and a fresh request has state 0.
		Map<String, Object> cash = cashes.get(cashes.size() - 1);
		assertEquals("u2", cash.get("userid"));
		assertEquals("bc4", cash.get("bankcardid"));
		assertEquals(100L, ((Number) cash.get("money")).longValue());
		assertEquals(0L, ((Number) cash.get("state")).longValue());
	}

	/**
	 * An empty field and four amounts are refused with a toast and the field is cleared: 1 is
	 * below the 1.5 minimum, 10001 is above 10000, 900 is above the 860 balance, and "." is not a
	 * number.
	 */
	@Test
	public void amountOutsideTheRulesIsRefused() {
		ApplyCashActivity apply = openApplyCash("u2");
		final TextView account = (TextView) apply.findViewById(R.id.apply_cash_receive_account);
		waitUntil(() -> account.length() > 0);
		EditText money = (EditText) apply.findViewById(R.id.apply_cash_apply_money);

		apply.findViewById(R.id.apply_cash_now).performClick();
		assertEquals("请您输入要提现的金额！", ShadowToast.getTextOfLatestToast());
		// 少于1.5元、多于10000元、多于可提现金额（860元）、不是数字
		for (String amount : new String[] { "1", "10001", "900", "." }) {
			// Resetting before each try makes each check see only that try's toast.
			ShadowToast.reset();
			money.setText(amount);
			apply.findViewById(R.id.apply_cash_now).performClick();
			assertEquals("请您输入的金额超出了提现范围，请重新输入！", ShadowToast.getTextOfLatestToast());
			assertEquals("", money.getText().toString());
		}
		// Queued work gets one chance to run; the table still holds three rows, so none of the
		// refused amounts was posted.
		waitUntil(() -> true);
		assertEquals(3, StubServer.table("applyCash").size());
	}

	/**
	 * u3 has no card, so the screen asks to bind one and OK opens BindingPayActivity with request
	 * code 116; coming back without a card and tapping withdraw brings the reminder back.
	 */
	@Test
	public void userWithoutCardsIsAskedToBindOne() {
		ApplyCashActivity apply = openApplyCash("u3");
		// the apply screen's own dialog, not the app's sign reminder shown at the start
		waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_title) != null
				&& "操作提醒".equals(((TextView) ShadowDialog.getLatestDialog()
						.findViewById(R.id.dialog_info_title)).getText().toString()));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_ok).performClick();
		ShadowActivity.IntentForResult bind = shadowOf(apply).getNextStartedActivityForResult();
		assertEquals(BindingPayActivity.class.getName(), bind.intent.getComponent().getClassName());
		assertEquals(116, bind.requestCode);

		// 没绑卡就回来，点提现：再提示绑定
		((EditText) apply.findViewById(R.id.apply_cash_apply_money)).setText("100");
		apply.findViewById(R.id.apply_cash_now).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("操作提醒", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_title)).getText().toString());
	}

	/** Studio → Store → "apply cash" once the wallet is loaded. */
	private static ApplyCashActivity openApplyCash(String userId) {
		// The store's earnings text is waited for before tapping cash, so the wallet is loaded
		// when the apply screen starts.
		DesignerActivity studio = openStudio(userId);
		studio.findViewById(R.id.designer_menu_store).performClick();
		final TextView earning = (TextView) studio.findViewById(R.id.stroe_now_earning);
		waitUntil(() -> earning.length() > 0);
		studio.findViewById(R.id.stroe_please_cash).performClick();
		// The apply screen is built from the exact intent the studio started, so it gets the
		// studio's extras.
		return start(ApplyCashActivity.class, shadowOf(studio).getNextStartedActivity());
	}

	private static String text(ApplyCashActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
