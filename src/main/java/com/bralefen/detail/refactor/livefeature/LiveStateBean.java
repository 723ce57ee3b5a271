/*
 * Extends the base screen state with live-room flags: co-hosting (lianmai) activity, song mode, H5
 * plugin support, filtering, forced play, mute, guest access and public-room link. It also derives
 * numeric mode codes from those flags. A single OnLiveDataChangeListener is registered both as the
 * base listener and for the live-only callbacks. A separate listener receives public-room time and
 * link events. Some setters notify their listener and others only store the value. reset()
 * restores the flags for reuse, and clear() drops the live listener but not the public-room one.
 */
package com.bralefen.detail.refactor.livefeature;

import com.bralefen.detail.refactor.AudienceFileter;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.utils.DisplayUtils;
import com.prinono.zego.LiveMode;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

public class LiveStateBean extends BaseStateBean {
    private boolean lianmaiActive = false;
    private boolean songMode = false;
    private boolean h5Enabled = false;
    public boolean filtered;
    public boolean forced;
    public boolean muted;
    private boolean guestAllowed = false;
    private boolean pRoomLinked;

    public long pRoomTime;

    /**
     * setLiveListener keeps this and the base listener in sync; the public-room listener is set
     * independently and clear() does not null it.
     */
    private OnLiveDataChangeListener liveListener;
    private OnPRoomDataChangeListener pRoomListener;

    /**
     * Unlike setTimestamp in the base class, any value is accepted here, including an older one.
     */
    public void setPRoomTime(long timestamp) {
        this.pRoomTime = timestamp;
        if (pRoomListener != null) {
            pRoomListener.onPRoomTimeChanged(timestamp);
        }
    }

    public boolean isLianmaiActive() {
        return lianmaiActive;
    }

    public void setLianmaiActive(boolean lianmaiActive) {
        this.lianmaiActive = lianmaiActive;
        if (liveListener != null) {
            liveListener.onLianmaiActiveChanged(lianmaiActive);
        }
    }

    public boolean isH5Enabled() {
        return h5Enabled;
    }

    public void setH5Enabled(boolean h5Enabled) {
        // The stored flag is the request ANDed with plugin support. Asking for true on an
        // unsupported device stores false, and the listener receives the stored false, not the
        // requested true.
        this.h5Enabled = H5PluginManager.isSupported() && h5Enabled;
        if (liveListener != null) {
            liveListener.onH5EnabledChanged(this.h5Enabled);
        }
    }


    /**
     * Without a feed, nothing changes and no one is notified. The value is written back into
     * feed.setting when present. Song mode is true only for a song feed with switch_allow == 1: a
     * song feed with 2 gives false, as does any non-song feed with 1.
     */
    public void updateSwitchAllow(int switch_allow) {
        if (feed == null) {
            return;
        }
        if (feed.setting != null) {
            feed.setting.switch_allow = switch_allow;
        }
        songMode = feed.isSong() && switch_allow == 1;
        if (liveListener != null) {
            liveListener.onSwitchChanged(songMode);
        }
    }

    public boolean isSongMode() {
        return songMode;
    }

    public void setGuestAllowed(boolean guestAllow) {
        guestAllowed = guestAllow;
    }

    public void setFiltered(boolean filtered) {
        // The listener is notified before the field changes, so during the callback the filtered
        // field and getMode() still report the previous value. The audience filter then gets a
        // LiveMode built from the current orientation and the new flag.
        if (liveListener != null) {
            liveListener.onFilteredChanged(filtered);
        }
        AudienceFileter.setLiveMode(new LiveMode(DisplayUtils.isLandscape(), false, false, false, false, false, filtered, false));
        this.filtered = filtered;
    }

    public boolean isGuestAllowed() {
        return guestAllowed;
    }

    public void setPRoomLinked(boolean pRoomLinked) {
        this.pRoomLinked = pRoomLinked;
    }

    public boolean isPRoomLinked() {
        return pRoomLinked;
    }

    /**
     * The base reset already clears anchorList, paused and hidden and notifies
     * onTimestampChanged(0). This override additionally clears the live flags. muted and pRoomTime
     * keep their values.
     */
    @Override
    public void reset() {
        super.reset();
        anchorList.clear();
        lianmaiActive = false;
        songMode = false;
        h5Enabled = false;
        paused = false;
        refreshing = false;
        pRoomLinked = false;
        filtered = false;
        guestAllowed = false;
        forced = false;
        hidden = false;
    }

    /**
     * pRoomListener survives clear(); only setPRoomListener replaces it.
     */
    @Override
    public void clear() {
        super.clear();
        liveListener = null;
    }

    public void onLianmaiPush(PushLianmaiBean bean) {
        if (liveListener != null) {
            liveListener.onLianmaiPush(bean);
        }
    }

    /**
     * Registering through super makes the base class's relayed events reach the same object.
     * Calling setListener alone would leave liveListener null and silence the live-only callbacks.
     */
    public void setLiveListener(OnLiveDataChangeListener listener) {
        super.setListener(listener);
        liveListener = listener;
    }

    public void onPkInfo(LinkPkGetPkInfoBean bean) {
        if (liveListener != null) {
            liveListener.onPkInfo(bean);
        }
    }

    public int getMode() {
        if (filtered) {
            return 20;
        }
        return 1;
    }

    // Checked in priority order: forced, linked public room, filtered
    public int getPlayMode() {
        if (forced) {
            return 25;
        }
        if (pRoomLinked) {
            return 17;
        }
        if (filtered) {
            return 20;
        }
        return 1;
    }

    public void onPRoomLink(PRoomLinkBean bean) {
        if (pRoomListener != null) {
            pRoomListener.onPRoomLinkChanged(bean);
        }
    }

    public String getPublicRoom() {
        // Returns an empty string when no feed is loaded, and otherwise the feed's value as it is.
        if (feed == null) {
            return "";
        }
        return feed.publicroom;
    }

    /**
     * Like setGuestAllowed, setPRoomLinked and setMuted, this only stores the flag and notifies no
     * listener.
     */
    public void setForced(boolean sw) {
        forced = sw;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setPRoomListener(OnPRoomDataChangeListener listener) {
        pRoomListener = listener;
    }

    /**
     * Receives the base events as well as the live-only ones, because setLiveListener registers
     * the same object for both.
     */
    public interface OnLiveDataChangeListener extends OnDataChangeListener {
        void onLianmaiActiveChanged(boolean active);

        void onH5EnabledChanged(boolean enabled);

        void onSwitchChanged(boolean songMode);

        void onFilteredChanged(boolean filtered);

        void onLianmaiPush(PushLianmaiBean bean);

        void onPkInfo(LinkPkGetPkInfoBean bean);
    }

    /**
     * Kept apart from OnLiveDataChangeListener and registered only through setPRoomListener.
     */
    public interface OnPRoomDataChangeListener {
        void onPRoomTimeChanged(long time);

        void onPRoomLinkChanged(PRoomLinkBean bean);
    }

}
