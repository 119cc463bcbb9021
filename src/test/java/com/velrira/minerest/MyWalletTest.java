/*
 * Walks through the wallet for user u1: the balances load, the bound Alipay account is unbound
 * through a confirm dialog, and a bank card is bound on the binding page and shows up once the
 * wallet gets its result. The wallet starts the binding page for a result; the two pages are built
 * separately, so the test launches the binding page itself and hands the OK result back to the
 * wallet.
 */
package com.velrira.minerest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.mine.activity.BindingPayActivity;
import com.velrira.mine.activity.MyWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The wallet (first Mine entry): balances and bound accounts; unbind one, bind a bank card. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletTest extends MineTestSupport {

	@Test
	public void balancesCardsUnbindAndBind() {
		Intent intent = mineMenu(mineTab("u1"), 1);
		assertEquals(MyWalletActivity.class.getName(), intent.getComponent().getClassName());
		MyWalletActivity wallet = launch(MyWalletActivity.class, intent);
		assertEquals("我的钱包", ((TextView) wallet.findViewById(R.id.title_text)).getText().toString());
		TextView total = (TextView) wallet.findViewById(R.id.my_wallet_list_all_money);
		// Balances load asynchronously; once the total reads 35.5, the usable and cash amounts are
		// read without any further wait.
		waitUntil(() -> "￥ 35.5".equals(total.getText().toString()));
		assertEquals("￥ 35.5", text(wallet, R.id.my_wallet_list_can_use_money));
		assertEquals("￥ 0.0", text(wallet, R.id.my_wallet_list_cash_money));

		// list positions: pull header, balances, "bind" entry, then the cards
		ListView list = (ListView) wallet.findViewById(R.id.my_wallet_listview);
		// waitForRows leaves header views out of the count, while the positions used by row and
		// click include them.
		waitForRows(list, 3);
		assertEquals("xiaoming@example.com", ((TextView) row(list, 3).findViewById(R.id.menu_list_content)).getText().toString());

		// Tapping a bound account asks for confirmation in a dialog instead of unbinding at once.
		click(list, 3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_info_message)).getText().toString().contains("支付宝 xiaoming@example.com"));
		// Confirming must drop one row from the list and remove card bc1 from the stub server's
		// bankcard table.
		dialog.findViewById(R.id.dialog_info_ok).performClick();
		waitForRows(list, 2);
		assertFalse(StubServer.table("bankcard").stream().anyMatch(c -> "bc1".equals(c.get("id"))));

		// Position 2 is the bind entry; it starts the binding page for a result with request code
		// 116, and the wallet later gets that result back.
		click(list, 2);
		IntentForResult toBind = shadowOf(wallet).getNextStartedActivityForResult();
		assertEquals(BindingPayActivity.class.getName(), toBind.intent.getComponent().getClassName());
		assertEquals(116, toBind.requestCode);
		BindingPayActivity bind = launch(BindingPayActivity.class, toBind.intent);
		bind.findViewById(R.id.bindingpay_menu_bank).performClick();
		// The bank form views are looked up only once they exist, because they appear only after
		// the bank tab is clicked.
		waitUntil(() -> bind.findViewById(R.id.binding_bank_number) != null);
		((EditText) bind.findViewById(R.id.binding_bank_number)).setText("6217000011112222333");
		((EditText) bind.findViewById(R.id.binding_bank_hold_name)).setText("小明");
		((EditText) bind.findViewById(R.id.binding_bank_which_bank)).setText("建设银行");
		// Submitting with the branch empty is refused with a toast asking for the branch.
		bind.findViewById(R.id.binding_bank_click_submit).performClick();
		assertEquals("请输入开户支行", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.binding_bank_which_leaf)).setText("杭州分行");
		bind.findViewById(R.id.binding_bank_click_submit).performClick();
		// With the branch filled in, the page finishes by itself after the submit, and its result
		// code must be OK.
		waitUntil(bind::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

		// Robolectric does not pass a finished activity's result to an activity built separately,
		// so the wallet gets the same request Intent and RESULT_OK by hand; receiveResult matches
		// them to request 116.
		shadowOf(wallet).receiveResult(toBind.intent, Activity.RESULT_OK, null);
		waitForRows(list, 3);
		// The reloaded list shows the new card at position 4, with its number as it was typed.
		assertEquals("6217000011112222333", ((TextView) row(list, 4).findViewById(R.id.menu_list_content)).getText().toString());
	}

	/**
	 * Reads the text of one of the activity's TextViews, by id, as a plain String.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
