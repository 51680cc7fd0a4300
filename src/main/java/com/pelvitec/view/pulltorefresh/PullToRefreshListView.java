/*
 * Supplies PullToRefreshBase with a ListView whose header and footer rows are the loading views.
 * The edge checks compare the first and last child with the list's padding, and
 * scrollToLoadingView selects the first or last row. An inner ListView sends setEmptyView through
 * the base class and can skip drawing rows while refreshing.
 */
package com.pelvitec.view.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that can be pulled. The loading views are its header row and footer row (neither
 * clickable), so the adapter's rows start at position 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new InternalListView(context, attrs);
		// not the id of this view, whose state would clash with the list's
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	protected void addLoadingViews(View header, View footer) {
		// The null data and false keep the loading rows from being selected or clicked.
		mRefreshableView.addHeaderView(header, null, false);
		mRefreshableView.addFooterView(footer, null, false);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = mRefreshableView;
		View first = list.getChildAt(0);
		// An empty list counts as ready; otherwise row 0, the header row, must be visible with its
		// top at or below the top padding.
		return first == null || list.getFirstVisiblePosition() == 0
				&& first.getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = mRefreshableView;
		View last = list.getChildAt(list.getChildCount() - 1);
		// getCount() includes the header and footer rows, so count - 1 is the footer row, which
		// must end inside the bottom padding.
		return last == null || list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	protected void scrollToLoadingView(Mode direction) {
		// Positions 0 and getCount() - 1 are the header and footer rows themselves.
		mRefreshableView.setSelection(direction == Mode.PULL_FROM_START ? 0 : mRefreshableView
				.getCount() - 1);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// Reaches ListView's own setEmptyView, which avoids calling back into the override
			// below and looping.
			super.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Routed through the base, so the empty view is first added to the frame and then
			// handed back through setEmptyViewInternal.
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
			// Rows are skipped only while refreshing with getShowViewWhileRefreshing() false; the
			// two loading views are always drawn.
			if (isRefreshing() && !getShowViewWhileRefreshing() && child != mHeader.view
					&& child != mFooter.view) {
				return false;
			}
			return super.drawChild(canvas, child, drawingTime);
		}
	}
}
