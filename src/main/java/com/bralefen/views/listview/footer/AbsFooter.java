/*
 * Tracks a footer's three display states (normal, loading and no more items) and turns each change
 * of state into a single call to a show method that the subclass implements, chosen by both the
 * old and the new state. It also stores the two footer strings, a normal height and the last
 * visible height applied by the subclass's setVisiableHeight.
 */
package com.bralefen.views.listview.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bralefen.baseui.R;
import com.bralefen.utils.StringUtilsLite;

public abstract class AbsFooter extends LinearLayout implements Footer {
	protected int visibleHeight = -1; // 为了保证第一次触发事件，初始值设为-1
	/**
	 * Zero until setFooterNormalHeight is called; RefreshFooterExample.onPull uses it as a floor
	 * and, doubled, as a cap.
	 */
	private int footerNormalHeight;
	private String footText = StringUtilsLite.getString(R.string.listview_nomore);
	private String footLoadingText = StringUtilsLite.getString(R.string.listview_loading);

	public AbsFooter(Context context) {
		super(context);
	}

	public AbsFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFooterNormalHeight(int footerNormalHeight) {
		this.footerNormalHeight = footerNormalHeight;
	}

	public int getFooterNormalHeight() {
		return footerNormalHeight;
	}

	public void setStateNormal() {
		setState(State.NORMAL);
	}

	public boolean isStateNormal() {
		return state == State.NORMAL;
	}

	public void setStateRefresh() {
		setState(State.REFRESH);
	}

	public boolean isStateRefresh() {
		return state == State.REFRESH;
	}

	public void setStateNoMore() {
		setState(State.NO_MORE);
	}

	public boolean isStateNoMore() {
		return state == State.NO_MORE;
	}

	enum State {
		NORMAL, REFRESH, NO_MORE
	}

	private State state = State.NORMAL;

	/**
	 * Setting the current state again does nothing, so no show method repeats. The old state picks
	 * the method, e.g. REFRESH to NO_MORE calls showNoMoreFromRefresh. The field changes only
	 * after that call returns, so isState checks inside a show method still report the old state.
	 */
	private void setState(State status) {

		if (state == status) {
			return;
		}

		if (isStateNormal()) {
			if (status == State.REFRESH) {
				showRefreshing();
			} else if (status == State.NO_MORE) {
				showNoMore();
			}
		} else if (isStateRefresh()) {
			if (status == State.NORMAL) {
				showNormal();
			} else if (status == State.NO_MORE) {
				showNoMoreFromRefresh();
			}
		} else if (isStateNoMore()) {
			if (status == State.NORMAL) {
				showNormalFromNoMore();
			} else if (status == State.REFRESH) {
				showRefreshingFromNoMore();
			}
		}

		state = status;

	}

	public int getVisibleHeight() {
		return visibleHeight;
	}

	public void setFootText(String footText) {
		this.footText = footText;
	}

	/**
	 * Adds to the current bottom padding instead of replacing it, so repeated calls accumulate.
	 */
	public void addBottomPadding(int bottomPadding) {
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + bottomPadding);
	}

	public String getFootText() {
		return footText;
	}

	public void setFootLoadingText(String footLoadingText) {
		this.footLoadingText = footLoadingText;
	}

	public String getFootLoadingText() {
		return footLoadingText;
	}

	public abstract void onPull(int dy);

	public abstract void setVisiableHeight(int height);
}
