package com.bralefen.lashou.view.buff;

import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.utils.LivingLog;

/**
 * The buff of the room's host: whose room it is and the view that shows the running buff.
 */
public class BuffGiftManager {
    private static final String TAG = "BuffGiftManager";
    private static BuffGiftManager instance;

    private String hostUid;
    private BuffGiftView buffGiftView;

    public static synchronized BuffGiftManager getInstance() {
        if (instance == null) {
            instance = new BuffGiftManager();
        }
        return instance;
    }

    public String getHostUid() {
        return hostUid;
    }

    public void setHostUid(String hostUid) {
        this.hostUid = hostUid;
    }

    public void setBuffGiftView(BuffGiftView view) {
        this.buffGiftView = view;
    }

    /**
     * The server refused a buff gift (errno 2215): the host's buff changed meanwhile, so the sender
     * list shown is reloaded.
     */
    public void onSendRejected(GiftModel giftModel) {
        LivingLog.warn(TAG, "buff gift rejected: " + (giftModel == null ? null : giftModel.giftid));
        if (buffGiftView != null) {
            buffGiftView.refreshSenders();
        }
    }
}
