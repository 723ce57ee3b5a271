package com.bralefen.detail.gift.model.tuya.render;

/**
 * What the renderer needs to play a doodle gift: the strokes and how to show them.
 */
public class TuyaRenderInfo {
    public TuyaRenderPointList renderPointList;
    public TuyaRenderScriptBean renderScript;
}
