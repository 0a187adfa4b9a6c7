/*
 * A ListView that adds a stretchable header for pull-to-refresh and a footer for loading more.
 * dispatchTouchEvent turns vertical drags into header height or footer bottom margin. On release
 * it calls the listener's onRefresh or onLoadMore once a threshold is passed. One Scroller, driven
 * from computeScroll, animates whichever of the two was last released back to rest. Callers end a
 * refresh with stopRefresh and a load with stopLoadMore, which clear the busy flags that block
 * repeated callbacks.
 */
package com.garlaria.news.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.garlaria.news.R;
import com.garlaria.news.utils.Constant;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的列表
 */
public class XListView extends ListView {
	private static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_LOADING = 2;
	/**
	 * Both header and footer spring back over SCROLL_DURATION ms. A footer pulled more than
	 * PULL_LOAD_MORE_DELTA px triggers a load.
	 */
	private static final int SCROLL_DURATION = 400, PULL_LOAD_MORE_DELTA = 50;
	private static final float OFFSET_RADIO = 1.8f; // 手指移动与拉伸距离之比
	/**
	 * A value of -1 means no DOWN has been seen since the last release, so the next move counts as
	 * a zero delta.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Selects what computeScroll drives: the header height when true, the footer margin when
	 * false. The last reset started wins.
	 */
	private boolean mScrollBackHeader;
	private IXListViewListener mListener;
	// 头部：外层 LinearLayout 包住 xlistview_header，可见高度即其 LayoutParams 高度
	private View mHeaderBox, mHeaderContent, mHeaderArrow, mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	private int mHeaderState = STATE_NORMAL;
	// 底部：上拉距离即内容的 bottomMargin
	private View mFooterView, mFooterContent, mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Refresh starts enabled and loading starts disabled, so the footer stays hidden until
	 * setPullLoadEnable(true). mFooterAdded also tells the touch code that a footer exists.
	 */
	private boolean mEnablePullRefresh = true, mPullRefreshing, mEnablePullLoad, mPullLoading,
			mHasData = true, mFooterAdded;

	/**
	 * onRefresh fires when the header is released taller than its content. onLoadMore fires on a
	 * footer tap or a footer pull past the threshold. Neither fires again until the matching stop
	 * method is called.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.BOTTOM);
		mHeaderBox = inflater.inflate(R.layout.xlistview_header, null);
		// The header box starts with height 0, so it is hidden. Growing this height reveals the
		// content from the bottom because the wrapper uses bottom gravity.
		header.addView(mHeaderBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Both the footer and its content take the tap, so any part of the footer starts a load.
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		};
		mFooterView.setOnClickListener(click);
		mFooterContent.setOnClickListener(click);
		// The footer view itself is not attached here, only in setAdapter or setPullLoadEnable.
		// This call hides its content because loading is disabled by default.
		showFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is attached before the adapter is set, so the list wraps the adapter with it
		// already in place.
		addFooter();
		super.setAdapter(adapter);
	}

	private void addFooter() {
		// Guards against adding the same footer view twice when both setAdapter and
		// setPullLoadEnable call this.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/** 可在子线程调用，实际工作转到主线程执行 */
	public void setPullRefreshEnable(final boolean enable) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// Off the main thread, this reposts itself through Constant.handlerUtils if set, or
			// else through a new main-looper handler. It then returns, and the reposted call takes
			// the branch below.
			Handler h = Constant.handlerUtils != null ? Constant.handlerUtils : new Handler(Looper.getMainLooper());
			h.post(new Runnable() {
				@Override
				public void run() {
					setPullRefreshEnable(enable);
				}
			});
			return;
		}
		mEnablePullRefresh = enable;
		// INVISIBLE rather than GONE keeps the content's height. The header can still be dragged
		// open, but it no longer changes state or starts a refresh.
		mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Enabling attaches the footer and clears a load left pending. Disabling only hides the
		// content; the footer view stays attached.
		if (enable) {
			addFooter();
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
		showFooter();
	}

	/** false：没有更多数据，底部不显示“加载更多”，也不再加载 */
	public void setIsHasData(boolean hasData) {
		mHasData = hasData;
		// With no more data, showFooter hides the content, and startLoadMore and
		// updateFooterHeight ignore the footer.
		showFooter();
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		// This runs only while a refresh is active. With the flag cleared first, resetHeaderHeight
		// targets 0 and the header slides shut. The header state stays at loading until the next
		// drag sets it again.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	private void showFooter() {
		mFooterContent.setVisibility(mEnablePullLoad && mHasData ? VISIBLE : GONE);
	}

	private void startLoadMore() {
		// The mPullLoading check stops a second tap from calling onLoadMore before stopLoadMore.
		if (!mEnablePullLoad || !mHasData || mPullLoading)
			return;
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null)
			mListener.onLoadMore();
	}

	private void setFooterState(int state) {
		// While loading, the progress bar replaces the hint. Otherwise the hint shows the ready
		// text or the normal text.
		mFooterProgress.setVisibility(state == STATE_LOADING ? VISIBLE : INVISIBLE);
		mFooterHint.setVisibility(state == STATE_LOADING ? INVISIBLE : VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private void setHeaderState(int state) {
		// Returning on an unchanged state keeps every move event from restarting the arrow
		// animation.
		if (state == mHeaderState)
			return;
		// Clearing the animation drops a flipped arrow kept by fillAfter, for example after going
		// from ready to loading, so the arrow is upright the next time it shows.
		mHeaderArrow.clearAnimation();
		mHeaderArrow.setVisibility(state == STATE_LOADING ? INVISIBLE : VISIBLE);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? VISIBLE : INVISIBLE);
		// The arrow flips to -180 on entering ready and back to 0 only when going from ready to
		// normal. Leaving loading for normal shows it upright with no animation.
		if (state == STATE_READY)
			rotateArrow(0, -180);
		else if (mHeaderState == STATE_READY && state == STATE_NORMAL)
			rotateArrow(-180, 0);
		mHeaderHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
				: state == STATE_LOADING ? R.string.xlistview_header_hint_loading
						: R.string.xlistview_header_hint_normal);
		mHeaderState = state;
	}

	private void rotateArrow(float from, float to) {
		RotateAnimation anim = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(180);
		// fillAfter keeps the arrow at its end angle after the 180 ms rotation about its center.
		anim.setFillAfter(true);
		mHeaderArrow.startAnimation(anim);
	}

	private int getVisibleHeight() {
		// Reads the height set in LayoutParams, not a measured height, so the value updates as
		// soon as setVisibleHeight runs.
		return mHeaderBox.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderBox.getLayoutParams();
		// Clamped so that an upward drag past closed leaves the header at 0 instead of a negative
		// height.
		lp.height = Math.max(0, height);
		mHeaderBox.setLayoutParams(lp);
	}

	/** 头部内容高度：布局里的固定高度，没有时取实际高度 */
	private int getHeaderHeight() {
		int h = mHeaderContent.getLayoutParams().height;
		// This height is both the threshold for the ready state and the resting height while a
		// refresh runs.
		return h > 0 ? h : mHeaderContent.getHeight();
	}

	private int getBottomMargin() {
		return ((MarginLayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setBottomMargin(int margin) {
		MarginLayoutParams lp = (MarginLayoutParams) mFooterContent.getLayoutParams();
		// Clamped at 0 so that pushing the footer back never yields a negative margin.
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setVisibleHeight((int) delta + getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing)
			setHeaderState(getVisibleHeight() > getHeaderHeight() ? STATE_READY : STATE_NORMAL);
		// Keeps the list pinned to its top so the stretching header stays in view.
		setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		int margin = getBottomMargin() + (int) delta;
		if (mEnablePullLoad && mHasData && !mPullLoading)
			setFooterState(margin > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		setBottomMargin(margin);
	}

	private void resetHeaderHeight() {
		// The target is 0, or the full content height while refreshing. For example, a refreshing
		// header released at 150 px with 60 px of content scrolls by -90 over 400 ms.
		int height = getVisibleHeight(), end = mPullRefreshing ? getHeaderHeight() : 0;
		// This skips a header that is already closed, and a refreshing header already at or below
		// its content height, so that header is never grown.
		if (height == 0 || (mPullRefreshing && height <= end))
			return;
		mScrollBackHeader = true;
		mScroller.startScroll(0, height, 0, end - height, SCROLL_DURATION);
		invalidate();
	}

	private void resetFooterHeight() {
		int margin = getBottomMargin();
		if (margin > 0) {
			mScrollBackHeader = false;
			// Animates the margin from its current value down to 0.
			mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	// 在 dispatchTouchEvent 里跟踪手势，子项（如广告页）接收了按下事件时也能下拉
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is used, so the reading does not depend on the list's own position.
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header handles the move when the first row is visible and the header is open or
			// the finger moves down. Otherwise the footer handles it when the last row is visible
			// and the footer is pulled or the finger moves up. Dividing by 1.8 makes a 90 px drag
			// stretch 50 px.
			if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0))
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			else if (mFooterAdded && getLastVisiblePosition() == getCount() - 1
					&& (getBottomMargin() > 0 || deltaY < 0))
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Releasing a header taller than its content starts a refresh once, then the header
			// springs to its resting height. A footer pulled past 50 px starts a load, then its
			// margin springs back to 0.
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing && getVisibleHeight() > getHeaderHeight()) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListener != null)
						mListener.onRefresh();
				}
				resetHeaderHeight();
			}
			if (mFooterAdded && getLastVisiblePosition() == getCount() - 1) {
				if (getBottomMargin() > PULL_LOAD_MORE_DELTA)
					startLoadMore();
				resetFooterHeight();
			}
			break;
		}
		// Events always reach the ListView, so normal scrolling and item clicks still work during
		// a pull.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// On each frame while the Scroller runs, this applies its current Y to the header or the
		// footer. postInvalidate then asks for the next frame until the animation finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBackHeader)
				setVisibleHeight(mScroller.getCurrY());
			else
				setBottomMargin(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}
}
