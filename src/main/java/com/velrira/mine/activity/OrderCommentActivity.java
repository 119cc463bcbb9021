/*
 * Shows the first order in AppState.payingOrder (its first item's image and name, the order number
 * and the total), lets the user fill the comment box from preset phrases, and posts the comment.
 * After the comment post succeeds, the shared order is set to state 40 and sent in a second update
 * request. The screen closes only when that second request also succeeds. The code assumes
 * AppState.payingOrder holds at least one order with at least one item, and that
 * AppState.currentUser is set.
 */
package com.velrira.mine.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrira.R;
import com.velrira.activities.BaseActivity;
import com.velrira.application.AppRequest;
import com.velrira.application.AppState;
import com.velrira.application.LJJApplication;
import com.velrira.bean.LJJOrder;
import com.velrira.utils.GsonRequest;
import com.velrira.utils.SystemBarTintManager;
import com.velrira.widget.NavigateBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单评价
 *
 */
public class OrderCommentActivity extends BaseActivity implements
		View.OnClickListener {

	private NavigateBar mNavigateBar;// 导航栏

	/**
	 * These four views are filled once in initView from the first item of the first paying order.
	 */
	private ImageView imgPhoto;
	private TextView tvOrderSn;
	private TextView tvOrderName;
	private TextView tvOrderPrice;

	private TextView tvPositive;// 好评
	private TextView tvModerate;// 中评
	private TextView tvNegative;// 差评

	private EditText edtContent;// 评论内容
	private Button btnSumbit;// 提交按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_comment);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		// 设置系统状态栏背景
		tintManager.setTintColor(getResources().getColor(
				R.color.nvg_background));
		// initView looks up views by id, so it must run after setContentView.
		initView();
	}

	private void initView() {
		mNavigateBar = (NavigateBar) findViewById(R.id.order_comment_navigate_bar);
		// 设置标题属性
		mNavigateBar.setTitle(R.string.comment);
		mNavigateBar.getTitle().setTextColor(
				getResources().getColor(R.color.nvg_textcolor_two));
		// 设置左按钮事件
		mNavigateBar.setLeftButton("",
				new NavigateBar.OnLeftButtonClickListener() {
					@Override
					public void onClick(View button) {
						OrderCommentActivity.this.finish();
					}
				});
		mNavigateBar.setLeftButtonBackground(R.drawable.goto_back);
		mNavigateBar.setBackgroundColor(getResources().getColor(
				R.color.nvg_background_two));

		// 初始化控件
		imgPhoto = (ImageView) findViewById(R.id.order_comment_image);
		tvOrderSn = (TextView) findViewById(R.id.order_comment_sn);
		tvOrderName = (TextView) findViewById(R.id.order_comment_name);
		tvOrderPrice = (TextView) findViewById(R.id.order_comment_price);

		tvPositive = (TextView) findViewById(R.id.order_comment_positive);
		// All three rating labels share this activity's onClick, which tells them apart by view
		// id.
		tvPositive.setOnClickListener(this);
		tvModerate = (TextView) findViewById(R.id.order_comment_moderate);
		tvModerate.setOnClickListener(this);
		tvNegative = (TextView) findViewById(R.id.order_comment_negative);
		tvNegative.setOnClickListener(this);
		edtContent = (EditText) findViewById(R.id.order_comment_content);
		edtContent.setHint("亲，您的建议是对我最大的支持");
		btnSumbit = (Button) findViewById(R.id.order_comment_submit);
		btnSumbit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitCommentToServer();
			}
		});
		// Only index 0 is read here, both for the order and for its item list. An empty list
		// throws IndexOutOfBoundsException before the screen is filled.
		LJJOrder o = AppState.payingOrder.get(0);
		// The image is loaded by appending the first item's remark to the download query as the
		// filename parameter.
		LJJApplication.mFinalBitmap
				.display(
						imgPhoto,
						"http://203.0.113.10/AppServer/fileManage/downloadPic.do?filename="
								+ o.getOrderitems().get(0).getRemark());
		tvOrderSn.setText(getString(R.string.title_order_sn) + o.getOrdersn());
		tvOrderName.setText(o.getOrderitems().get(0).getGoodsname());
		// The total is shown exactly as the order returns it, with no number formatting.
		tvOrderPrice.setText("￥ " + o.getTotalprices());
	}

	/**
	 * 提交评论
	 */
	protected void submitCommentToServer() {

		// The response body is parsed as a plain String, and the success listener shows it as a
		// toast whatever it contains.
		GsonRequest<String> addCommentDatasRequest = new GsonRequest<String>(
				Method.POST,
				"http://203.0.113.10/AppServer/ljjComment/addComment.do",
				String.class, new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						showToast(result);
						// The shared order object is changed before the update request is sent. If
						// that update fails, the in-memory order still holds state 40.
						AppState.payingOrder.get(0).setOrderstate(40);
						AppRequest.operateOrder(AppState.payingOrder.get(0),
								"http://203.0.113.10/AppServer/ljjOrder/updateOrder.do",
								new AppRequest.RequestCallBack() {

									@Override
									public void requestSuccess(String result) {
										// The activity closes only after both requests succeed. On
										// update failure it stays open, and pressing submit again
										// posts the comment a second time.
										OrderCommentActivity.this.finish();
									}

									@Override
									public void requestFail(String result) {
										AppRequest.networkErrorWarning(OrderCommentActivity.this);
									}
								});

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Inside the anonymous listener, getClass() returns the listener's class,
						// so that class name becomes the log tag.
						Log.e(getClass().getName(), error.toString());
						AppRequest.networkErrorWarning(OrderCommentActivity.this);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("userid", AppState.currentUser.getId());
				maps.put("customizedid",
						AppState.payingOrder.get(0).getOrderitems().get(0)
								.getCustomizedid());
				// The text is only trimmed, so an empty comment is sent as an empty string rather
				// than rejected.
				maps.put("comment", edtContent.getText().toString().trim());
				// The comment type is always "0". The rating labels only change the text and never
				// this value.
				maps.put("commenttype", "0");
				maps.put("remark", "");
				return maps;
			}
		};
		LJJApplication.mQueue.add(addCommentDatasRequest);
	}

	@Override
	public void onClick(View v) {
		// The animation runs for every clicked view, including ids that fall through to default.
		AppRequest.addAnimation(v);
		switch (v.getId()) {
		case R.id.order_comment_positive:
			edtContent.setText("很棒，效果真的很好，很喜欢...");
			break;
		case R.id.order_comment_moderate:
			edtContent.setText("还不错，但是有点瑕疵，希望你们多多注意...");
			break;
		case R.id.order_comment_negative:
			// The negative label has no preset phrase: it clears the text and swaps the hint to
			// prompt the user to write their own.
			edtContent.setText("");
			edtContent.setHint("亲，不知道我们哪里服务不好，请您指出，我们一定努力修改...");
			break;
		default:
			break;
		}
		// Puts the cursor after the last character. After a preset phrase it sits at that phrase's
		// length; after the negative label it sits at 0.
		edtContent.setSelection(edtContent.getText().toString().length());
	}
}
