/*
 * Drives pull-to-refresh for any wrapped view through three pieces of shared state: mState,
 * mCurrentMode (the direction of the pull under way) and mPulling. Touches go through
 * onInterceptTouchEvent and onTouchEvent into pull(). Once the finger passes the touch slop at an
 * edge, pull() picks a direction, sizes that loading view and switches between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH. Lifting the finger calls refresh() or reset(), and the client must call
 * onRefreshComplete() to leave REFRESHING. Every state change goes through setState(), which
 * relabels the loading views and notifies the pull listener.
 */
package com.pelvitec.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a view T that can be pulled at its start (down at the top) or its end (up at the bottom)
 * to refresh. The subclass places the two loading views (header and footer) inside T. A pull is
 * the finger's distance from its down point divided by FRICTION; released past the loading
 * view's height it refreshes. State changes happen at once; only the loading view's height is
 * animated.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout implements
		IPullToRefresh<T> {

	/**
	 * DISABLED turns off touches, demo() and setRefreshing(). With BOTH, the sign of the first
	 * move past the slop chooses the edge.
	 */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * A pull goes from RESET to PULL_TO_REFRESH and back and forth with RELEASE_TO_REFRESH as it
	 * crosses the loading view's height. Only a release in RELEASE_TO_REFRESH, or setRefreshing(),
	 * reaches REFRESHING, and only reset() returns to RESET.
	 */
	public static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	/**
	 * At most one of this and OnRefreshListener2 is held, because setting either clears the other;
	 * this one is called for both directions.
	 */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnPullEventListener<V extends View> {
		/** direction is PULL_FROM_START or PULL_FROM_END, or the Mode itself in RESET. */
		public void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	/**
	 * Divides the finger's travel: a 300 px drag shows 150 px of loading view.
	 */
	static final float FRICTION = 2f;
	/**
	 * Length in milliseconds of every loading-view height animation.
	 */
	static final int ANIMATION_TIME = 200;
	/**
	 * Milliseconds that demo() keeps the loading view shown before hiding it again.
	 */
	static final int DEMO_TIME = 1000;

	protected final T mRefreshableView;
	protected final LoadingLayout mHeader;
	protected final LoadingLayout mFooter;
	private Mode mMode = Mode.PULL_FROM_START;
	/**
	 * Copied from mMode while in RESET and narrowed to a single direction when a pull starts or
	 * setRefreshing() runs; refresh(), updateLoadingLayouts() and the pull listener read it.
	 */
	private Mode mCurrentMode = mMode;
	private State mState = State.RESET;
	private boolean mFilterTouchEvents = true;
	private boolean mShowViewWhileRefreshing = true;
	private boolean mDisableScrollingWhileRefreshing = false;
	private boolean mOverScrollEnabled = true;
	private Interpolator mInterpolator = new DecelerateInterpolator();
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private OnPullEventListener<T> mOnPullEventListener;
	private final int mTouchSlop;
	/**
	 * Where ACTION_DOWN landed; every move is measured from here, so the pull is the total travel,
	 * not the last step.
	 */
	private float mDownX, mDownY;
	/**
	 * True from the move that starts a pull until the finger lifts; while it is true,
	 * onInterceptTouchEvent keeps the gesture from the child.
	 */
	private boolean mPulling;

	/**
	 * createRefreshableView() and addLoadingViews() run inside this constructor, before a
	 * subclass's own fields are set, so they may use only their arguments and this class's fields.
	 */
	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		mHeader = new LoadingLayout(context, R.string.pull_to_refresh_pull_label,
				R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label);
		mFooter = new LoadingLayout(context, R.string.pull_to_refresh_from_bottom_pull_label,
				R.string.pull_to_refresh_from_bottom_release_label,
				R.string.pull_to_refresh_from_bottom_refreshing_label);
		addLoadingViews(mHeader.view, mFooter.view);
		// Gives both loading views their RESET labels and arrows before the first pull.
		updateLoadingLayouts();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Puts the header at the start of the refreshable view and the footer at its end. */
	protected abstract void addLoadingViews(View header, View footer);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Scrolls the refreshable view so that the loading view of that direction is in sight. */
	protected abstract void scrollToLoadingView(Mode direction);

	/**
	 * Shows the loading view of a direction the Mode allows, while the view is at that edge,
	 * for a second, to hint that it can be pulled. Returns false when nothing was shown.
	 */
	@Override
	public boolean demo() {
		Mode direction;
		// Skipped during a pull or refresh, whose loading view it would disturb.
		if (mState != State.RESET) {
			return false;
		} else if (mMode.allowsStart() && isReadyForPullStart()) {
			direction = Mode.PULL_FROM_START;
		} else if (mMode.allowsEnd() && isReadyForPullEnd()) {
			direction = Mode.PULL_FROM_END;
		} else {
			return false;
		}
		final LoadingLayout layout = layoutFor(direction);
		layout.animateTo(layout.height(), mInterpolator);
		scrollToLoadingView(direction);
		postDelayed(new Runnable() {

			@Override
			public void run() {
				// If a pull or refresh started within the second, it owns the loading view now, so
				// the view is left shown; reset() hides it later.
				if (mState == State.RESET) {
					layout.animateTo(0, mInterpolator);
				}
			}
		}, DEMO_TIME);
		return true;
	}

	@Override
	public T getRefreshableView() {
		return mRefreshableView;
	}

	@Override
	public boolean isPullToRefreshEnabled() {
		return mMode != Mode.DISABLED;
	}

	@Override
	public boolean isPullToRefreshOverScrollEnabled() {
		return mOverScrollEnabled;
	}

	/** The edge glow of the refreshable view when it is scrolled past its ends. */
	@Override
	public void setPullToRefreshOverScrollEnabled(boolean enabled) {
		mOverScrollEnabled = enabled;
		mRefreshableView.setOverScrollMode(enabled ? View.OVER_SCROLL_IF_CONTENT_SCROLLS
				: View.OVER_SCROLL_NEVER);
	}

	@Override
	public void onRefreshComplete() {
		// A call outside REFRESHING does nothing, so a stray call during a pull does not cut the
		// pull short.
		if (isRefreshing()) {
			reset();
		}
	}

	@Override
	public Mode getMode() {
		return mMode;
	}

	/** PULL_FROM_START or PULL_FROM_END while pulling or refreshing, else getMode(). */
	@Override
	public Mode getCurrentMode() {
		return mCurrentMode;
	}

	@Override
	public boolean getFilterTouchEvents() {
		return mFilterTouchEvents;
	}

	/** When filtered, a move that goes more sideways than up or down starts no pull. */
	@Override
	public void setFilterTouchEvents(boolean filterEvents) {
		mFilterTouchEvents = filterEvents;
	}

	@Override
	public State getState() {
		return mState;
	}

	/** false hides the rows of the refreshable view (not the loading view) while refreshing. */
	@Override
	public boolean getShowViewWhileRefreshing() {
		return mShowViewWhileRefreshing;
	}

	@Override
	public void setShowViewWhileRefreshing(boolean showView) {
		mShowViewWhileRefreshing = showView;
		// Redraws so that the subclass's draw hook hides or shows the rows at once.
		mRefreshableView.invalidate();
	}

	/** true: while refreshing, touches are kept from the refreshable view, so it does not scroll. */
	@Override
	public boolean isDisableScrollingWhileRefreshing() {
		return mDisableScrollingWhileRefreshing;
	}

	@Override
	public void setDisableScrollingWhileRefreshing(boolean disableScrolling) {
		mDisableScrollingWhileRefreshing = disableScrolling;
	}

	@Override
	public boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	@Override
	public void setMode(Mode mode) {
		mMode = mode;
		// A pull or refresh under way keeps its direction; reset() copies the new mode in when it
		// ends.
		if (mState == State.RESET) {
			mCurrentMode = mode;
		}
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		setLoadingDrawable(drawable, Mode.BOTH);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable, Mode mode) {
		// BOTH sets header and footer, PULL_FROM_START only the header, PULL_FROM_END only the
		// footer, and DISABLED neither.
		for (LoadingLayout layout : layoutsFor(mode)) {
			layout.image.setImageDrawable(drawable);
		}
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		setPullLabel(pullLabel, Mode.BOTH);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel, Mode mode) {
		for (LoadingLayout layout : layoutsFor(mode)) {
			layout.pullLabel = pullLabel;
		}
		updateLoadingLayouts();
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		setRefreshingLabel(refreshingLabel, Mode.BOTH);
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel, Mode mode) {
		for (LoadingLayout layout : layoutsFor(mode)) {
			layout.refreshingLabel = refreshingLabel;
		}
		updateLoadingLayouts();
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		setReleaseLabel(releaseLabel, Mode.BOTH);
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel, Mode mode) {
		for (LoadingLayout layout : layoutsFor(mode)) {
			layout.releaseLabel = releaseLabel;
		}
		updateLoadingLayouts();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		for (LoadingLayout layout : layoutsFor(Mode.BOTH)) {
			layout.subText.setText(label);
			layout.subText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		// The two listener kinds exclude each other, so refresh() calls exactly one or none.
		mOnRefreshListener2 = null;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	@Override
	public void setScrollAnimationInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	@Override
	public void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * Like a released pull: in the first direction the Mode allows, shows the refreshing
	 * loading view and calls the listener.
	 */
	@Override
	public void setRefreshing(boolean doScroll) {
		if (isRefreshing() || !isPullToRefreshEnabled()) {
			return;
		}
		// BOTH and PULL_FROM_START pick the header; only PULL_FROM_END picks the footer.
		mCurrentMode = mMode.allowsStart() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
		// The state is REFRESHING and the listener has run even when doScroll is false and the
		// view is not moved.
		refresh();
		if (doScroll) {
			scrollToLoadingView(mCurrentMode);
		}
	}

	/** Hands the empty view to the refreshable view when it is an EmptyViewMethodAccessor. */
	public void setEmptyView(View emptyView) {
		if (emptyView.getParent() == null) {
			addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
		if (mRefreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(emptyView);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isPullToRefreshEnabled()) {
			return false;
		}
		// No pull starts while refreshing; returning true takes every touch from the refreshable
		// view, and that is how scrolling gets disabled.
		if (isRefreshing()) {
			return mDisableScrollingWhileRefreshing;
		}
		// ACTION_DOWN is recorded here as well, because the child usually consumes it and
		// onTouchEvent never sees it.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			pull(ev);
		}
		// Once pull() has started a pull, returning true moves the rest of the gesture to
		// onTouchEvent; until then the child scrolls as usual.
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isPullToRefreshEnabled() || isRefreshing()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPulling = false;
			// Claiming ACTION_DOWN keeps the later events of a gesture that no child took coming
			// here.
			return true;
		case MotionEvent.ACTION_MOVE:
			pull(ev);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				// Only a lift past the threshold refreshes; a cancel or a short pull springs back
				// through reset().
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& mState == State.RELEASE_TO_REFRESH) {
					refresh();
				} else {
					reset();
				}
			}
			return true;
		}
		return false;
	}

	/** Starts a pull once the move passes the touch slop at an edge the Mode allows, then follows it. */
	private void pull(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		if (!mPulling) {
			// || binds looser than &&, so nothing starts while the move is within the slop or,
			// when filtering, while it is more sideways than vertical: dx 40 with dy 30 starts
			// nothing.
			if (Math.abs(dy) <= mTouchSlop || mFilterTouchEvents
					&& Math.abs(ev.getX() - mDownX) > Math.abs(dy)) {
				return;
			}
			// The direction is fixed by the sign of the first move past the slop and by the edge
			// the view rests at; moving down while not at the top starts nothing.
			if (dy > 0 && mMode.allowsStart() && isReadyForPullStart()) {
				mCurrentMode = Mode.PULL_FROM_START;
			} else if (dy < 0 && mMode.allowsEnd() && isReadyForPullEnd()) {
				mCurrentMode = Mode.PULL_FROM_END;
			} else {
				return;
			}
			mPulling = true;
		}
		LoadingLayout layout = layoutFor(mCurrentMode);
		// Travel back against the pull's direction is clamped to 0. From the start, dy 250 gives
		// 125; from the end, dy -250 also gives 125.
		int distance = (int) (Math.max(0, mCurrentMode == Mode.PULL_FROM_START ? dy : -dy) / FRICTION);
		layout.moveTo(distance);
		// The footer grows below the last row, so the list is kept scrolled to it to keep it in
		// view.
		if (mCurrentMode == Mode.PULL_FROM_END) {
			scrollToLoadingView(mCurrentMode);
		}
		// The test is strictly greater: with a height of 100, a distance of exactly 100 is still
		// PULL_TO_REFRESH.
		setState(distance > layout.height() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
	}

	private void refresh() {
		LoadingLayout layout = layoutFor(mCurrentMode);
		layout.animateTo(layout.height(), mInterpolator);
		// REFRESHING is set before the listener runs, so a listener that calls onRefreshComplete()
		// at once sees isRefreshing() true and resets.
		setState(State.REFRESHING);
		// A plain OnRefreshListener wins; otherwise OnRefreshListener2 is told the direction, and
		// with neither set the view just stays refreshing.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null && mCurrentMode == Mode.PULL_FROM_START) {
			mOnRefreshListener2.onPullDownToRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			mOnRefreshListener2.onPullUpToRefresh(this);
		}
	}

	private void reset() {
		// mCurrentMode is restored before setState(), so the pull listener gets the Mode itself as
		// the direction and both loading views get RESET labels.
		mCurrentMode = mMode;
		mHeader.animateTo(0, mInterpolator);
		mFooter.animateTo(0, mInterpolator);
		setState(State.RESET);
	}

	private void setState(State state) {
		// Repeated states are dropped, so the many moves of one pull do not relabel the views or
		// call the listener again.
		if (state == mState) {
			return;
		}
		mState = state;
		updateLoadingLayouts();
		mRefreshableView.invalidate();
		if (mOnPullEventListener != null) {
			mOnPullEventListener.onPullEvent(this, state, mCurrentMode);
		}
	}

	private void updateLoadingLayouts() {
		// Only the loading view of the current direction shows the state. The other one, or both
		// when mCurrentMode is not a single direction, show RESET.
		mHeader.show(mCurrentMode == Mode.PULL_FROM_START ? mState : State.RESET);
		mFooter.show(mCurrentMode == Mode.PULL_FROM_END ? mState : State.RESET);
	}

	private LoadingLayout layoutFor(Mode direction) {
		// Any value but PULL_FROM_START gives the footer, so callers pass one of the two
		// directions.
		return direction == Mode.PULL_FROM_START ? mHeader : mFooter;
	}

	private List<LoadingLayout> layoutsFor(Mode mode) {
		List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();
		if (mode.allowsStart()) {
			layouts.add(mHeader);
		}
		if (mode.allowsEnd()) {
			layouts.add(mFooter);
		}
		return layouts;
	}

	/**
	 * A loading view (layout pull_to_refresh_header_vertical): its top padding hides all but
	 * the visible height of its fixed-height content.
	 */
	protected static class LoadingLayout {
		final View view;
		/**
		 * The first child, whose layout height is the full height of the loading view.
		 */
		final View content;
		final TextView text;
		final TextView subText;
		final ImageView image;
		final View progress;
		CharSequence pullLabel;
		CharSequence releaseLabel;
		CharSequence refreshingLabel;
		/**
		 * The running height animation, if any; moveTo() and animateTo() cancel it, so only one
		 * thing drives the padding at a time.
		 */
		private ValueAnimator animator;

		LoadingLayout(Context context, int pull, int release, int refreshing) {
			view = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical,
					null);
			content = ((ViewGroup) view).getChildAt(0);
			text = (TextView) view.findViewById(R.id.pull_to_refresh_text);
			subText = (TextView) view.findViewById(R.id.pull_to_refresh_sub_text);
			image = (ImageView) view.findViewById(R.id.pull_to_refresh_image);
			progress = view.findViewById(R.id.pull_to_refresh_progress);
			pullLabel = context.getText(pull);
			releaseLabel = context.getText(release);
			refreshingLabel = context.getText(refreshing);
			setVisibleHeight(0);
		}

		int height() {
			// The content's layout_height must be a fixed size; MATCH_PARENT or WRAP_CONTENT would
			// give a negative value here.
			return content.getLayoutParams().height;
		}

		void show(State state) {
			text.setText(state == State.REFRESHING ? refreshingLabel
					: state == State.RELEASE_TO_REFRESH ? releaseLabel : pullLabel);
			image.setRotation(state == State.RELEASE_TO_REFRESH ? 180 : 0);
			image.setVisibility(state == State.REFRESHING ? View.GONE : View.VISIBLE);
			progress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
		}

		void moveTo(int height) {
			if (animator != null) {
				animator.cancel();
			}
			setVisibleHeight(height);
		}

		void animateTo(int height, Interpolator interpolator) {
			if (animator != null) {
				animator.cancel();
			}
			// Starts from the current visible height, which is padding plus full height: a full
			// height of 100 with padding -60 animates from 40.
			animator = ValueAnimator.ofInt(view.getPaddingTop() + height(), height);
			animator.setInterpolator(interpolator);
			animator.setDuration(ANIMATION_TIME);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setVisibleHeight((Integer) animation.getAnimatedValue());
				}
			});
			animator.start();
		}

		private void setVisibleHeight(int height) {
			// With a content height of 100, visible 0 sets padding -100 and hides it; visible 150
			// sets padding 50, leaving room above the content.
			view.setPadding(0, height - height(), 0, 0);
		}
	}
}
