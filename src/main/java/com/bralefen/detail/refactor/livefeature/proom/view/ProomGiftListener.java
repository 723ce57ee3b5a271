package com.bralefen.detail.refactor.livefeature.proom.view;

import com.bralefen.bean.AuchorBean;

/**
 * Told when a gift's banner is shown, so the private room can mark the seat of its receiver.
 */
public interface ProomGiftListener {
    /**
     * @param receiver the gift's receiver
     * @param icon     the gift's animation icon
     * @param type     which kind of display showed it (2: the big gift banner)
     */
    void onGiftShow(AuchorBean receiver, String icon, int type);
}
