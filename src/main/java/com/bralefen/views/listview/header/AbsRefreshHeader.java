/*
 * Base for pull-to-refresh header views. It holds the refresh state machine and the height values
 * that subclasses use to size themselves. Callers change state through setState or the setStateX
 * shortcuts. setState runs one transition hook for each allowed edge and then stores the new
 * state, so subclasses only have to update the display. Concrete headers implement the sizing and
 * drag methods, and they read normalHeight and visibleHeight to decide when to flip between NORMAL
 * and READY.
 */
package com.bralefen.views.listview.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AbsRefreshHeader extends LinearLayout implements RefreshHeaderInterface {
    public enum State {
        NORMAL, READY, REFRESH, SUCCESS, FAILED
    }

    protected final int baseHeight = 300;
    protected State state = State.NORMAL;
    /**
     * Stays 0 until setHeaderNormalHeight is called. Subclasses use it as the READY threshold and
     * use twice it as the drag limit.
     */
    private int normalHeight = 0;
    /**
     * Starts at -1 so that the first subclass call to setVisiableHeight with any height of 0 or
     * more gets past the equal-height check.
     */
    protected int visibleHeight = -1;
    /**
     * Milliseconds since the epoch, stamped each time the header enters REFRESH.
     */
    protected long stateChangeTime = 0;

    public AbsRefreshHeader(Context context) {
        super(context);
    }

    public AbsRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public State getState() {
        return state;
    }

    public void setHeaderNormalHeight(int headerHeight) {
        normalHeight = headerHeight;
    }

    public int getNormalHeight() {
        return normalHeight;
    }

    public long getStateChangeTime() {
        return stateChangeTime;
    }

    public int getVisibleHeight() {
        return visibleHeight;
    }

    public boolean isNormal() {
        return state == State.NORMAL ? true : false;
    }

    public boolean isReady() {
        return state == State.READY ? true : false;
    }

    /**
     * True in either end state. Subclasses ignore drag offsets while this holds.
     */
    public boolean isFinished() {
        return state == State.FAILED || state == State.SUCCESS;
    }

    public boolean isSuccess() {
        return state == State.SUCCESS ? true : false;
    }

    public boolean isFailed() {
        return state == State.FAILED ? true : false;
    }

    public void setStateNormal() {
        setState(State.NORMAL);
    }

    public void setStateReady() {
        setState(State.READY);
    }

    public void setStateRefresh() {
        setState(State.REFRESH);
    }

    public boolean isRefreshing() {
        return state == State.REFRESH ? true : false;
    }

    public void setStateSuccess() {
        setState(State.SUCCESS);
    }

    public void setStateFailed() {
        setState(State.FAILED);
    }

    /**
     * A request for the current state returns early, so no hook runs twice in a row. Hooks fire
     * only on these edges: NORMAL to READY or REFRESH, READY to REFRESH or NORMAL, REFRESH to
     * SUCCESS, FAILED or NORMAL, and SUCCESS or FAILED to NORMAL. Any other request, for example
     * NORMAL to SUCCESS, still updates state at the end but calls no hook.
     */
    public void setState(State currState) {
        if (state == currState) {
            return;
        }

        if (isNormal()) {
            if (currState == State.READY) {
                onReady();
            }
            else if (currState == State.REFRESH) {
                stateChangeTime = System.currentTimeMillis();
                onRefreshStart();
            }
        }
        else if (isReady()) {
            if (currState == State.REFRESH) {
                stateChangeTime = System.currentTimeMillis();
                onRefreshResume();
            }
            else if (currState == State.NORMAL) {
                onNormal();
            }
        }
        else if (isRefreshing()) {
            if (currState == State.SUCCESS) {
                onSuccess();
            }
            else if (currState == State.FAILED) {
                onFailed();
            }
            else if (currState == State.NORMAL) {
                onRefreshToNormal();
            }
        }
        else if (isSuccess()) {
            if (currState == State.NORMAL) {
                onSuccessToNormal();
            }
        }
        else if (isFailed()) {
            if (currState == State.NORMAL) {
                onFailedToNormal();
            }
        }

        // Stored after the hook runs, so inside a hook getState and the isX checks still report
        // the old state.
        state = currState;
    }

    public abstract void setVisiableHeight(int height);

    public abstract void moveBy(int offset);

    public abstract TextView getStatusView();

    public abstract TextView getTipsView();

    public abstract void setShowTips(boolean isShow);
}
