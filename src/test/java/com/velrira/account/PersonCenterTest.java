/*
 * Edits u1's profile from Settings' first row. The main test checks the loaded values, then picks
 * an album photo by feeding a JPEG back as the album result. It changes nickname, sex and
 * birthday, submits, and checks the stored row, the uploaded picture and the in-memory user. The
 * second test checks that an empty nickname is refused without any updateInfo.do request and
 * changes nothing.
 */
package com.velrira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.application.AppState;
import com.velrira.mine.activity.PersonCenterActivity;
import com.velrira.mine.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Settings → PersonCenterActivity edits photo, nickname, sex and birthday through updateInfo.do. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest extends AccountTestBase {

	@Test
	public void profileIsEditedAndSaved() throws IOException {
		PersonCenterActivity center = openPersonCenter();
		EditText nickname = (EditText) center.findViewById(R.id.person_center_nickname);
		TextView birthday = (TextView) center.findViewById(R.id.person_center_birthday);
		assertEquals("小明", nickname.getText().toString());
		assertTrue(((RadioButton) center.findViewById(R.id.person_center_man)).isChecked());
		assertEquals("1992年05月20日", birthday.getText().toString());

		// a new photo from the album
		click(center, R.id.person_center_user_photo);
		// The picture-type menu is a PopupWindow, read from the application's shadow as the latest
		// one shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.popupwindow_select_picture_type_album).performClick();
		// The album is started for result; the record gives the request code and the intent reused
		// for the reply.
		ShadowActivity.IntentForResult album = shadowOf(center).getNextStartedActivityForResult();
		assertEquals(2000, album.requestCode);
		assertTrue(album.intent.getBooleanExtra("userPhoto", false));
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A blank 300x300 RGB JPEG written with ImageIO on the JVM; the result carries it
		// Base64-encoded under "data".
		ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		shadowOf(center).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Base64.getEncoder().encodeToString(jpeg.toByteArray())));

		nickname.setText("明明");
		click(center, R.id.person_center_woman);
		click(center, R.id.person_center_birthday);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		// DatePicker months are zero-based, so 6 is July and shows as 1993年07月01日.
		picker.updateDate(1993, 6, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog closes through the looper, so the test waits instead of checking at once.
		waitUntil(() -> !picker.isShowing());
		assertEquals("1993年07月01日", birthday.getText().toString());

		click(center, R.id.person_center_check_submit);
		waitForToast("更新成功");
		Map<String, Object> row = stored("user", "u1");
		assertEquals("明明", row.get("nickname"));
		// The woman choice is stored as sex 1, read back from the row as a Long.
		assertEquals(1L, row.get("sex"));
		assertEquals("1993-07-01 00:00:00", row.get("birthday"));
		String photo = (String) row.get("photourl");
		// The name gains a number and .jpg; photo is also the failure message, so a mismatch shows
		// the actual name.
		assertTrue(photo, photo.matches("u1/photo\\d+\\.jpg"));
		// The upload is its own request, and the update toast can come before it, so the test
		// waits for it here.
		waitForReply("fileManage/uploadPic.do");
		assertNotNull(StubServer.picture(photo));
		assertEquals("明明", AppState.currentUser.getShowName());
	}

	@Test
	public void emptyNicknameIsRefused() {
		PersonCenterActivity center = openPersonCenter();
		type(center, R.id.person_center_nickname, "");
		click(center, R.id.person_center_check_submit);
		assertEquals("请输入昵称", toast());
		// No answered update shows that the refusal happens before any request.
		assertEquals(0, replies("ljjUser/updateInfo.do"));
		assertEquals("小明", stored("user", "u1").get("nickname"));
		// Both the stored row and the in-memory user keep the old nickname.
		assertEquals("小明", AppState.currentUser.getNickname());
	}

	/** Logs in, opens Settings from the Mine tab, then its first row. */
	private static PersonCenterActivity openPersonCenter() {
		MainActivity main = startApp("u1");
		click(main, R.id.tv_main_tab_mine);
		main.findViewById(R.id.mine_navigate_bar).findViewById(R.id.right_btn).performClick();
		SettingActivity settings = follow(main, SettingActivity.class);
		click(settings, R.id.setting_list_menu1);
		return follow(settings, PersonCenterActivity.class);
	}
}
