/*
 * Three final lists collect effects by kind through the add methods. The fields cannot be
 * reassigned, only their contents changed. The add methods keep duplicates and nulls exactly as
 * given.
 */
package com.bralefen.detail.gift.preload;

import com.bralefen.detail.gift.model.GiftEffectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The effects still to fetch, by the manager that fetches them.
 */
public class GiftResList {
    public final List<GiftEffectModel> videoList = new ArrayList<>();
    public final List<GiftEffectModel> faceAnimList = new ArrayList<>();
    public final List<GiftEffectModel> repeatList = new ArrayList<>();

    public void addVideo(GiftEffectModel effect) {
        videoList.add(effect);
    }

    public void addFaceAnim(GiftEffectModel effect) {
        faceAnimList.add(effect);
    }

    public void addRepeat(GiftEffectModel effect) {
        repeatList.add(effect);
    }
}
