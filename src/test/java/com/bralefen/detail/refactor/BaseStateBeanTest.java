/*
 * Drives a BaseStateBean through a fixed run of gift-day updates and timestamp sets, records as a
 * string each listener callback it fires, then checks the cached day, the gift time, the timestamp
 * and the exact callback list. GiftConstant.cacheDay is a static that the test seeds before
 * building the state and that updateGiftDay then moves.
 */
package com.bralefen.detail.refactor;

import static org.junit.Assert.assertEquals;

import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.user.bean.UserBean;
import com.prinono.zego.bean.LiveRoomConfigBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The room state's gift time follows the newest gift day, and its timestamp never goes back. */
public class BaseStateBeanTest {

    /**
     * Gets one entry per gift or timestamp callback, in call order, so the last assertion checks
     * both which updates notified and their order.
     */
    private final List<String> told = new ArrayList<>();

    /**
     * Only the gift and timestamp callbacks record anything; every other callback has an empty
     * body.
     */
    private final BaseStateBean.OnDataChangeListener listener = new BaseStateBean.OnDataChangeListener() {
        @Override public void onFollowChanged(boolean followed, UserBean userBean) { }
        @Override public void onUnfollowed(UserBean userBean) { }
        @Override public void onGiftChanged(long time) { told.add("gift " + time); }
        @Override public void onUnReadNumChanged(MessageUnReadNumBean bean) { }
        @Override public void onTimestampChanged(long time) { told.add("time " + time); }
        @Override public void onRoomConfigChanged(LiveRoomConfigBean bean) { }
        @Override public void onSimuPush(PushSimuBean bean) { }
        @Override public void onActiveDialogPush(PushActiveDialogBean bean) { }
        @Override public void onRefresh() { }
        @Override public void onFlagChanged(boolean visible) { }
        @Override public void onIntegerChanged(Integer state) { }
        @Override public void onEnd() { }
    };

    @Test
    public void giftTimeFollowsTheNewestDayAndTimestampOnlyGrows() {
        // Seeded to 5, so the first two updates fall on the cached day, one later update is newer
        // and one is older.
        GiftConstant.cacheDay = 5;
        BaseStateBean state = new BaseStateBean();
        state.setListener(listener);

        state.updateGiftDay(5, 900);   // same day, later time
        state.updateGiftDay(5, 100);   // same day, earlier time: ignored
        state.updateGiftDay(6, 100);   // newer day wins whatever its time
        state.updateGiftDay(4, 5000);  // older day: ignored
        assertEquals(6, GiftConstant.cacheDay);
        assertEquals(100, state.giftTime);

        state.setTimestamp(50);
        state.setTimestamp(40);
        assertEquals(50, state.getTimestamp());
        // Trace: 900 notifies, 100 on day 5 is dropped, day 6 notifies 100, and day 4 is dropped;
        // timestamp 50 notifies and 40 is dropped, which leaves three entries.
        assertEquals("[gift 900, gift 100, time 50]", told.toString());
    }
}
