package com.pelvitec.view.pulltorefresh;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;

// ###################################################################################################################
// Interfaces
// ###################################################################################################################

public interface IPullToRefresh<T extends View> {

	public boolean demo();

	/**
	 * Get the Wrapped Refreshable View.
	 * 
	 * @return The View which is currently wrapped
	 */
	public T getRefreshableView();

	/**
	 * Whether Pull-to-Refresh is enabled
	 * 
	 * @return enabled
	 */
	public boolean isPullToRefreshEnabled();

	/**
	 * Returns whether the Over-scroll Effect should be used on supported
	 * Android versions.
	 * 
	 * @return true if you want Over-Scroll to be enabled, false if you want it
	 *         disabled
	 */
	public boolean isPullToRefreshOverScrollEnabled();

	/**
	 * Mark the current Refresh as complete. Will Reset the UI and hide the
	 * Refreshing View
	 */
	public void onRefreshComplete();

	/**
	 * Returns the configured Mode. getCurrentMode() instead gives the Mode the view is in right
	 * now.
	 */
	public PullToRefreshBase.Mode getMode();

	/**
	 * Returns the Mode that this View is currently in
	 * 
	 * @return Current Mode
	 */
	public PullToRefreshBase.Mode getCurrentMode();

	/**
	 * Returns whether the Touch Events are filtered to remove any which are not
	 * deemed to be 'global'. Global in this context means being performed by
	 * the user's finger, rather than something else like a nested View.
	 */
	public boolean getFilterTouchEvents();

	/**
	 * Returns the current State of the View
	 * 
	 * @return Current State
	 */
	public PullToRefreshBase.State getState();

	/**
	 * Returns whether the underlying Refreshable View should be hidden or not,
	 * whilst the Refreshing View is displayed.
	 * 
	 * @return true if the underlying Refreshable View will be hidden
	 */
	public boolean getShowViewWhileRefreshing();

	/**
	 * Get whether we're currently interested in pull events.
	 * 
	 * @return true if we're currently interested in pull events.
	 */
	public boolean isDisableScrollingWhileRefreshing();

	/**
	 * Returns whether the widget is currently in the Refresh
	 * 
	 * @return true if the widget is currently in the Refreshing state
	 */
	public boolean isRefreshing();

	/**
	 * Set the current mode of Pull-to-Refresh.
	 * 
	 * @param mode
	 *            - New Mode for Ptr
	 */
	public void setMode(PullToRefreshBase.Mode mode);

	/**
	 * Set whether Touch Events are filtered to remove any which are not
	 * deemed to be 'global'.
	 * 
	 * @param filterEvents
	 *            - true if you want touch events filtered
	 */
	public void setFilterTouchEvents(boolean filterEvents);

	/**
	 * Set the drawable used in the loading layout.
	 * 
	 * @param drawable
	 *            - Drawable to display
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * Set the drawable used in the loading layout for the given mode.
	 * 
	 * @param drawable
	 *            - Drawable to display
	 * @param mode
	 *            - Mode for Drawable visibility.
	 */
	public void setLoadingDrawable(Drawable drawable,
			PullToRefreshBase.Mode mode);

	/**
	 * Set the text to be displayed when you're in the RESET state with pull
	 * label.
	 * 
	 * @param pullLabel
	 *            - Label to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the text to be displayed when you're in the RESET state with pull
	 * label
	 * 
	 * @param pullLabel
	 *            - Label to display
	 * @param mode
	 *            - Mode for Label visibility.
	 */
	public void setPullLabel(CharSequence pullLabel,
			PullToRefreshBase.Mode mode);

	/**
	 * Set the text to be displayed when the list is refreshing
	 * 
	 * @param refreshingLabel
	 *            - Label to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the text to be displayed when the list is refreshing
	 * 
	 * @param refreshingLabel
	 *            - Label to display
	 * @param mode
	 *            - Mode for Label visibility.
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel,
			PullToRefreshBase.Mode mode);

	/**
	 * Set the text to be displayed when you're in the RELEASE_TO_REFRESH state
	 * 
	 * @param releaseLabel
	 *            - Label to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the text to be displayed when you're in the RELEASE_TO_REFRESH state
	 * 
	 * @param releaseLabel
	 *            - Label to display
	 * @param mode
	 *            - Mode for Label visibility.
	 */
	public void setReleaseLabel(CharSequence releaseLabel,
			PullToRefreshBase.Mode mode);

	/**
	 * Set a text label to be displayed when the view is refreshing that
	 * describes the last time the View was refreshed.
	 * 
	 * @param label
	 *            - Label to describe when the last refresh occured
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * Set OnPullEventListener which is called when the State
	 * has been changed.
	 * 
	 * @param listener - Listener to be called when the pull state has been changed.
	 */
	public void setOnPullEventListener(PullToRefreshBase.OnPullEventListener<T> listener);

	/**
	 * Set OnRefreshListener for the Widget
	 * 
	 * @param listener
	 *            - Listener to be called when the View is set to Refresh.
	 */
	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<T> listener);

	/**
	 * Set OnRefreshListener for the Widget
	 * 
	 * @param listener
	 *            - Listener to be called when the View is set to Refresh.
	 */
	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2<T> listener);

	/**
	 * Sets the Interpolator for scrolling animations
	 * 
	 * @param interpolator
	 *            - Interpolator to use
	 */
	public void setScrollAnimationInterpolator(Interpolator interpolator);

	/**
	 * Sets whether the underlying Refreshable View should be hidden or not,
	 * whilst the Refreshing View is displayed
	 * 
	 * @param showView
	 *            - whether the underlying Refreshable View should be hidden
	 */
	public void setShowViewWhileRefreshing(boolean showView);

	/**
	 * Whether we're interested in pull events.
	 * 
	 * @param disableScrolling
	 *            - true if we should stop listening for pull events.
	 * 
	 */
	public void setDisableScrollingWhileRefreshing(boolean disableScrolling);

	/**
	 * Set the Refreshing state to TRUE.
	 */
	public void setRefreshing();

	/**
	 * Set whether the PullToRefresh View is currently in the Refreshing state.
	 * 
	 * @param doScroll
	 *            - true if we should update the View's scroll position.
	 */
	public void setRefreshing(boolean doScroll);

	/**
	 * Enables overscroll for pull-to-refresh.
	 * 
	 * @param enabled
	 *            - true if you want Over-Scroll to be enabled, false if you
	 *            want it disabled
	 */
	public void setPullToRefreshOverScrollEnabled(boolean enabled);

}
