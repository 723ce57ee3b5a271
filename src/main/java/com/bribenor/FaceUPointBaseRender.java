/*
 * Draws detected face landmarks as fixed green points with OpenGL ES. On each draw it asks the
 * listener to fill a preallocated face-info array. It then maps the first face's 95 points from
 * detection-pixel coordinates to normalized device coordinates, copies them into a direct buffer,
 * and draws them with a one-colour shader program. The program is created in onInitGLResource and
 * deleted in onReleaseGLResource, and a nonzero program id is what marks it as initialized.
 */
package com.bribenor;

import android.graphics.PointF;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * OpenGLES Point 渲染器<br>
 * 用于绘制人脸检测点<br>
 */
public class FaceUPointBaseRender extends BaseRender
{
    /**
     * Only one face entry is allocated, and only entry 0 is ever drawn.
     */
    private static final int MAX_FACE_NUMBER = 1;
    private static final int FACE_POINTS = 95;

    private static final String VERTEX_SHADER =
            "attribute vec4 a_Position;\n" +
                    "attribute vec4 a_Color;\n" +
                    "varying vec4 v_Color;\n" +
                    "void main() {\n" +
                    "    gl_Position = a_Position;\n" +
                    "    gl_PointSize = 10.0;\n" +
                    "    v_Color = a_Color;\n" +
                    "}";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "varying vec4 v_Color;\n" +
                    "void main() {\n" +
                    "    gl_FragColor = v_Color;\n" +
                    "}";

    /**
     * Allocated once and reused every frame; the listener writes its results into these objects.
     */
    private FaceUBaseSurface.FaceUFaceInfo[] mFaceUFaceInfos = new FaceUBaseSurface.FaceUFaceInfo[MAX_FACE_NUMBER];
    private FaceUBaseSurface.FaceUBaseSurfaceListener mListener;

    private FloatBuffer mPoints;
    private FloatBuffer mColors;

    private int mProgram = 0;

    private int mPositionLocation;
    private int mColorLocation;

    public FaceUPointBaseRender(FaceUBaseSurface.FaceUBaseSurfaceListener listener)
    {
        super();

        for (int faceIndex = 0; faceIndex < mFaceUFaceInfos.length; ++faceIndex)
        {
            FaceUBaseSurface.FaceUFaceInfo faceInfo = new FaceUBaseSurface.FaceUFaceInfo();
            for (int i = 0; i < faceInfo.mFacePoints.length; ++i)
                faceInfo.mFacePoints[i] = new PointF();
            mFaceUFaceInfos[faceIndex] = faceInfo;
        }

        // 4 bytes per float × 2 coordinates × 95 points = 760 bytes, enough for one face's x,y
        // pairs.
        mPoints = ByteBuffer.allocateDirect(4 * 2 * FACE_POINTS).order(ByteOrder.nativeOrder()).asFloatBuffer();

        // One RGBA value per point, all opaque green (0, 1, 0, 1), built once and never changed.
        float colors[] = new float[4 * 1 * FACE_POINTS];
        for (int i = 0; i < FACE_POINTS; ++i)
        {
            colors[i * 4 + 0] = 0.0f;
            colors[i * 4 + 1] = 1.0f;
            colors[i * 4 + 2] = 0.0f;
            colors[i * 4 + 3] = 1.0f;
        }

        // The position is reset to 0 so GL reads the colours from the start of the buffer.
        mColors = ByteBuffer.allocateDirect(colors.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mColors.put(colors)).position(0);

        mListener = listener;
    }

    @Override
    protected void onInitGLResource()
    {
        if (isGLResourceInited())
            return;

        mProgram = BaseGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);

        mPositionLocation = BaseGLUtils.getAttribLocation(mProgram, "a_Position");
        mColorLocation = BaseGLUtils.getAttribLocation(mProgram, "a_Color");
    }

    @Override
    protected void onReleaseGLResource()
    {
        if (isGLResourceInited())
        {
            BaseGLUtils.deleteProgram(mProgram);
            mProgram = 0;
        }
    }

    @Override
    protected boolean isGLResourceInited()
    {
        return mProgram != 0;
    }

    @Override
    protected void preDrawTargetSurface()
    {
    }

    @Override
    protected void onDrawTargetSurface()
    {
        // Nothing is drawn when there is no listener or the listener returns a negative value.
        if (mListener == null || mListener.onGetFaceInfo(mFaceUFaceInfos) < 0)
            return;

        if (!mFaceUFaceInfos[0].mDetected)
            return;

        // 将检测坐标映射到 OpenGL 标准化设备坐标
        float faceLocation[] = new float[2 * FACE_POINTS];
        for (int i = 0; i < FACE_POINTS; ++i)
        {
            // x maps 0..width to -1..1, and y is flipped so the top row maps to 1. With a
            // detection width of 720, x = 360 gives 360·2/720 − 1 = 0, and y = 0 gives 1.
            faceLocation[2 * i] = mFaceUFaceInfos[0].mFacePoints[i].x * 2.0f / mFaceUFaceInfos[0].mFaceDetWidth - 1.0f;
            faceLocation[2 * i + 1] = 1.0f - mFaceUFaceInfos[0].mFacePoints[i].y * 2.0f / mFaceUFaceInfos[0].mFaceDetHeight;
        }

        ((Buffer) mPoints.put(faceLocation)).position(0);

        BaseGLUtils.useProgram(mProgram);

        BaseGLUtils.vertexAttribPointer(mPositionLocation, 2, mPoints);
        BaseGLUtils.vertexAttribPointer(mColorLocation, 4, mColors);

        BaseGLUtils.drawArrays(0, 0, FACE_POINTS);
    }

    @Override
    protected int onConfigGLResource(SourceBaseSurface[] sourceBaseSurfaceList)
    {
        // No per-source setup is needed, so this always reports success with 0.
        return 0;
    }

    @Override
    protected void sourceSurfaceSizeChanged(SourceBaseSurface sourceBaseSurface)
    {
    }
}
