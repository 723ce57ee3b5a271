/*
 * Stand-in for the social share library's listener holder: the screen that starts a share
 * registers its listener here, the share screen hands the channel's result to it.
 */
package com.rallavel.lib.asocial.constant;

import com.rallavel.lib.asocial.share.ShareListener;

public class ShareListenerAgent {

    private static ShareListener listener;

    public static synchronized void setListener(ShareListener l) {
        listener = l;
    }

    public static synchronized ShareListener getListener() {
        return listener;
    }
}
