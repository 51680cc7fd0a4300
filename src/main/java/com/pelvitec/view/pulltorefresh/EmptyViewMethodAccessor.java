package com.pelvitec.view.pulltorefresh;

import android.view.View;

// ###################################################################################################################
// Interfaces
// ###################################################################################################################

/**
 * Interface that allows a call to an internal method that in turn calls
 * AdapterView.setEmptyView(View)
 */
public interface EmptyViewMethodAccessor {

	/**
	 * This must wrap AdapterView.setEmptyView() with a call to
	 * AdapterView.setEmptyViewInternal()
	 * 
	 * @param emptyView
	 *            - The empty View to Set
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * This is a rename of AdapterView#setEmptyView(View), so that is
	 * can be externally re-directed to
	 * {@link EmptyViewMethodAccessor#setEmptyViewInternal(View)} and
	 * {@link PullToRefreshBase#setEmptyView(View)}
	 * 
	 * @param emptyView
	 *            - The empty View to Set
	 */
	public void setEmptyView(View emptyView);
}
