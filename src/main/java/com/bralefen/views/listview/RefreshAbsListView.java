/*
 * A base ListView for pull-to-refresh lists. It stores timing values, enable flags and listener
 * references, and sends each touch event to one of three abstract hooks before ListView handles
 * the event as usual. When both header and footer refresh are disabled, the hooks are skipped.
 * measureView lets subclasses size a child before it is laid out. The Refresh methods are left to
 * subclasses.
 */
package com.bralefen.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public abstract class RefreshAbsListView extends ListView implements Refresh{

	private static final int DEFAULT_REFRESH_MIN_TIME = 1000;

	private static final int DEFAULT_FINISH_STAY_TIME = 100;

	private static final int DEFAULT_SCROLL_BACK_TIME = 150;

	public RefreshAbsListView(Context context) {
		super(context);

	}

	public RefreshAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshAbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Setters take any value unchecked; these timings are only stored and returned here for
	 * subclasses to read.
	 */
	public void setRefreshMinTime(int refreshMinTime) {
		this.refreshMinTime = refreshMinTime;
	}

	public void setFinishStayTime(int finishStayTime){
		this.finishStayTime = finishStayTime;
	}

	public void setScrollBackTime(int scrollBackTime) {
		this.scrollBackTime = scrollBackTime;
	}


	public int getRefreshMinTime() {
		return refreshMinTime;
	}


	public int getFinishStayTime() {
		return finishStayTime;
	}

	public int getScrollBackTime() {
		return scrollBackTime;
	}

	public void setHeaderRefreshEnable(boolean enable) {
		headerRefreshEnable = enable;
	}

	public void setFooterRefreshEnable(boolean enable) {
		footerRefreshEnable = enable;
	}

	public boolean isHeaderRefreshEnable() {
		return headerRefreshEnable;
	}

	public boolean isFooterRefreshEnable() {
		return footerRefreshEnable;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}


	public void setOnTouchGestureMode(OnTouchGestureMode onTouchGestureMode) {
		this.onTouchGestureMode = onTouchGestureMode;
	}

	public void setFirstPullCallBackInterface(FirstPullCallBackInterface firstPullCallBackInterface) {
		this.firstPullCallBackInterface = firstPullCallBackInterface;
	}

	/**
	 * Hooks get the raw event before ListView processes it. Their results cannot change what
	 * onTouchEvent returns.
	 */
	protected abstract void onTouchDown(MotionEvent event);

	protected abstract void onTouchMove(MotionEvent event);

	protected abstract void onTouchUp(MotionEvent event);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With both refresh directions off, the list behaves as a plain ListView.
		if (!isHeaderRefreshEnable() && !isFooterRefreshEnable()) {
			return super.onTouchEvent(event);
		}

		int action = event.getAction();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				onTouchMove(event);
				break;
			// Every action other than DOWN and MOVE goes to onTouchUp, including UP, CANCEL and
			// multi-touch pointer actions, because getAction is not masked.
			default:
				onTouchUp(event);
				break;
		}

		// The return value is always ListView's own result, so scrolling and clicks keep working.
		return super.onTouchEvent(event);
	}

	private boolean headerRefreshEnable = true;

    private boolean footerRefreshEnable = true;

	protected OnRefreshListener onRefreshListener = null;

	protected FirstPullCallBackInterface firstPullCallBackInterface = null;

	protected OnTouchGestureMode onTouchGestureMode = null;

	/**
	 * These two listeners have no setters in this class, so only code that can reach the protected
	 * field assigns them.
	 */
	protected OnPullStartListener pullStartListener = null;

	protected OnPullDragListener pullDragListener = null;

	private int refreshMinTime = DEFAULT_REFRESH_MIN_TIME;

    private int finishStayTime = DEFAULT_FINISH_STAY_TIME;

    private int scrollBackTime = DEFAULT_SCROLL_BACK_TIME;

	public interface OnRefreshListener {
		void onRefresh();

        void onLoadMore();
	}

	public interface OnPullStartListener {
		void onPullStart();
	}

	public interface OnPullDragListener {
		void onPullDown(int headerHeight);

		void onPullUp(int headerHeight);

		void onRelease(int headerHeight);
	}

	public interface FirstPullCallBackInterface {
		void onFirstPull();
	}

	public interface OnTouchGestureMode {
		void onGestureStart(int firstvisiablePosition);

		void onGestureChange(int totalOff);

		void onGestureEnd(int onTopping);
	}

	/**
	 * Measures a child so its measured size can be read before layout.
	 */
	protected void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		// Missing params are replaced with match_parent width and wrap_content height for this
		// measurement only; they are not set on the child.
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// With a parent spec of 0, the width is exact only for a fixed pixel width, and
		// match_parent or wrap_content becomes unspecified.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed height such as 120 is measured exactly, while wrap_content, match_parent or 0
		// let the child choose its own height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

}
