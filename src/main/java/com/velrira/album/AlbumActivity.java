/*
 * Picker that shows every image in MediaStore's external collection in a grid, most recently
 * modified first, and returns the one tapped. loadImages fills mPaths once in onCreate;
 * AlbumAdapter reads from it and asks NativeImageLoader for 200x200 thumbnails. Each thumbnail
 * comes at once from the cache, or later through a callback that finds the grid cell by its path
 * tag. onItemClick returns the file path, or, when the "userPhoto" extra is true, the reduced
 * image as Base64 under "data".
 */
package com.velrira.album;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.utils.Base64Util;
import com.velrira.utils.Bimp;
import com.velrira.utils.BitmapUtil;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：列出手机里的图片（最新的在前），点击一张返回
 * 
 * 请求码2000；extra "userPhoto"为true时返回"data"（图片缩小后JPEG的Base64），
 * 否则返回"path"（图片路径）
 */
public class AlbumActivity extends BaseActivity implements OnItemClickListener {

	private NavigateBar mNavigateBar;

	private GridView mGridView;

	private AlbumAdapter mAdapter;

	/**
	 * 图片路径
	 */
	private List<String> mPaths = new ArrayList<String>();

	/**
	 * 缩略图尺寸
	 */
	private Point mPoint = new Point(200, 200);

	/**
	 * 是否为设置头像，是则返回图片数据
	 */
	private boolean isUserPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.nvg_background));
		// Defaults to false, so a caller that leaves out the extra gets a path back.
		isUserPhoto = getIntent().getBooleanExtra("userPhoto", false);
		// initView creates mAdapter, so it must run before loadImages calls notifyDataSetChanged.
		initView();
		loadImages();
	}

	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.album_navigate_bar);
		mNavigateBar.setTitle("相册");
		mNavigateBar.setLeftButton("", new NavigateBar.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				finish();
			}
		});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mGridView = (GridView) findViewById(R.id.album_gridview);
		mAdapter = new AlbumAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}

	/**
	 * 查询手机里的图片，按修改时间从新到旧
	 */
	private void loadImages() {
		// Only the DATA column is asked for, so column 0 of each row is the file path.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// ContentResolver.query can return null; the grid then stays empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mPaths.add(cursor.getString(0));
			}
			cursor.close();
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = mPaths.get(position);
		Intent data = new Intent();
		if (isUserPhoto) {
			Bitmap bitmap = null;
			try {
				// An IOException is printed and leaves bitmap null, which the check below handles
				// like any other read failure.
				bitmap = Bimp.revitionImageSize(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bitmap == null) {
				showToast("图片读取失败");
				// The picker stays open so another image can be chosen.
				return;
			}
			// The bytes come from BitmapUtil.changeBimpToByte and are encoded with Base64Util;
			// this has to happen before recycle, which frees the pixels.
			data.putExtra("data", Base64Util.encode(BitmapUtil.changeBimpToByte(bitmap, true)));
			bitmap.recycle();
		} else {
			data.putExtra("path", path);
		}
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 图片网格适配器
	 */
	class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imgPhoto;
			if (convertView == null) {
				// Recycled cells are reused; the inflated layout must contain group_image.
				convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.album_gridview_item, parent, false);
			}
			imgPhoto = (ImageView) convertView.findViewById(R.id.group_image);
			String path = mPaths.get(position);
			// 以路径为标记，回调时找回仍显示这张图片的格子
			imgPhoto.setTag(path);
			// On a cache hit the bitmap comes back now and no callback follows. On a miss null
			// comes back, and setting it clears the picture a recycled cell still shows until the
			// callback arrives.
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, mPoint,
					new NativeImageLoader.NativeImageCallBack() {
						@Override
						public void onImageLoader(Bitmap bitmap, String path) {
							// If the cell has since been reused for a different path, no view
							// carries this tag any more and the late bitmap is dropped.
							ImageView image = (ImageView) mGridView.findViewWithTag(path);
							if (image != null && bitmap != null) {
								image.setImageBitmap(bitmap);
							}
						}
					});
			imgPhoto.setImageBitmap(bitmap);
			return convertView;
		}
	}
}
