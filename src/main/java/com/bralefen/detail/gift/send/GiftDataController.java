package com.bralefen.detail.gift.send;

import java.util.ArrayList;
import java.util.List;

/**
 * 送礼 repeatId 的缓存与管理<br>
 */
public class GiftDataController {

    /**
     * 已生成 repeatId 的送礼记录
     */
    private List<GiftDataBean> beans;
    private int repeatCounter;

    public GiftDataController() {
        // Only custom (repeat) sends are kept, as only they are looked up again; entries are
        // never removed.
        beans = new ArrayList<>();
    }

    /**
     * 处理单个 id<br>
     * 如果 id 未在缓存中，则生成新的 id 并缓存<br>
     * 否则直接返回缓存的 id
     *
     * @param giftId      礼物 id
     * @param authorUid   送礼者 id
     * @param receiverUid 接受者 id
     * @param isCustom    repeat
     * @param isFirst     是否为多人送礼
     *
     * @return 从 1 开始数的 id
     */
    public String getRepeatId(String giftId,
                              String authorUid,
                              String receiverUid,
                              boolean isCustom,
                              boolean isFirst) {
        // A cached id is reused only when isCustom is true and gift, author, receiver and isFirst
        // all match. With isCustom false a new id is always made. The stored isCustom is never
        // compared.
        for (GiftDataBean bean : beans) {
            if (bean.giftId.equals(giftId)
                    && bean.authorUid.equals(authorUid)
                    && bean.receiverUid.equals(receiverUid) && isCustom && bean.isFirst == isFirst) {
                return bean.repeatId;
            }
        }
        // The counter starts at 0 and increments first, so ids run "repeatId1", "repeatId2", and
        // so on. The callers in GiftAnimManager are synchronized on the manager that owns this
        // controller.
        repeatCounter++;
        GiftDataBean bean = new GiftDataBean();
        bean.authorUid = authorUid;
        bean.giftId = giftId;
        bean.receiverUid = receiverUid;
        bean.isCustom = isCustom;
        bean.isFirst = isFirst;
        bean.repeatId = String.format("repeatId" + repeatCounter);
        if (isCustom) {
            beans.add(bean);
        }
        return bean.repeatId;
    }

    /**
     * 处理多个 id
     *
     * @param giftId      礼物 id
     * @param authorUid   送礼者 id
     * @param receiverUid 接受者 id
     * @param isCustom    repeat
     *
     * @return 每个接受者对应的 id
     */
    public List<String> getRepeatIds(String giftId,
                                     String authorUid,
                                     List<String> receiverUid,
                                     boolean isCustom) {
        List<String> repeatIds = new ArrayList<>();
        // Ids come back in receiver order, all under the multi-target key isFirst true.
        for (int i = 0; i < receiverUid.size(); i++) {
            String repeatId = getRepeatId(giftId, authorUid, receiverUid.get(i), isCustom, true);
            repeatIds.add(repeatId);
        }
        return repeatIds;
    }

    static class GiftDataBean {

        String authorUid;
        String receiverUid;
        String giftId;
        String repeatId;
        boolean isCustom;
        boolean isFirst;

        private GiftDataBean() {}
    }
}
