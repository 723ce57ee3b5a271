package com.bralefen.video_render;

/**
 * A 3D effect request; the render view shows none (showEffect3D answers false).
 */
public class EffectInfo3D {
}
