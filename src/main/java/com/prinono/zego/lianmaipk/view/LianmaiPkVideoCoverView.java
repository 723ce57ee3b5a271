package com.prinono.zego.lianmaipk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prinono.zego.lianmaipk.callback.LianmaiPkManager;

/**
 * The cover over a co-host's video during a PK: it belongs to the guest uid and shows only while
 * enabled.
 */
public class LianmaiPkVideoCoverView extends FrameLayout {
    private LianmaiPkManager pkManager;
    private String uid;

    public LianmaiPkVideoCoverView(Context context) {
        super(context);
    }

    public LianmaiPkVideoCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLianmaiPkManager(LianmaiPkManager manager) {
        this.pkManager = manager;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** A disabled cover is hidden. */
    public void setCoverEnabled(boolean enabled) {
        setVisibility(enabled ? VISIBLE : GONE);
    }
}
