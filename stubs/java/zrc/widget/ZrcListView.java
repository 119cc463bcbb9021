/*
 * Stand-in (not the original library): replaces the ZrcListView pull-to-refresh / load-more list
 * (zrc.widget), which no package registry serves. Written from the app's calls only.
 */
package zrc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新、加载更多和空布局的 ListView。
 * <ul>
 * <li>下拉刷新：列表在顶部时手指向下拖动，头部露出拖动距离的一半；露出满一个头部高度（50dp，
 * 即拖动 100dp）后松手，进入刷新状态并回调 setOnRefreshStartListener 的监听，
 * 直到 setRefreshSuccess()/setRefreshFail() 收起头部。没有刷新监听时松手即收起。</li>
 * <li>加载更多：startLoadMore() 之后，最后一条数据露出时回调 setOnLoadMoreStartListener 的监听一次，
 * setLoadMoreSuccess() 后才会再次触发；stopLoadMore() 关闭并隐藏底部。</li>
 * <li>点击：position 不计下拉头部，但计入 addHeaderView 加入的头部。</li>
 * </ul>
 */
public class ZrcListView extends ListView {

	/** 刷新或加载更多开始时的回调 */
	public interface OnStartListener {
		void onStart();
	}

	/** 列表项点击回调 */
	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	/** 空布局按钮点击回调 */
	public interface EmptyViewButtonClickListener {
		void emptyViewButtonClickListener(View v);
	}

	/** 下拉头部的容器，总是列表的第一个头部 */
	private final FrameLayout mHeadBox;
	/** 加载更多底部的容器 */
	private final FrameLayout mFootBox;
	private final int mTouchSlop;
	private SimpleHeader mHeader;
	private SimpleFooter mFooter;
	private OnStartListener mRefreshListener, mLoadMoreListener;
	private boolean mRefreshing, mPulling, mLoadMoreEnabled, mLoadingMore;
	private float mDownY;
	/** setEmptyView(int, String, String, ...) 建出的空布局，放在列表的父布局中 */
	private View mOwnEmptyView;

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeadBox = new FrameLayout(context);
		addHeaderView(mHeadBox, null, false);
		mFootBox = new FrameLayout(context);
		addFooterView(mFootBox, null, false);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				checkLoadMore();
			}
		});
	}

	public void setHeadable(SimpleHeader header) {
		mHeader = header;
		mHeadBox.removeAllViews();
		mHeadBox.addView(header, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setHeaderHeight(0);
	}

	public void setFootable(SimpleFooter footer) {
		mFooter = footer;
		mFootBox.removeAllViews();
		mFootBox.addView(footer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, footer.mFullHeight));
		footer.setVisibility(mLoadMoreEnabled ? VISIBLE : GONE);
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		mLoadMoreListener = listener;
	}

	/** 刷新成功，收起头部 */
	public void setRefreshSuccess() {
		endRefresh();
	}

	/** 刷新失败，收起头部 */
	public void setRefreshFail() {
		endRefresh();
	}

	/** 开启加载更多，显示底部 */
	public void startLoadMore() {
		mLoadMoreEnabled = true;
		if (mFooter != null) {
			mFooter.setVisibility(VISIBLE);
		}
		requestLayout();
	}

	/** 关闭加载更多，隐藏底部 */
	public void stopLoadMore() {
		mLoadMoreEnabled = false;
		mLoadingMore = false;
		if (mFooter != null) {
			mFooter.setState(SimpleFooter.STATE_IDLE);
			mFooter.setVisibility(GONE);
		}
	}

	/** 本次加载完成，再次滑到底部时继续加载 */
	public void setLoadMoreSuccess() {
		mLoadingMore = false;
		if (mFooter != null) {
			mFooter.setState(SimpleFooter.STATE_IDLE);
		}
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第 0 项是下拉头部的容器，不计入位置
				listener.onItemClick(ZrcListView.this, view, position - 1, id);
			}
		});
	}

	/**
	 * 建一个空布局（图片、文字，buttonText 不为空时再加一个按钮），列表数据为空时代替列表显示。
	 */
	public void setEmptyView(int drawableRes, String text, String buttonText,
			final EmptyViewButtonClickListener listener) {
		Context context = getContext();
		LinearLayout emptyView = new LinearLayout(context);
		emptyView.setOrientation(LinearLayout.VERTICAL);
		emptyView.setGravity(Gravity.CENTER);
		ImageView image = new ImageView(context);
		image.setImageResource(drawableRes);
		emptyView.addView(image);
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		emptyView.addView(textView);
		if (buttonText != null) {
			Button button = new Button(context);
			button.setText(buttonText);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.emptyViewButtonClickListener(v);
				}
			});
			emptyView.addView(button);
		}
		setEmptyView(emptyView);
		mOwnEmptyView = emptyView;
		attachEmptyView();
	}

	/** 换掉或清除（null）空布局时，旧的空布局隐藏，自建的从父布局移除 */
	@Override
	public void setEmptyView(View emptyView) {
		// Unlike AdapterView's own setEmptyView, which only keeps the new view and shows or hides
		// it as the adapter empties, this override also hides the empty view it replaces and takes
		// a self-built one out of its parent.
		View old = getEmptyView();
		if (old != null && old != emptyView) {
			old.setVisibility(GONE);
			if (old == mOwnEmptyView && old.getParent() != null) {
				((ViewGroup) old.getParent()).removeView(old);
			}
		}
		mOwnEmptyView = null;
		super.setEmptyView(emptyView);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attachEmptyView();
	}

	/** 自建的空布局放进列表的父布局，紧跟列表之后，与列表共用布局参数 */
	private void attachEmptyView() {
		if (mOwnEmptyView != null && mOwnEmptyView.getParent() == null && getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) getParent();
			parent.addView(mOwnEmptyView, parent.indexOfChild(this) + 1, getLayoutParams());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = false;
		}
		if (mHeader == null || mRefreshing) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (!mPulling) {
					if (!isAtTop()) {
						// 列表还没滚到顶，下拉的起点跟着手指走
						mDownY = ev.getY();
					} else if (ev.getY() - mDownY > mTouchSlop) {
						mPulling = true;
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
					}
				}
				if (mPulling) {
					int offset = Math.max(0, (int) ((ev.getY() - mDownY) / 2));
					mHeader.setState(offset >= mHeader.mFullHeight ? SimpleHeader.STATE_RELEASE : SimpleHeader.STATE_PULL);
					setHeaderHeight(offset);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling) {
					mPulling = false;
					if (ev.getActionMasked() == MotionEvent.ACTION_UP
							&& mHeader.getLayoutParams().height >= mHeader.mFullHeight && mRefreshListener != null) {
						mRefreshing = true;
						mHeader.setState(SimpleHeader.STATE_REFRESHING);
						setHeaderHeight(mHeader.mFullHeight);
						mRefreshListener.onStart();
					} else {
						endRefresh();
					}
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		checkLoadMore();
	}

	/** 第一项（下拉头部）贴着顶边 */
	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	private void endRefresh() {
		mRefreshing = false;
		if (mHeader != null) {
			mHeader.setState(SimpleHeader.STATE_PULL);
			setHeaderHeight(0);
		}
	}

	private void setHeaderHeight(int height) {
		mHeader.getLayoutParams().height = height;
		mHeader.setVisibility(height > 0 ? VISIBLE : GONE);
		mHeader.requestLayout();
	}

	/** 最后一条数据已露出时开始加载更多，加载中或刷新中不触发 */
	private void checkLoadMore() {
		int dataEnd = getCount() - getFooterViewsCount();
		if (mLoadMoreEnabled && !mLoadingMore && !mRefreshing && mFooter != null && mLoadMoreListener != null
				&& dataEnd > getHeaderViewsCount() && getChildCount() > 0
				&& getFirstVisiblePosition() + getChildCount() >= dataEnd) {
			mLoadingMore = true;
			mFooter.setState(SimpleFooter.STATE_LOADING);
			post(new Runnable() {
				@Override
				public void run() {
					mLoadMoreListener.onStart();
				}
			});
		}
	}
}
