/*
 * Exercises changing the user photo from the Mine tab under Robolectric, without a real camera,
 * crop tool or gallery. openPhotoChoice starts the app as u1 and picks a source in the popup. Each
 * test then acts as the outside activity: it writes a picture with writePicture where the app's
 * intent asks for one, and hands the result back with receiveResult. newPhoto polls until u1's
 * photourl names an uploaded picture in StubServer and the tab's ImageView shows that picture's
 * cached bitmap. The test then reads the uploaded bytes to check their format and size.
 */
package com.velrira.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velrira.R;
import com.velrira.activities.MainActivity;
import com.velrira.album.AlbumActivity;
import com.velrira.application.LJJApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** A new photo from the Mine tab, taken with the camera or picked in the album, is uploaded, saved and shown. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest extends AccountTestBase {

	/**
	 * The camera path takes two round trips: request 2002 for the camera, then request 2003 for
	 * the crop action on the camera's own file.
	 */
	@Test
	public void cameraPhotoIsCroppedRoundedUploadedAndShown() throws IOException {
		MainActivity main = openPhotoChoice(R.id.popupwindow_select_picture_type_picture);
		ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2002, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri taken = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera never runs, so the file the app named in EXTRA_OUTPUT is written here before
		// the OK result reaches it. It is 640 x 480, larger than the crop.
		writePicture(new File(taken.getPath()), 640, 480);
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2003, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop must be asked to work on the very file the camera was told to write.
		assertEquals(taken, crop.intent.getData());
		assertEquals(200, crop.intent.getIntExtra("outputX", 0));
		Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The cropped file is written at 200 x 200, the size the crop intent requested through
		// outputX.
		writePicture(new File(cropped.getPath()), 200, 200);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);

		// the rounded photo keeps the crop's 200 x 200 and goes as PNG, which keeps its clear corners
		byte[] bytes = StubServer.picture(newPhoto(main));
		// A PNG file starts with one non-ASCII byte followed by the letters "PNG", so bytes 1 to 3
		// tell PNG apart from a JPEG upload.
		assertEquals("PNG", new String(bytes, 1, 3, "US-ASCII"));
		BufferedImage saved = ImageIO.read(new ByteArrayInputStream(bytes));
		assertEquals(200, saved.getWidth());
		assertEquals(200, saved.getHeight());
	}

	/**
	 * The album path sends request 2000 to AlbumActivity, whose grid lists the gallery, and one
	 * tap returns the chosen picture.
	 */
	@Test
	public void albumPictureIsScaledDownUploadedAndShown() throws IOException {
		// a photo in the device's gallery
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DISPLAY_NAME, "trip.jpg");
		image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// Robolectric's MediaStore row gives a file path in its DATA column. The picture is
		// written to that path so the album can list and read it.
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		Cursor row = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		assertTrue(row.moveToFirst());
		// 2400 x 1800 needs two halvings: one gives 1200 x 900, still over 1000 on one side, and
		// the next gives 600 x 450.
		writePicture(new File(row.getString(0)), 2400, 1800);
		row.close();

		MainActivity main = openPhotoChoice(R.id.popupwindow_select_picture_type_album);
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2000, asked.requestCode);
		// The album is built from the app's own intent, so it sees every extra MainActivity put
		// in.
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, asked.intent).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.album_gridview);
		// The grid fills after setup. One child means the single picture inserted above is listed.
		waitUntil(() -> grid.getChildCount() == 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(album.isFinishing());
		// The album was built on its own, so its result code and intent are passed to MainActivity
		// by hand.
		shadowOf(main).receiveResult(asked.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

		// halved until no side is over 1000 pixels
		BufferedImage saved = ImageIO.read(new ByteArrayInputStream(StubServer.picture(newPhoto(main))));
		assertEquals(600, saved.getWidth());
		assertEquals(450, saved.getHeight());
	}

	/** Logs in, opens the Mine tab, taps the photo and picks one way in the popup. */
	private static MainActivity openPhotoChoice(int choice) {
		MainActivity main = startApp("u1");
		click(main, R.id.tv_main_tab_mine);
		click(main, R.id.mine_user_photo);
		// The popup is not part of the activity's views, so it is taken from the application
		// shadow as the latest one shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(choice).performClick();
		// Picking a source must also close the popup.
		assertFalse(popup.isShowing());
		return main;
	}

	/** Waits for the user's new photo name on the stand-in, and for the Mine tab to show that picture. */
	private static String newPhoto(MainActivity main) {
		// Both conditions are needed: the user row may name a file before its bytes are stored.
		// The name always ends in .jpg, even when the bytes are PNG.
		waitUntil(() -> {
			String url = (String) stored("user", "u1").get("photourl");
			return url.matches("u1/photo\\d+\\.jpg") && StubServer.picture(url) != null;
		});
		// Read again after the wait, since the value the lambda saw is not kept.
		String name = (String) stored("user", "u1").get("photourl");
		assertNotNull(StubServer.picture(name));
		// The Mine tab loads the photo from this address, and the bitmap cache is keyed by the
		// exact string, so any change to it breaks the lookup below.
		String address = "http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename=" + name;
		ImageView photo = (ImageView) main.findViewById(R.id.mine_user_photo);
		// Bitmaps are compared by identity: the drawable must hold the very bitmap cached for the
		// new address, so an older photo or a placeholder does not pass.
		waitUntil(() -> LJJApplication.mFinalBitmap.getBitmapFromCache(address) != null
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap() == LJJApplication.mFinalBitmap.getBitmapFromCache(address));
		return name;
	}

	/** A picture file as the camera, the crop or the gallery leaves it: plain colour with a darker band. */
	private static void writePicture(File file, int width, int height) throws IOException {
		// An opaque RGB image, matching what a JPEG file holds.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x64B5F6));
		g.fillRect(0, 0, width, height);
		g.setColor(new Color(0x1565C0));
		// The darker band covers the middle third; for 640 x 480 that is rows 160 to 319.
		g.fillRect(0, height / 3, width, height / 3);
		g.dispose();
		// The camera, crop or MediaStore paths may point into folders that do not exist yet.
		file.getParentFile().mkdirs();
		// ImageIO.write returns false when no writer fits, which would otherwise leave no file
		// without any error.
		assertTrue(ImageIO.write(image, "jpg", file));
	}
}
