package com.bralefen.detail.gift.model.tuya.render;

import com.bralefen.detail.gift.model.GiftEffectModel;

import java.util.HashMap;
import java.util.List;

/**
 * A parsed doodle: its strokes in drawing order and the effect of each gift drawn, by gift id.
 */
public class TuyaRenderPointList {
    public List<TuyaRenderPointBean> pointList;
    public HashMap<String, GiftEffectModel> giftmap;
}
