/*
 * A compound view that inflates navigate_bar into itself and keeps its content layout, title and
 * two buttons. Callers set the title and call setLeftButton or setRightButton, which show the
 * button and forward its clicks to a listener interface. setBackgroundColor is redirected to the
 * inner content layout. Calling a button setter again replaces its text and listener.
 */
package com.velrira.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrira.R;

/**
 * 顶部导航栏：左按钮、标题、右按钮(布局navigate_bar)。
 * 左右按钮在setLeftButton/setRightButton之前不显示。
 */
public class NavigateBar extends LinearLayout {

	private RelativeLayout rlContent;
	private Button leftButton;
	private Button rightButton;
	private TextView title;

	public NavigateBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true adds the layout's views as children of this LinearLayout, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.navigate_bar, this, true);
		rlContent = (RelativeLayout) findViewById(R.id.content_ll);
		leftButton = (Button) findViewById(R.id.left_btn);
		rightButton = (Button) findViewById(R.id.right_btn);
		title = (TextView) findViewById(R.id.title_text);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setTitle(int resId) {
		title.setText(resId);
	}

	public TextView getTitle() {
		return title;
	}

	/**
	 * 显示左按钮并设置文字和点击事件
	 */
	public void setLeftButton(String text, final OnLeftButtonClickListener listener) {
		leftButton.setText(text);
		leftButton.setVisibility(View.VISIBLE);
		// The listener is wrapped rather than set directly; a null listener is accepted here but
		// throws on the first click.
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}

	public void setLeftButtonBackground(int resId) {
		leftButton.setBackgroundResource(resId);
	}

	/**
	 * 显示右按钮并设置文字和点击事件
	 */
	public void setRightButton(String text, final OnRightButtonClickListener listener) {
		rightButton.setText(text);
		rightButton.setVisibility(View.VISIBLE);
		// Each call installs a new wrapper, replacing any earlier listener on the right button.
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}

	public void setRightButton(int resId, OnRightButtonClickListener listener) {
		// Resolves the string with this view's context, then behaves like the text version.
		setRightButton(getContext().getString(resId), listener);
	}

	public void setRightButtonBackground(int resId) {
		rightButton.setBackgroundResource(resId);
	}

	public Button getRightButton() {
		return rightButton;
	}

	/**
	 * 导航栏背景色(默认nvg_background)
	 */
	@Override
	public void setBackgroundColor(int color) {
		// The colour goes to the inner content layout instead of this outer view, whose own
		// background stays unchanged.
		rlContent.setBackgroundColor(color);
	}

	/**
	 * 左按钮点击回调
	 */
	public interface OnLeftButtonClickListener {
		void onClick(View button);
	}

	/**
	 * 右按钮点击回调
	 */
	public interface OnRightButtonClickListener {
		void onClick(View button);
	}
}
