package com.Pelnotec.model;

/**
 * A picture sequence (sprite) of a segmentation background: frame count and size, and where the
 * frames lie (res_path/image_path/image_prefix + number).
 */
public class PelnotecSpriteBean {
    public int frame_count;
    public int image_w;
    public int image_h;
    public String res_path;
    public String image_path;
    public String image_prefix;
}
