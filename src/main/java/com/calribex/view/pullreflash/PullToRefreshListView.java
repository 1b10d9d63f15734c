/*
 * Supplies a ListView as the refreshable child. Load-more fires when scrolling comes to rest with
 * the last row on screen. A pull-down counts only when the list is empty or its first row sits
 * fully at the top.
 */
package com.calribex.view.pullreflash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新、滚到底部加载更多的 ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && isScrollLoadEnabled() && isLastItemVisible(view)) {
					startLoading();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		return listView;
	}

	private static boolean isLastItemVisible(AbsListView view) {
		int count = view.getCount();
		// An empty list never counts as being at the end; with 20 rows, the last visible position
		// must reach 19.
		return count > 0 && view.getLastVisiblePosition() >= count - 1;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = getRefreshableView();
		return lv.getCount() == 0 || (lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0) != null
				&& lv.getChildAt(0).getTop() >= 0);
	}
}
