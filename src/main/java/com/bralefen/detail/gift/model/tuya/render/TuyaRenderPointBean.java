package com.bralefen.detail.gift.model.tuya.render;

import java.util.List;

/**
 * One stroke of a doodle: the gift drawn along it, the folder of that gift's effect and the
 * points as x,y pairs one after the other.
 */
public class TuyaRenderPointBean {
    public String giftid;
    public String path;
    public List<Integer> pointArray;
}
