package com.bralefen.detail.gift;

import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;

/**
 * One tap on send: where and what is sent, and the custom combo chosen (null for none).
 */
public class GiftSendRequest {
    public SendParams sendParams = new SendParams();
    public GiftCustomRepeatBean customRepeat;

    public static class SendParams {
        public RepeatState repeatState = new RepeatState();
        public String roomId;
        public String giftId;
        public int platform;
        public String proomId;
        /**
         * Seconds that must pass between two accepted sends.
         */
        public float minSendInterval;
        private boolean repeat;

        public void setRepeat(boolean repeat) {
            this.repeat = repeat;
        }
    }

    /**
     * The combo in progress of one gift: when it was last sent, how many taps so far and its id.
     */
    public static class RepeatState {
        public GiftModel gift;
        public long lastSendTime;
        public int repeatNum;
        public String repeatId;
    }
}
