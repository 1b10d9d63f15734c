/*
 * Stacks a hidden status line above a child view that the subclass creates, and turns gestures
 * into refresh and load requests for a single listener. dispatchTouchEvent remembers a press only
 * when isReadyForPullDown reports the top. A release far enough below that point calls
 * startRefreshing, and subclasses call startLoading when the end is reached. The two flags hold
 * each kind of request open until the caller reports completion through the matching
 * onPull...Complete method.
 */
package com.calribex.view.pullreflash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器: 顶部是提示行, 下面是可刷新的视图 T. 在 T 顶部向下拉过一定距离
 * 松手即刷新; 打开滚动加载后, 滚到底部时加载更多. 刷新结束由调用方 onPull...Complete 告知.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * Multiplied by the display density at release, so with density 2.0 the drag must cover more
	 * than 120 pixels.
	 */
	private static final float PULL_DISTANCE_DP = 60;

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T refreshableView;
	private final TextView headerView;
	private OnRefreshListener<T> refreshListener;
	private boolean scrollLoadEnabled = true;
	private boolean pullRefreshing;
	private boolean pullLoading;
	/**
	 * -1 means no pull is being tracked. A press that starts away from the top stores -1, so its
	 * release never refreshes, however far it drags.
	 */
	private float downY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setPadding(0, 16, 0, 16);
		headerView.setText("正在刷新...");
		headerView.setVisibility(GONE);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的视图是否在最顶部 */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.refreshListener = listener;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		this.scrollLoadEnabled = enabled;
	}

	protected boolean isScrollLoadEnabled() {
		return scrollLoadEnabled;
	}

	/** delayMillis 后开始下拉刷新, 显示刷新提示 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		// startRefreshing runs on the view's thread after the delay, and does nothing if a refresh
		// is already running by then.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	private void startRefreshing() {
		if (pullRefreshing) {
			return;
		}
		pullRefreshing = true;
		headerView.setVisibility(VISIBLE);
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	/** 滚到底部时由子类调用 */
	protected void startLoading() {
		// At most one onPullUpToRefresh is outstanding at a time, and none starts while a refresh
		// is showing.
		if (pullLoading || pullRefreshing || !scrollLoadEnabled) {
			return;
		}
		pullLoading = true;
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	public void onPullDownRefreshComplete() {
		pullRefreshing = false;
		headerView.setVisibility(GONE);
	}

	public void onPullUpRefreshComplete() {
		pullLoading = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = isReadyForPullDown() ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
			float distance = ev.getY() - downY;
			// Cleared before the distance check, so a stray UP without a fresh DOWN is ignored.
			downY = -1;
			if (distance > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
				startRefreshing();
			}
		}
		// The event always goes on to the child, so the list still scrolls during a pull.
		return super.dispatchTouchEvent(ev);
	}
}
