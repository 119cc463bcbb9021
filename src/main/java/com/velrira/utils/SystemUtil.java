/*
 * Starts the system camera and crop activities for a result. camera creates the folder, stores a
 * timestamped path in FILE_FULL_PATH and tells the camera to write there. ImageCut asks the crop
 * activity to write a JPEG of the given size to outUri. The caller's onActivityResult must match
 * request codes 2002 and 2003 and read the photo from FILE_FULL_PATH.
 */
package com.velrira.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 调用系统拍照、裁剪的工具类
 */
public class SystemUtil {

	/**
	 * 最近一次拍照保存的完整路径，由camera()设置；每次拍照用新的文件名，
	 * 免得按路径缓存的图片把上一张照片当成这一张
	 */
	public static String FILE_FULL_PATH;

	/**
	 * 打开系统相机，照片存到dir目录下，结果码2002
	 * 
	 * @param activity
	 * @param dir 保存照片的目录
	 */
	public static void camera(Activity activity, String dir) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// The field is static and overwritten on each call, so only the latest capture's path
		// survives.
		FILE_FULL_PATH = new File(folder, "camera" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FILE_FULL_PATH)));
		activity.startActivityForResult(intent, 2002);
	}

	/**
	 * 裁剪图片，结果写入outUri，结果码2003
	 * 
	 * @param activity
	 * @param inUri 要裁剪的图片
	 * @param outUri 裁剪结果保存的位置
	 * @param width 输出宽度
	 * @param height 输出高度
	 */
	public static void ImageCut(Activity activity, Uri inUri, Uri outUri, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inUri, "image/*");
		intent.putExtra("crop", "true");
		// The aspect ratio equals the output size, so width 300 and height 300 crop a square
		// scaled to 300 pixels per side.
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		// The bitmap is kept out of the result intent; the caller reads the cropped image from
		// outUri instead.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, 2003);
	}
}
