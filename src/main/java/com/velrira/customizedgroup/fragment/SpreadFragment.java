/*
 * Lets a logged-in user pick one of eight share platforms, then pick one of their own works from
 * CustomizedListActivity, and shares that work. onClick stores the tapped label's text in
 * platformName and starts the list activity with request code 117. onActivityResult later reads
 * that stored name together with the returned work, so a click in this fragment instance must come
 * before the result. The title, description, detail-page link and image link are all built from
 * the work and passed to ShowShareUtil.
 */
package com.velrira.customizedgroup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrira.R;
import com.velrira.activities.BaseFragment;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.bean.LJJCustomized;
import com.velrira.customizedgroup.activity.CustomizedListActivity;
import com.velrira.utils.ShowShareUtil;
import com.velrira.utils.ToastUtil;

/**
 * 推广：选择自己的作品分享到所选平台
 */
public class SpreadFragment extends BaseFragment implements OnClickListener {

	/**
	 * Filled by initView in a fixed order. Every entry gets this fragment as its click listener,
	 * so onClick handles all eight labels the same way.
	 */
	private TextView[] platforms;
	/**
	 * 所选推广平台的名称
	 */
	private String platformName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_spread, null);
		initView(contentView);
		return contentView;
	}

	private void initView(View contentView) {
		// The size 8 must match the number of assignments below, or the listener loop hits a null
		// entry.
		platforms = new TextView[8];
		platforms[0] = (TextView) contentView.findViewById(R.id.spread_qq);
		platforms[1] = (TextView) contentView.findViewById(R.id.spread_weixin);
		platforms[2] = (TextView) contentView.findViewById(R.id.spread_weibo);
		platforms[3] = (TextView) contentView.findViewById(R.id.spread_qqzero);
		platforms[4] = (TextView) contentView.findViewById(R.id.spread_weixinfriend);
		platforms[5] = (TextView) contentView.findViewById(R.id.spread_douban);
		platforms[6] = (TextView) contentView.findViewById(R.id.spread_tenxunweibo);
		platforms[7] = (TextView) contentView.findViewById(R.id.spread_renren);
		for (int i = 0; i < platforms.length; i++) {
			platforms[i].setOnClickListener(this);
		}
	}

	/**
	 * 记住所选平台，再到作品列表中选择要推广的作品（结果由DesignerActivity以117转回本页）
	 */
	@Override
	public void onClick(View v) {
		AppRequest.addAnimation(v);
		if (!AppState.isLogin) {
			ToastUtil.showShortToast(getActivity(), getString(R.string.please_login));
			return;
		}
		// The label's visible text is what appears in brackets at the end of the share title.
		platformName = ((TextView) v).getText().toString();
		Intent intent = new Intent(getActivity(), CustomizedListActivity.class);
		// The request is started from the host activity, not the fragment, so the result reaches
		// the activity first. The code 117 here must stay in step with the check in
		// onActivityResult.
		getActivity().startActivityForResult(intent, 117);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 117 && resultCode == Activity.RESULT_OK) {
			// The picked work arrives in the "customized" extra. The detail link uses its id, and
			// the image link uses its remark as the file name.
			LJJCustomized customized = (LJJCustomized) data.getSerializableExtra("customized");
			String title = "礼将军-" + AppState.currentUser.getShowName() + "作品（" + platformName + "）";
			String content = customized.getDescription() + "定制,玩出你的个性人生。";
			String url = "http://203.0.113.10/VelriRaServer/ljjCustomized/showCustomizedDetail.do?customizedId="
					+ customized.getId();
			String imageUrl = "http://203.0.113.10/VelriRaServer/fileManage/downloadPic.do?filename="
					+ customized.getRemark();
			new ShowShareUtil(getActivity(), title, content, url, imageUrl, R.drawable.ic_launcher);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
