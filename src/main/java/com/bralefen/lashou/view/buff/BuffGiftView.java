package com.bralefen.lashou.view.buff;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The host's running buff in the live room: a countdown to its end. A tap opens the list of its
 * senders (BuffSenderDialogWrapper).
 */
public class BuffGiftView extends TextView {

    public static class BuffInfo {
        public String buff_type;
        public String icon;
        public long endtime;
    }

    BuffInfo buffInfo;
    /** The server's time (seconds) when the end time was last set. */
    private long serverTime;
    private long endTime;
    private final BuffSenderDialogWrapper dialogWrapper;

    public BuffGiftView(Context context) {
        this(context, null);
    }

    public BuffGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dialogWrapper = new BuffSenderDialogWrapper(this);
        setVisibility(GONE);
    }

    public void setBuffInfo(BuffInfo info) {
        buffInfo = info;
        if (info == null) {
            onBuffEnd();
            return;
        }
        setEndTime(info.endtime, true);
    }

    public String getBuffType() {
        return buffInfo == null ? null : buffInfo.buff_type;
    }

    public void setTime(long time) {
        serverTime = time;
    }

    /**
     * @param show true shows the view with the time left from the last server time
     */
    public void setEndTime(long endTime, boolean show) {
        this.endTime = endTime;
        long left = Math.max(0, endTime - serverTime);
        setText(String.format("%02d:%02d", left / 60, left % 60));
        if (show) {
            setVisibility(VISIBLE);
        }
    }

    public long getEndTime() {
        return endTime;
    }

    void refreshSenders() {
        dialogWrapper.refreshSenders(false);
    }

    public void onBuffEnd() {
        buffInfo = null;
        setVisibility(GONE);
        dialogWrapper.resetAndDismiss();
    }
}
