/*
 * Holds the view state of one live-detail screen (feed, anchor, anchor list, pause/hidden flags,
 * gift time, server timestamp, room config) and forwards each change to a single
 * OnDataChangeListener. Most mutators update a field and then notify the listener if one is set.
 * The pass-through on* methods only relay an event and store nothing. Gift time and timestamp only
 * move forward, and gift days are compared against the static GiftConstant.cacheDay, which every
 * instance shares. reset() restores the state for reuse but keeps the listener, while clear()
 * drops the listener and the anchor list.
 */
package com.bralefen.detail.refactor;

import com.engine.logfile.LogManager;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.user.bean.UserBean;
import com.prinono.zego.bean.LiveRoomConfigBean;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class BaseStateBean {
    public boolean hidden;
    public boolean refreshing;
    public LiveFeed feed;
    public String liveId;
    public AuchorBean anchor;
    public List<AuchorBean> anchorList = new ArrayList<>();
    public int position;
    public boolean paused;
    public int count = 0;
    public boolean showing;
    public long giftTime;
    public TreeMap<String, String> giftMap;
    /**
     * Only setTimestamp moves this forward; reset() is the one path that lowers it back to zero.
     */
    private long timestamp;
    public OnDataChangeListener listener;

    private boolean ready;
    private LiveRoomConfigBean roomConfig;

    public boolean getReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Moves to a newer day by taking the given time even if it is smaller. Within the same day,
     * the time is only replaced when it is not older. Older days are ignored and nobody is
     * notified. Example with cacheDay=5 and giftTime=100: (6, 50) sets cacheDay=6 and giftTime=50
     * and notifies. Then (6, 40) is ignored because 40 < 50, and (5, 999) is ignored because 5 <
     * 6. Because cacheDay is static, a newer day seen by one instance makes that day's older times
     * stale for all of them.
     */
    public void updateGiftDay(long day, long time) {
        if (day > GiftConstant.cacheDay) {
            LogManager.getInstance().e("gift day = today:" + day + " - cacheday:" + GiftConstant.cacheDay);
            GiftConstant.cacheDay = day;
            this.giftTime = time;
            if (this.listener != null) {
                this.listener.onGiftChanged(giftTime);
            }
        } else {
            if (day == GiftConstant.cacheDay && time >= this.giftTime) {
                this.giftTime = time;
                if (this.listener != null) {
                    this.listener.onGiftChanged(giftTime);
                }
            }
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        // The comparison uses <=, so an equal timestamp still notifies the listener again. Smaller
        // values are dropped silently.
        if (this.timestamp <= timestamp) {
            this.timestamp = timestamp;
            if (listener != null) {
                listener.onTimestampChanged(timestamp);
            }
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setListener(OnDataChangeListener listener) {
        this.listener = listener;
    }

    public void onFollowChanged(boolean followed, UserBean user) {
        // With no anchor loaded, the change is neither stored nor reported to the listener.
        if (anchor != null) {
            anchor.followed = followed;
            if (this.listener != null) {
                this.listener.onFollowChanged(followed, user);
            }
        }
    }

    /**
     * Same as onFollowChanged(false, …), but it reports through the separate onUnfollowed
     * callback.
     */
    public void onUnfollowed(UserBean userBean) {
        if (anchor != null) {
            anchor.followed = false;
            if (listener != null) {
                listener.onUnfollowed(userBean);
            }
        }
    }

    public void setRoomConfig(LiveRoomConfigBean bean) {
        roomConfig = bean;
        if (listener != null) {
            listener.onRoomConfigChanged(roomConfig);
        }
    }

    public boolean hasAnchorAndFeed() {
        return anchor != null && feed != null;
    }

    public void onSimuPush(PushSimuBean bean) {
        if (listener != null) {
            listener.onSimuPush(bean);
        }
    }

    public void onRefresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void onUnReadNumChanged(MessageUnReadNumBean bean) {
        if (listener != null) {
            listener.onUnReadNumChanged(bean);
        }
    }

    public void onFlagChanged(boolean visible) {
        if (listener != null) {
            listener.onFlagChanged(visible);
        }
    }

    public void onIntegerChanged(Integer state) {
        if (listener != null) {
            listener.onIntegerChanged(state);
        }
    }

    public void onEnd() {
        if (listener != null) {
            listener.onEnd();
        }
    }

    public void onActiveDialogPush(PushActiveDialogBean bean) {
        if (listener != null) {
            listener.onActiveDialogPush(bean);
        }
    }

    /**
     * Zeroes the field first so that setTimestamp(0) passes its <= check and tells the listener
     * the time was reset to 0. Feed, anchor, liveId, position and roomConfig are kept.
     */
    public void reset() {
        timestamp = 0;
        setTimestamp(timestamp);
        giftTime = 0;
        paused = false;
        count = 0;
        hidden = false;
        anchorList.clear();
        ready = false;
    }

    /**
     * Unlike reset(), this leaves the flags and counters untouched. After this call, no notifying
     * method reaches a listener until setListener is called again.
     */
    public void clear() {
        anchorList.clear();
        listener = null;
    }

    /**
     * Callback set for every event BaseStateBean relays; LiveStateBean's listener interface
     * extends it.
     */
    public interface OnDataChangeListener {
        //FOLLOW
        void onFollowChanged(boolean followed, UserBean userBean);

        void onUnfollowed(UserBean userBean);

        //GIFT
        void onGiftChanged(long time);

        //MESSAGE
        void onUnReadNumChanged(MessageUnReadNumBean bean);

        //TIME
        void onTimestampChanged(long time);

        //ROOM CONFIG
        void onRoomConfigChanged(LiveRoomConfigBean bean);

        //PUSH
        void onSimuPush(PushSimuBean bean);

        void onActiveDialogPush(PushActiveDialogBean bean);

        void onRefresh();

        void onFlagChanged(boolean visible);

        void onIntegerChanged(Integer state);

        void onEnd();
    }
}
