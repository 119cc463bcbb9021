/*
 * Follows the path to become a designer from Mine tab menu 8. ProtocolActivity shows four protocol
 * pages from the app's assets and needs its checkbox ticked. AuthenticationActivity checks the
 * name, both ID photos and the ID number before sending them, and BindingPayActivity then saves a
 * payment account. Each step is started for a result, and the RESULT_OK replies are handed back by
 * hand from the innermost page out. Uploads and records are read back from StubServer's picture
 * store and its authorized, user and bankcard tables.
 */
package com.velrira.minerest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.album.AlbumActivity;
import com.velrira.mine.activity.AuthenticationActivity;
import com.velrira.mine.activity.BindingPayActivity;
import com.velrira.mine.activity.ProtocolActivity;
import com.velrira.mine.activity.ProtocolDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Scanner;

import stubserver.StubServer;

/**
 * The protocol pages, then real-name authentication with both ID photos from the album, then binding an
 * Alipay account; each page closes the one before with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class BecomeDesignerTest extends MineTestSupport {

	@Test
	public void protocolAuthenticationAndBinding() throws Exception {
		Intent intent = mineMenu(mineTab("u1"), 8);
		assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());
		ProtocolActivity protocol = launch(ProtocolActivity.class, intent);

		// 四个协议页都随应用提供
		int[] menus = { R.id.protocol_menu1, R.id.protocol_menu2, R.id.protocol_menu3, R.id.protocol_menu4 };
		for (int menu : menus) {
			protocol.findViewById(menu).performClick();
			Intent page = shadowOf(protocol).getNextStartedActivity();
			assertEquals(ProtocolDetailActivity.class.getName(), page.getComponent().getClassName());
			ProtocolDetailActivity detail = launch(ProtocolDetailActivity.class, page);
			String title = ((TextView) protocol.findViewById(menu)).getText().toString();
			assertEquals(title, ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
			WebView web = (WebView) detail.findViewById(R.id.protocol_detail_webview);
			assertEquals("file:///android_asset/" + page.getStringExtra("loadUrl"), shadowOf(web).getLastLoadedUrl());
			try (InputStream in = detail.getAssets().open(page.getStringExtra("loadUrl"))) {
				// The \A delimiter makes Scanner return the whole stream as one token.
				assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains(title));
			}
		}

		protocol.findViewById(R.id.protocol_agree).performClick();
		// Without the checkbox ticked, agree shows a toast and starts nothing.
		assertEquals("请您先阅读并同意以上协议内容。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(protocol).getNextStartedActivity());
		((CheckBox) protocol.findViewById(R.id.protocol_checkbox)).setChecked(true);
		protocol.findViewById(R.id.protocol_agree).performClick();
		IntentForResult toAuth = shadowOf(protocol).getNextStartedActivityForResult();
		assertEquals(AuthenticationActivity.class.getName(), toAuth.intent.getComponent().getClassName());

		AuthenticationActivity auth = launch(AuthenticationActivity.class, toAuth.intent);
		// The checks run in order: name first, then photos, then the ID number.
		auth.findViewById(R.id.authentication_next).performClick();
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		((EditText) auth.findViewById(R.id.authentication_real_name)).setText("王小明");
		((EditText) auth.findViewById(R.id.authentication_certificate_number)).setText("11010119900101");
		auth.findViewById(R.id.authentication_next).performClick();
		// The 14-digit number gets past this step; it is refused only after the photos, which
		// shows the number check comes last.
		assertEquals("请上传完整的身份证照片", ShadowToast.getTextOfLatestToast());

		// The same picture serves for both sides, and each pick uploads to a fixed name under the
		// user's folder.
		String png = writePng();
		pickFromAlbum(auth, R.id.authentication_certificate_photo1, png);
		// Waits for each upload to reach the server before the next pick.
		waitUntil(() -> StubServer.picture("u1/certificationFront.jpg") != null);
		pickFromAlbum(auth, R.id.authentication_certificate_photo2, png);
		waitUntil(() -> StubServer.picture("u1/certificationBack.jpg") != null);

		auth.findViewById(R.id.authentication_next).performClick();
		assertEquals("请输入真实身份证号", ShadowToast.getTextOfLatestToast());
		((EditText) auth.findViewById(R.id.authentication_certificate_number)).setText("110101199001011234");
		// The 18-character number passes, and authentication is submitted.
		auth.findViewById(R.id.authentication_next).performClick();
		// Submission is asynchronous; waiting for the started binding Intent shows that the save
		// finished.
		waitUntil(() -> BindingPayActivity.class.getName().equals(
				shadowOf(auth).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		IntentForResult toBind = shadowOf(auth).getNextStartedActivityForResult();
		// Request code 115 marks the binding step.
		assertEquals(115, toBind.requestCode);
		Map<String, Object> authorized = StubServer.table("authorized").get(0);
		assertEquals("u1", authorized.get("userid"));
		assertEquals("王小明", authorized.get("realname"));
		assertEquals("110101199001011234", authorized.get("certification"));
		assertEquals("u1/certificationFront.jpg", authorized.get("certificationpic1"));
		// After authentication the user's isdesigner is 2.
		assertTrue(StubServer.table("user").stream().anyMatch(u -> "u1".equals(u.get("id")) && Long.valueOf(2).equals(u.get("isdesigner"))));

		BindingPayActivity bind = launch(BindingPayActivity.class, toBind.intent);
		// The account field is not yet in the view tree right after setup, so the test waits for
		// it.
		waitUntil(() -> bind.findViewById(R.id.binding_alipay_account) != null);
		((EditText) bind.findViewById(R.id.binding_alipay_account)).setText("wxm@example.com");
		((EditText) bind.findViewById(R.id.binding_alipay_name)).setText("王小明");
		bind.findViewById(R.id.binding_alipay_click_ok).performClick();
		// Saving the account finishes the binding page with RESULT_OK.
		waitUntil(bind::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		assertTrue(StubServer.table("bankcard").stream().anyMatch(
				c -> "u1".equals(c.get("userid")) && "wxm@example.com".equals(c.get("account")) && "alipay".equals(c.get("type"))));

		// Each parent page finishes with RESULT_OK when its child reports success.
		shadowOf(auth).receiveResult(toBind.intent, Activity.RESULT_OK, null);
		assertTrue(auth.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
		shadowOf(protocol).receiveResult(toAuth.intent, Activity.RESULT_OK, null);
		assertTrue(protocol.isFinishing());
	}

	/** Taps an ID photo, picks "from album" in the popup and answers the album with the picture's path. */
	private static void pickFromAlbum(AuthenticationActivity auth, int photo, String path) {
		auth.findViewById(photo).performClick();
		// The photo tap opens a popup window, and its album button starts AlbumActivity for a
		// result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popupwindow_select_picture_type_album).performClick();
		IntentForResult album = shadowOf(auth).getNextStartedActivityForResult();
		assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
		// The album's reply carries the file path under the extra "path".
		shadowOf(auth).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("path", path));
	}

	private static String writePng() throws Exception {
		// A 60×40 bitmap of one solid colour is enough for a real PNG file that the upload can
		// read.
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(0x64, 0xB5, 0xF6));
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality value 100 has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}
}
