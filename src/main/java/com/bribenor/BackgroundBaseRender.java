/*
 * Draws a shaded background from interleaved vertex data, where each vertex is six floats: two for
 * x/y position, then four for RGBA color, all stored in one direct float buffer. The constructor
 * or setPointsAndColors fills that buffer, and onConfigGLResource reports failure until it exists.
 * onInitGLResource builds the shader program once, and onDrawTargetSurface binds both attributes
 * to the same buffer and draws mSize vertices. setPointsAndColors is accepted only on the base
 * class's work thread, and it rewrites the buffer that the draw reads.
 */
package com.bribenor;

import com.nativecore.utils.LogDebug;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 提供点着色的背景
 */
public class BackgroundBaseRender extends BaseRender {

    private static final String TAG = "BaseRender.BackgroundBaseRender";

    private static final String VERTEX_SHADER = "attribute vec4 a_Position;\n" +
            "attribute vec4 a_Color;\n" +
            "varying vec4 v_Color;\n" +
            "void main() {\n" +
            "    gl_Position = a_Position;\n" +
            "    v_Color = a_Color;\n" +
            "}";

    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec4 v_Color;\n" +
            "void main() {\n" +
            "    gl_FragColor = v_Color;\n" +
            "}";

    private FloatBuffer mPointsAndColors;
    private int mSize = 0;

    /**
     * Data is stored only when its length is a multiple of six and covers at least three vertices;
     * otherwise the buffer stays null, so onConfigGLResource returns -1. For example, 12 floats
     * set mSize to 2 but allocate nothing.
     */
    public BackgroundBaseRender(float[] pointsandColors) {
        super();
        if (pointsandColors != null && pointsandColors.length % 6 == 0) {
            mSize = pointsandColors.length / 6;
            if (mSize >= 3) {
                // Four bytes per float, in native order so GL reads the floats as the CPU wrote
                // them; three vertices (18 floats) take 72 bytes.
                mPointsAndColors = ByteBuffer.allocateDirect(pointsandColors.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
                mPointsAndColors.put(pointsandColors);
            }
        }
    }

    /**
     * Returns 0 on success, or -1 when called off the work thread or given invalid data; in both
     * failure cases the previous vertices and mSize are left unchanged.
     */
    public int setPointsAndColors(float[] pointsandColors) {
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "setPointsAndColors() error! (getWorkThread() != Thread.currentThread())");
            return -1;
        }

        if (pointsandColors != null && pointsandColors.length % 6 == 0 && pointsandColors.length / 6 >= 3) {
            mSize = pointsandColors.length / 6;
            // 缓冲区不存在或容量不足时重新分配，否则从头覆盖
            if (mPointsAndColors == null || mPointsAndColors.capacity() < pointsandColors.length) {
                mPointsAndColors = ByteBuffer.allocateDirect(pointsandColors.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
            } else {
                // clear() resets position to zero and limit to capacity, so put() writes from the
                // start; leftover floats from an earlier, longer array stay in the buffer but are
                // not drawn, because mSize limits the vertex count.
                mPointsAndColors.clear();
            }
            mPointsAndColors.put(pointsandColors);
            return 0;
        } else {
            LogDebug.e(TAG, "setPointsAndColors() error! (pointsAndColors == null || pointsAndColors.length % 6 != 0 || pointsAndColors.length / 6 < 3)");
            return -1;
        }
    }

    @Override
    protected int onConfigGLResource(SourceBaseSurface[] sourceBaseSurfaces) {
        if (mPointsAndColors != null) {
            return 0;
        }
        return -1;
    }

    @Override
    protected void onInitGLResource() {
        // Guarded on zero so repeated init calls build the program once; isGLResourceInited reads
        // the same field.
        if (mProgram == 0) {
            mProgram = BaseGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            mPositionLocation = BaseGLUtils.getAttribLocation(mProgram, "a_Position");
            mColorLocation = BaseGLUtils.getAttribLocation(mProgram, "a_Color");
        }
    }

    @Override
    protected void onReleaseGLResource() {
        // Resetting to zero lets a later onInitGLResource rebuild the program.
        if (mProgram != 0) {
            BaseGLUtils.deleteProgram(mProgram);
            mProgram = 0;
        }
    }

    @Override
    protected boolean isGLResourceInited() {
        return mProgram != 0;
    }

    @Override
    protected void preDrawTargetSurface() {

    }

    @Override
    protected void onDrawTargetSurface() {
        BaseGLUtils.useProgram(mProgram);

        // The stride is 24 bytes (6 floats × 4 bytes); position reads floats 6k and 6k+1 of vertex
        // k, and moving position to 2 makes color read floats 6k+2 to 6k+5.
        mPointsAndColors.position(0);
        BaseGLUtils.vertexAttribPointer(mPositionLocation, 2, 24, mPointsAndColors);

        mPointsAndColors.position(2);
        BaseGLUtils.vertexAttribPointer(mColorLocation, 4, 24, mPointsAndColors);

        BaseGLUtils.drawArrays(false, null, mSize);
    }

    @Override
    protected void sourceSurfaceSizeChanged(SourceBaseSurface sourceBaseSurface) {

    }

    /**
     * Program and attribute locations, set by onInitGLResource and used by onDrawTargetSurface.
     */
    private int mProgram;
    private int mPositionLocation;
    private int mColorLocation;
}
