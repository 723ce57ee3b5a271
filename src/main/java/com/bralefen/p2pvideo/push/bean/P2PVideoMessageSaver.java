package com.bralefen.p2pvideo.push.bean;

import com.bralefen.push.bean.P2PVideoInviteBean;

/**
 * Keeps the one-to-one video invite that arrived while the app was in the background, until the
 * app comes to the foreground and takes it.
 */
public class P2PVideoMessageSaver {

    public static final Companion Companion = new Companion();

    private static final P2PVideoMessageSaver INSTANCE = new P2PVideoMessageSaver();

    private P2PVideoInviteBean invite;

    public static final class Companion {
        private Companion() {
        }

        public P2PVideoMessageSaver getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Saves an invite, replacing any earlier one.
     */
    public synchronized void saveInvite(P2PVideoInviteBean bean) {
        invite = bean;
    }

    /**
     * Takes the saved invite (null when none): it is handed out once.
     */
    public synchronized P2PVideoInviteBean getInviteBean() {
        P2PVideoInviteBean bean = invite;
        invite = null;
        return bean;
    }
}
