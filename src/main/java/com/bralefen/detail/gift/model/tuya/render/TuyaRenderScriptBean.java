package com.bralefen.detail.gift.model.tuya.render;

import java.util.List;

/**
 * How a doodle is played: scale of the sender's screen to this one, seconds shown, and the
 * vertical band (portrait and landscape) it is drawn in.
 */
public class TuyaRenderScriptBean {
    public float displayRatio;
    public float displayTime;
    public float displayStartY;
    public float displayEndY;
    public float displayStartLY;
    public float displayEndLY;
    public List<TuyaRenderPointBean> doodles;
}
