/*
 * Holds settings for a face effect pipeline: a makeup mode, an image rotation, a face shape type
 * and a float level for each FLAG_ index constant. Setters store values as given with no range
 * checks.
 */
package com.alberen.utils;

public class EffectParams {

    // face shape
    public static final int FACE_SHAPE_NONE = 0;
    public static final int FACE_SHAPE_FAT = 1;
    public static final int FACE_SHAPE_BIGMOUTH = 2;
    public static final int FACE_SHAPE_MAX = 3;

    // effect parameter index
    public static final int FLAG_RATIO_LEVEL = 0;
    public static final int FLAG_SOFT_LEVEL = 1;
    public static final int FLAG_WHITE_LEVEL = 2;
    public static final int FLAG_SATURATE_LEVEL = 3;
    public static final int FLAG_CONSRAST_LEVEL = 4;
    public static final int FLAG_SL_LEVEL = 5;
    public static final int FLAG_XL_LEVEL = 6;
    public static final int FLAG_SB_LEVEL = 7;
    public static final int FLAG_EYE_LEVEL = 8;
    public static final int FLAG_CUBE_LEVEL = 9;
    /**
     * FLAG_SHAPE_LEVEL is the highest index and sizes the parameter array, so a new index above it
     * also needs the array size changed.
     */
    public static final int FLAG_SHAPE_LEVEL = 10;

    // face keypoints
    public static final int FACE_POINTS = 95;

    private int makeupMode = 1;

    /**
     * Defaults to 270 and is returned unchanged until setImgRotate replaces it.
     */
    private int imgRotate = 270;

    /**
     * The default 0 equals FACE_SHAPE_NONE.
     */
    private int faceShapeType = 0;

    /**
     * One slot per effect parameter index, valid indices 0 to FLAG_SHAPE_LEVEL; any other index makes
     * set_effect_param and get_effect_param throw ArrayIndexOutOfBoundsException.
     */
    private float[] m_param_array =
            new float[FLAG_SHAPE_LEVEL + 1];


    public void set_makeup_mode(int mode) {
        this.makeupMode = mode;
    }

    public int get_makeup_mode() {
        return this.makeupMode;
    }

    /**
     * Only two slots get defaults; Java zero-fills the rest, so get_effect_param(FLAG_WHITE_LEVEL)
     * returns 0.0 until set.
     */
    public EffectParams() {
        m_param_array[FLAG_RATIO_LEVEL] = 0.6f;
        m_param_array[FLAG_SOFT_LEVEL] = 0.5f;
    }

    /**
     * Overwrites the slot without clamping, so any float, negatives included, is kept.
     */
    public void set_effect_param(int effect_index, float value) {
        m_param_array[effect_index] = value;
    }

    public float get_effect_param(int index) {
        return m_param_array[index];
    }

    public int getImgRotate() {
        return imgRotate;
    }

    public void setImgRotate(int imgRotate) {
        this.imgRotate = imgRotate;
    }

    public int getFaceShapeType() {
        return faceShapeType;
    }

    public void setFaceShapeType(int faceShapeType) {
        this.faceShapeType = faceShapeType;
    }
}
