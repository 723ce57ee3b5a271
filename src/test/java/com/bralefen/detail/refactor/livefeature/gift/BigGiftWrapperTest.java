/*
 * Builds ChatGift objects by hand and feeds them to a BigGiftWrapper created with null arguments,
 * checking after each enqueue and after playNextGift which gift is current and how many are
 * waiting.
 */
package com.bralefen.detail.refactor.livefeature.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * While a big gift plays the others wait; a largev gift waits ahead of the ordinary ones and is
 * the next to play.
 */
@RunWith(RobolectricTestRunner.class)
public class BigGiftWrapperTest {

    /**
     * Fills only the gift id and name, the sender uid and nickname, and largev; each derived
     * string reuses the id, so the gifts stay distinct.
     */
    private static ChatGift gift(String id, int largev) {
        ChatGift gift = new ChatGift();
        gift.mGiftBean = new GiftBean();
        gift.mGiftBean.giftid = id;
        gift.mGiftBean.giftname = "gift " + id;
        gift.mAuthorBean = new AuchorBean();
        gift.mAuthorBean.uid = "10" + id;
        gift.mAuthorBean.nickname = "sender" + id;
        gift.largev = largev;
        return gift;
    }

    @Test
    public void largevGiftWaitsAheadOfOrdinaryGiftsAndPlaysNext() {
        BigGiftWrapper wrapper = new BigGiftWrapper(null, null, null);
        ChatGift first = gift("1", 0);
        wrapper.enqueueGift(first);
        assertSame(first, wrapper.getCurrentGift());
        // With nothing playing, the first gift starts at once instead of waiting, so the queue
        // stays empty.
        assertEquals(0, wrapper.getQueueSize());

        wrapper.enqueueGift(gift("2", 0));
        ChatGift large = gift("3", 1);
        wrapper.enqueueGift(large);
        assertEquals(2, wrapper.getQueueSize());

        wrapper.playNextGift();
        assertSame(large, wrapper.getCurrentGift());
        assertEquals(1, wrapper.getQueueSize());
    }
}
