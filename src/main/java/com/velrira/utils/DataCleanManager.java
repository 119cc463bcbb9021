/*
 * Sums and clears the app's internal cache directory, and the external one when storage is
 * mounted, walking both recursively. getTotalCacheSize formats the byte total as KB, MB or GB with
 * two decimals.
 */
package com.velrira.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存管理：计算和清除内部缓存目录与外部缓存目录
 */
public class DataCleanManager {

	/**
	 * 缓存总大小
	 * 
	 * @param context
	 * @return 如"0KB"、"1.25MB"
	 */
	public static String getTotalCacheSize(Context context) {
		long cacheSize = getFolderSize(context.getCacheDir());
		// The external cache is counted only when storage is mounted; getExternalCacheDir may
		// return null, which getFolderSize treats as zero.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	/**
	 * 清除全部缓存
	 * 
	 * @param context
	 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/**
	 * 删除目录里的内容，目录本身保留
	 */
	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		// Depth-first: a subdirectory's contents are deleted before the directory itself, since
		// delete only removes empty directories.
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				deleteDir(file);
			}
			file.delete();
		}
	}

	private static long getFolderSize(File file) {
		long size = 0;
		if (file == null || !file.exists()) {
			return size;
		}
		if (!file.isDirectory()) {
			// A plain file adds its length; a directory adds the sum of its children.
			return file.length();
		}
		for (File f : file.listFiles()) {
			size += getFolderSize(f);
		}
		return size;
	}

	/**
	 * 格式化大小，不足1KB显示"0KB"
	 */
	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0KB";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// For example, 1536 bytes prints as 1.50KB, and 1048575 bytes stays under 1 MB but
			// rounds to 1024.00KB.
			return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
