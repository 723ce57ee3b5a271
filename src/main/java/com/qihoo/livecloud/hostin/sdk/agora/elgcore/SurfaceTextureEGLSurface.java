/*
 * Runs a dedicated GL thread that owns an EGL context and an external texture wrapped in a
 * SurfaceTexture, which producers write frames into, and copies each new frame onto a display
 * surface and, if one is set, a record surface. init starts the thread. setSurface supplies the
 * display target. The thread then builds the EGL surface and GL objects and hands the reading
 * SurfaceTexture out through onSurfaceTextureCreated. After that, every onFrameAvailable wakes the
 * loop to draw, swap and optionally draw to the record surface. Callers and the GL thread share
 * state under the mGLThreadManager monitor, and release blocks until the thread has freed its
 * resources.
 */
package com.qihoo.livecloud.hostin.sdk.agora.elgcore;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.qihoo.livecloud.hostin.utils.HostinLogger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 硬件编码 surface 需要加入 egl.
 */

public class SurfaceTextureEGLSurface implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "SurfaceSwap";

    /**
     * Monitor shared by caller threads and the GL thread: every wait and notifyAll in this class
     * uses it, and its synchronized threadExiting is what release waits on.
     */
    private final GLThreadManager mGLThreadManager = new GLThreadManager();

    /**
     * Set by init and cleared by release only after the GL thread has exited, but its callbacks
     * run on the GL thread and are read there without the lock.
     */
    private SurfaceTextureListener mListener;
    /**
     * Non-null between a successful init and release; every public method checks it and does
     * nothing, or returns -1 or false, when it is null.
     */
    private GLThread mGLThread;

    /**
     * Every callback here is invoked on the GL thread. onDrawFrame fires only when a record
     * surface exists, between drawing it and swapping it.
     */
    public interface SurfaceTextureListener {
        /**
         * SurfaceTexture ready callback
         */
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

        /**
         * SurfaceTexture destroyed callback
         */
        void onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);

        /**
         * First frame callback, called when the first frame has been refreshed
         */
        void onFirstFrameAvailable();

        /**
         * onDrawFrame
         */
        void onDrawFrame();
    }

    /**
     * Lets the caller supply the vertex shader, the fragment shader or both and do the final draw.
     * The built-in path binds the attribute and uniform names declared here. Its callbacks run on
     * the GL thread while the mGLThreadManager lock is held.
     */
    public interface SurfaceTextureRenderListener {
        // Shader Format Start
        String VERTEX_ATTRIBUTE_POSITION = "aPosition";
        String VERTEX_ATTRIBUTE_TEXTURE_COORD = "aTextureCoord";
        String VERTEX_UNIFORM_TEXTURE_MATRIX = "uTextureMatrix";
        String VERTEX_VARYING_TEXTURE_COORD = "vTextureCoord";
        /**
         * Passes the position through unchanged and maps each texture coordinate by the
         * SurfaceTexture transform matrix, keeping only xy.
         */
        String VERTEX_DEFAULT_SHADER =
                "uniform mat4 " + VERTEX_UNIFORM_TEXTURE_MATRIX + ";\n" +
                        "attribute vec4 " + VERTEX_ATTRIBUTE_POSITION + ";\n" +
                        "attribute vec4 " + VERTEX_ATTRIBUTE_TEXTURE_COORD + ";\n" +
                        "varying vec2 " + VERTEX_VARYING_TEXTURE_COORD + ";\n" +
                        "void main() {\n" +
                        "    gl_Position = " + VERTEX_ATTRIBUTE_POSITION + ";\n" +
                        "    " + VERTEX_VARYING_TEXTURE_COORD + " = (" +
                        VERTEX_UNIFORM_TEXTURE_MATRIX + " * " + VERTEX_ATTRIBUTE_TEXTURE_COORD +
                        ").xy;\n" +
                        "}";
        String FRAGMENT_UNIFORM_TEXTURE = "sTexture";
        /**
         * Samples the external texture unchanged. The built-in pipeline compiles
         * extFragmentShader, not this string, when no fragment shader is supplied.
         */
        String FRAGMENT_DEFAULT_SHADER =
                "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES " + FRAGMENT_UNIFORM_TEXTURE + ";\n" +
                        "varying vec2 " + VERTEX_VARYING_TEXTURE_COORD + ";\n" +
                        "void main() {\n" +
                        "    gl_FragColor = texture2D(" + FRAGMENT_UNIFORM_TEXTURE +
                        ", " + VERTEX_VARYING_TEXTURE_COORD + ");\n" +
                        "}";

        /**
         * Notify the user that the EGL program has been created
         */
        void onCreateProgram(int program);

        /**
         * If there is a program, delete the program before deleting:
         * Notify the user that the EGL program has been deleted
         */
        void onDeleteProgram(int deleteProgram);

        /**
         * Create a vertex shader or fragment shader onCreateShader(GLES20.GL_VERTEX_SHADER);
         */
        int onCreateShader(int shaderType);

        /**
         * Notify the user to delete the shader
         */
        void onDeleteShader(int shader);

        /**
         * Perform the final rendering. The rendering modes are roughly the same. The primitive example is used here:
         * GLES20.glVertexAttribPointer(mProgram, VERTEX_ATTRIBUTE_POSITION, 2, GLES20.GL_FLOAT,
         *         false, 4 * ((2) + (2)), vt);
         *
         * GLES20.glUniformMatrix4fv(mGLUniformTexMatrix, 1, false, textureMatrix, 0);
         *
         * GLES20.glActiveTexture(textureUnit);
         *
         * GLES20.glBindTexture(textureTarget, textureId);
         *
         * GLES20.glUniform1i(mGLUniformTexture, u);
         *
         * GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
         */
        void onDraw(int program, FloatBuffer vt, FloatBuffer it, float[] textureMatrix,
                int textureUnit, int textureTarget, int textureId);
    }

    /**
     * Constructor method
     */
    public SurfaceTextureEGLSurface() {
    }

    /**
     * call before video source start
     */
    public int init(SurfaceTextureListener textureListener,
            SurfaceTextureRenderListener renderListener) {
        HostinLogger.d(TAG, "SurfaceTextureEGLSurface init");
        // Returns 0 only when no thread exists yet and textureListener is non-null. A second init
        // before release returns -1 and keeps the first listeners.
        int ret = -1;
        if (mGLThread == null && textureListener != null) {
            mListener = textureListener;
            mGLThread = new GLThread();
            // Set before start so the listener is already in place when the thread first creates
            // its program.
            mGLThread.setRenderListener(renderListener);
            mGLThread.start();
            ret = 0;
        }
        return ret;
    }

    /**
     * Save the surface to be rendered
     */
    public int setSurface(SurfaceTexture surface) {
        int ret = -1;
        if (mGLThread != null) {
            // Returns -1 before init or after release; otherwise the GL thread picks up the
            // surface on its next wake.
            ret = mGLThread.setSurface(surface);
        }
        return ret;
    }

    /**
     * Save the surface to be recorded
     */
    public int setRecordSurface(Object surface) {
        int ret = -1;
        if (mGLThread != null) {
            ret = mGLThread.setRecordSurface(surface);
        }
        return ret;
    }

    /**
     * call after video source stop
     */
    public void release() {
        // Blocks until the GL thread's cleanup has run, so onSurfaceTextureDestroyed is delivered
        // before mListener is cleared here.
        if (mGLThread != null) {
            mGLThread.release();
            mGLThread = null;
        }
        mListener = null;
    }

    /**
     * Stored without locking and read at the next display draw; a width or height of 0 or less
     * makes the draw use the full EGL surface size.
     */
    public void setSurfaceViewport(int left, int top, int width, int height) {
        if (mGLThread != null) {
            mGLThread.setSurfaceViewport(left, top, width, height);
        }
    }

    /**
     * Takes effect only while the built-in fragment shader is in use, since only it declares these
     * uniforms.
     */
    public void setFilterValues(final float brightness, float contrast, float saturation) {
        if (mGLThread != null) {
            mGLThread.setFilterValues(brightness, contrast, saturation);
        }
    }

    /**
     * Registered on the reading SurfaceTexture in initGLResource, so each frame that a producer
     * queues turns into a render request on the GL thread.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (mGLThread != null) {
            mGLThread.requestRender();
        }
    }

    /**
     * whether first frame is available
     */
    public boolean isFirstFrameAvailable() {
        // False before init and after release.
        boolean isAvailable = false;
        if (mGLThread != null) {
            isAvailable = mGLThread.isFirstFrameAvailable();
        }
        return isAvailable;
    }

    /**
     * Owns the EGL wrapper, the texture, the program and both EGL surfaces; all GL calls happen on
     * this thread.
     */
    class GLThread extends Thread {
        private static final int RENDER_VERTEX_SHADER = 0;
        private static final int RENDER_FRAGMENT_SHADER = 1;
        /**
         * Index 0 is the vertex shader and index 1 the fragment shader. True means the render
         * listener supplied that shader and is responsible for its inputs.
         */
        private boolean[] mRenderFlags = new boolean[2];

        private SurfaceTextureRenderListener mRenderListener; // The listener must acquire the lock

        /**
         * Created once over mTextures[0]; producers write into it, and updateTexImage latches its
         * newest frame into that texture.
         */
        private SurfaceTexture mReadSurfaceTexture;
        /**
         * Display target requested by the caller; mEglSurface is the EGL window surface built from
         * it.
         */
        private SurfaceTexture mWriteSurfaceTexture;
        /**
         * Record target requested by the caller; mEglRecordSurface is built from it the same way.
         */
        private Object mRecordSurfaceTexture;

        private EglCoreProxy mEglCoreProxy;
        private Object mEglSurface;
        private Object mEglRecordSurface;
        private int[] mTextures;
        /**
         * Filled by getTransformMatrix at each display draw and reused unchanged for the record
         * draw of the same frame.
         */
        private float[] mTextureMatrix = new float[16];
        private FloatBuffer mVertexs;
        private FloatBuffer mTexCoords;
        /**
         * 0 means no program yet. It is created once in initGLResource and reset to 0 only in
         * releaseGLResource.
         */
        private int mProgram;

        private boolean mShouldExit; // Must lock to change
        private boolean mRequestRender; // Must lock to change
        /**
         * Set by callers when a different surface replaces one that already has an EGL surface;
         * cleared only when the matching create succeeds.
         */
        private boolean mNeedRecreateEglSurface = false;
        private boolean mNeedRecreateEglRecordSurface = false;
        private boolean mFirstFrameAvailable = false;

        /**
         * Counts display draws that reach the shader; it drives the first-frame callback.
         */
        private long mDrawFrameCount = 0;

        private float mBrightnessValue = 0.0f;
        private float mContrastValue = 1.0f;
        private float mSaturationValue = 1.0f;

        private int mWriteSurfaceWidth;
        private int mWriteSurfaceHeight;
        private int mWriteSurfaceX;
        private int mWriteSurfaceY;

        /**
         * Set false when run starts and true by threadExiting; release waits on it.
         */
        private boolean mExited = true;

        /**
         * Constructor method
         */
        GLThread() {
            // 8 floats at 4 bytes each gives 32 bytes. Direct, native-order storage lets GL read
            // the buffer. The four corners, in triangle-strip order, cover the whole clip space
            // with two triangles.
            mVertexs = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            mVertexs.put(new float[]{
                    1.0f, -1.0f,
                    -1.0f, -1.0f,
                    1.0f, 1.0f,
                    -1.0f, 1.0f});
            // Rewinds to the first float so GL reads from the start of the buffer.
            mVertexs.position(0);
            mTexCoords = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            // Pairs with mVertexs entry by entry: clip (1,-1) maps to texture (1,0), and clip
            // (-1,1) maps to texture (0,1).
            mTexCoords.put(new float[]{
                    1.0f, 0.0f,
                    0.0f, 0.0f,
                    1.0f, 1.0f,
                    0.0f, 1.0f});
            mTexCoords.position(0);
        }

        /**
         * release GLThread
         */
        public void release() {
            // Asks the GL thread to exit, then blocks until threadExiting() marks it exited. An
            // interrupt does not end the wait; it is re-asserted once the wait is over.
            boolean interrupted = false;
            synchronized (mGLThreadManager) {
                // guardedRun checks this flag first on every pass of its inner loop, and notifyAll
                // wakes it if it is waiting.
                mShouldExit = true;
                mGLThreadManager.notifyAll();
                while (!mExited) {
                    try {
                        mGLThreadManager.wait();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

        public void setSurfaceViewport(int left, int top, int width, int height) {
            // Written without the lock; a draw already in progress may use a mix of old and new
            // values.
            mWriteSurfaceX = left;
            mWriteSurfaceY = top;
            mWriteSurfaceWidth = width;
            mWriteSurfaceHeight = height;
        }

        public void setFilterValues(float brightness, float contrast, float saturation) {
            HostinLogger.d(TAG, "SurfaceTextureEGLSurface setFilterValues "
                    + "brightness:" + brightness + " contrast:" + contrast + " saturation:" + saturation);

            mBrightnessValue = brightness;
            mContrastValue = contrast;
            mSaturationValue = saturation;
        }

        /**
         * Save the surface to be rendered
         */
        public int setSurface(SurfaceTexture surface) {
            HostinLogger.d(TAG, "SurfaceTextureEGLSurface setSurface " + surface);

            if (surface != null) {
                synchronized (mGLThreadManager) {
                    // The recreate flag is set only when an EGL surface exists for another
                    // surface, even one cleared since. The first surface is created through the
                    // mEglSurface == null check in guardedRun.
                    if (mWriteSurfaceTexture != surface) {
                        // The recreate flag is set only when an EGL surface exists for another
                        // surface. The first surface is created through the mEglSurface == null
                        // check in guardedRun.
                        if (mEglSurface != null) {
                            mNeedRecreateEglSurface = true;
                        }
                        HostinLogger.d(TAG, "SurfaceTextureEGLSurface mNeedRecreateEglSurface= " + mNeedRecreateEglSurface);
                    }
                    mWriteSurfaceTexture = surface;
                    // Wakes the render loop so the EGL surface is built or replaced at once,
                    // without waiting for a new frame.
                    mGLThreadManager.notifyAll();
                }
            } else {
                synchronized (mGLThreadManager) {
                    // The loop destroys the EGL surface on its next wake.
                    mWriteSurfaceTexture = null;
                    mGLThreadManager.notifyAll();
                }
            }
            return 0;
        }

        public int setRecordSurface(Object surface) {
            HostinLogger.d(TAG, "SurfaceTextureEGLSurface setSurface " + surface);

            if (surface != null) {
                synchronized (mGLThreadManager) {
                    // As with setSurface, an existing EGL record surface is recreated for the new
                    // surface.
                    if (mRecordSurfaceTexture != surface && mEglRecordSurface != null) {
                        mNeedRecreateEglRecordSurface = true;
                    }
                    mRecordSurfaceTexture = surface;
                    mGLThreadManager.notifyAll();
                }
            } else {
                synchronized (mGLThreadManager) {
                    mRecordSurfaceTexture = null;
                    mGLThreadManager.notifyAll();
                }
            }
            return 0;
        }

        public int setRenderListener(SurfaceTextureRenderListener listener) {
            synchronized (mGLThreadManager) {
                // Written under the lock because every listener call on the GL thread also holds
                // it.
                mRenderListener = listener;
            }
            return 0;
        }

        @Override
        public void run() {
            mExited = false;
            try {
                // An InterruptedException from the wait ends the thread the same way as an exit
                // request.
                guardedRun();
            } catch (InterruptedException e) {
                // fall thru and exit normally
            } finally {
                HostinLogger.d(TAG, "SurfaceTextureEGLSurface guardedRun threadExiting");
                // Runs after guardedRun's own finally has freed GL and EGL objects, so a release
                // waiting on mExited returns only after that cleanup.
                mGLThreadManager.threadExiting(this);
            }
        }

        private void guardedRun() throws InterruptedException {
            try {
                // Prepare EGL.
                HostinLogger.d(TAG, "SurfaceTextureEGLSurface guardedRun begin");
                // Creates the EGL wrapper this thread keeps for its lifetime; every surface below
                // is created and released through it.
                mEglCoreProxy = new EglCoreProxy(null, 1);

                // Each pass of the outer loop renders one frame.
                while (true) {
                    synchronized (mGLThreadManager) {
                        // Under the lock, matches the EGL surfaces to the requested surfaces and
                        // leaves only when a render is requested and a display surface exists;
                        // otherwise it waits.
                        while (true) {
                            if (mShouldExit) {
                                HostinLogger.d(TAG, "SurfaceTextureEGLSurface guardedRun mShouldExit = true");
                                return;
                            }

                            if (mWriteSurfaceTexture != null) {
                                // createEglSurface returns true only for a valid new surface, and
                                // only then is initGLResource run. A failed creation leaves
                                // mEglSurface null, so it is retried on the next wake.
                                if (mEglSurface == null || mNeedRecreateEglSurface) {
                                    boolean resizing = createEglSurface();
                                    if (resizing) {
                                        initGLResource();
                                    }
                                }
                            }

                            // Clearing the display surface drops its EGL surface as well.
                            if (mWriteSurfaceTexture == null) {
                                destroyElgSurface();
                                mGLThreadManager.notifyAll();
                            }

                            if (mRecordSurfaceTexture != null) {
                                if (mEglRecordSurface == null || mNeedRecreateEglRecordSurface) {
                                    createRecordEglSurface();
                                }
                            }

                            if (mRecordSurfaceTexture == null) {
                                // Clearing the record surface drops its EGL surface, so later
                                // frames skip the record draw.
                                if (mEglRecordSurface != null) {
                                    destroyElgRecordSurface();
                                    mGLThreadManager.notifyAll();
                                }
                            }

                            // A request made while there is no display surface stays pending until
                            // one exists, although initGLResource clears it when it runs.
                            if (mRequestRender && mEglSurface != null) {
                                mRequestRender = false;
                                break;
                            }

                            // Wait for thread event(mWriteSurfaceTexture change, mRequestRender to true)
                            mGLThreadManager.wait();
                        }
                    }

                    // Drawing happens outside the lock so callers are not blocked during GL work.
                    // makeCurrent is repeated each frame because the previous record draw left the
                    // record surface current.
                    mEglCoreProxy.makeCurrent(mEglSurface);
                    drawEglSurface();

                    // A failed swap is only logged and the loop carries on with the next frame.
                    int ret = mEglCoreProxy.swap(mEglSurface);
                    if (ret != 0) {
                        HostinLogger.d(TAG, "SurfaceTextureEGLSurface swap failed");
                    }

                    synchronized (mGLThreadManager) {
                        // Checked under the lock because callers can clear the record surface;
                        // when it is null the frame ends after the display swap.
                        if (mEglRecordSurface == null) {
                            continue;
                        }
                    }
                    // The record draw reuses the frame already latched and its matrix from
                    // drawEglSurface; it does not call updateTexImage again.
                    mEglCoreProxy.makeCurrent(mEglRecordSurface);
                    drawEglRecordSurface();
                    if (mListener != null) {
                        mListener.onDrawFrame();
                    }
                    mEglCoreProxy.swap(mEglRecordSurface);
                }
            } finally {
                HostinLogger.d(TAG, "SurfaceTextureEGLSurface guardedRun finally");

                // GL objects are deleted first, then the display surface, and the EGL wrapper
                // last.
                releaseGLResource();
                destroyElgSurface();
                if (mEglCoreProxy != null) {
                    mEglCoreProxy.release();
                    mEglCoreProxy = null;
                }
            }
        }

        /**
         * Several requests made before the thread wakes collapse into a single draw, since this
         * only sets a flag.
         */
        private void requestRender() {
            synchronized (mGLThreadManager) {
                mRequestRender = true;
                mGLThreadManager.notifyAll();
            }
        }

        /**
         * Replaces any existing display EGL surface. Any Throwable from createWindowSurface, a
         * null result or an invalid surface counts as failure and returns false with mEglSurface
         * null. On success the new surface is left current.
         */
        private boolean createEglSurface() {
            HostinLogger.d(TAG, "SurfaceTextureEGLSurface createEglSurface");
            if (mEglCoreProxy == null || mWriteSurfaceTexture == null) {
                return false;
            }

            if (mEglSurface != null) {
                HostinLogger.d(TAG, "SurfaceTextureEGLSurface createEglSurface recreate");
                // Unbinds the context before releasing the surface so the surface being released
                // is not the current one.
                mEglCoreProxy.makeNothingCurrent();
                mEglCoreProxy.releaseSurface(mEglSurface);
                mEglSurface = null;
            }

            HostinLogger.d(TAG, "SurfaceTextureEGLSurface mEglCoreProxy.createWindowSurface= " + mWriteSurfaceTexture);
            try {
                mEglSurface = mEglCoreProxy.createWindowSurface(mWriteSurfaceTexture);
            } catch (Throwable throwable) {
                HostinLogger.d(TAG, "SurfaceTextureEGLSurface mEglCoreProxy.createWindowSurface failed");
            }

            if (mEglSurface == null || !mEglCoreProxy.isValid(mEglSurface)) {
                mEglSurface = null;
                return false;
            }

            // Makes the new surface current so the GL calls in initGLResource run against this
            // thread's context.
            mEglCoreProxy.makeCurrent(mEglSurface);
            // Cleared only on success, so a failed recreation is attempted again on the next wake.
            mNeedRecreateEglSurface = false;

            return true;
        }

        /**
         * Same pattern as createEglSurface, but the new surface is not made current here; drawing
         * makes it current per frame.
         */
        private boolean createRecordEglSurface() {
            HostinLogger.d(TAG, "SurfaceTextureEGLSurface createRecordEglSurface");
            if (mEglCoreProxy == null || mRecordSurfaceTexture == null) {
                return false;
            }

            if (mEglRecordSurface != null) {
                HostinLogger.d(TAG, "SurfaceTextureEGLSurface createRecordEglSurface recreate");
                mEglCoreProxy.makeNothingCurrent();
                mEglCoreProxy.releaseSurface(mEglRecordSurface);
                mEglRecordSurface = null;
            }

            HostinLogger.d(TAG, "SurfaceTextureEGLSurface mEglCoreProxy.createRecordEglSurface= " + mRecordSurfaceTexture);
            try {
                mEglRecordSurface = mEglCoreProxy.createWindowSurface(mRecordSurfaceTexture);
            } catch (Throwable throwable) {
                HostinLogger.d(TAG, "SurfaceTextureEGLSurface createRecordEglSurface mEglCoreProxy.createWindowSurface failed");
            }

            if (mEglRecordSurface == null || !mEglCoreProxy.isValid(mEglRecordSurface)) {
                mEglRecordSurface = null;
                return false;
            }
            mNeedRecreateEglRecordSurface = false;

            return true;
        }

        /**
         * Does nothing when no display EGL surface exists.
         */
        private void destroyElgSurface() {
            HostinLogger.d(TAG, "SurfaceTextureEGLSurface destroyElgSurface");
            if (mEglSurface != null) {
                mEglCoreProxy.makeNothingCurrent();
                mEglCoreProxy.releaseSurface(mEglSurface);
                mEglSurface = null;
            }
        }

        private void destroyElgRecordSurface() {
            HostinLogger.d(TAG, "SurfaceTextureEGLSurface destroyElgRecordSurface");
            if (mEglRecordSurface != null) {
                mEglCoreProxy.makeNothingCurrent();
                mEglCoreProxy.releaseSurface(mEglRecordSurface);
                mEglRecordSurface = null;
            }
        }

        /**
         * Needs a current EGL context and returns false without one. The texture and the reading
         * SurfaceTexture are created only on the first call. Later calls, after a surface
         * recreation, only latch the newest frame. The program is built only while mProgram is 0.
         */
        private boolean initGLResource() {
            HostinLogger.d(TAG, "SurfaceTextureEGLSurface initGLResource");
            if (!EglCoreProxy.haveEGLContext()) {
                HostinLogger.d(TAG, "SurfaceTextureEGLSurface haveEGLContext error");
                return false;
            }

            if (mTextures == null) {
                mTextures = BaseGLRender.genTextures(BaseGLRender.TextureType.TEXTURE_EXTERNAL_OES);
            }
            if (mReadSurfaceTexture == null) {
                mReadSurfaceTexture = new SurfaceTexture(mTextures[0]);
                // The outer instance is the frame listener, so each queued frame reaches
                // onFrameAvailable and then requestRender.
                mReadSurfaceTexture.setOnFrameAvailableListener(SurfaceTextureEGLSurface.this);
                if (mListener != null) {
                    mListener.onSurfaceTextureCreated(mReadSurfaceTexture);
                }
            } else {
                mReadSurfaceTexture.updateTexImage();
                HostinLogger.d(TAG, "SurfaceTextureEGLSurface mReadSurfaceTexture updateTexImage");
            }

            // A listener shader id above 0 is used and its flag set; otherwise the built-in source
            // is compiled. Example: the listener returns 0 for the vertex shader and 5 for the
            // fragment shader. The flags become [false,true], the built-in vertex shader is used,
            // and drawing then sets the attributes itself and also calls onDraw.
            if (mProgram == 0) {
                mProgram = GLES20.glCreateProgram();

                synchronized (mGLThreadManager) {
                    if (mRenderListener != null) {
                        mRenderListener.onCreateProgram(mProgram);
                    }
                }

                int vertexShader = 0;
                int fragmentShader = 0;

                synchronized (mGLThreadManager) {
                    if (mRenderListener != null) {
                        vertexShader = mRenderListener.onCreateShader(GLES20.GL_VERTEX_SHADER);
                        fragmentShader = mRenderListener.onCreateShader(GLES20.GL_FRAGMENT_SHADER);
                    }
                }

                if (vertexShader > 0) {
                    mRenderFlags[RENDER_VERTEX_SHADER] = true;
                } else {
                    mRenderFlags[RENDER_VERTEX_SHADER] = false;

                    vertexShader = BaseGLRender.createShader(GLES20.GL_VERTEX_SHADER,
                            SurfaceTextureRenderListener.VERTEX_DEFAULT_SHADER);
                }

                if (fragmentShader > 0) {
                    mRenderFlags[RENDER_FRAGMENT_SHADER] = true;
                } else {
                    mRenderFlags[RENDER_FRAGMENT_SHADER] = false;

                    fragmentShader = BaseGLRender.createShader(GLES20.GL_FRAGMENT_SHADER,
                            extFragmentShader);
                }

                // Once the program is linked, the shaders are no longer needed as separate
                // objects. Built-in ones are deleted here; listener-supplied ones are handed back
                // through onDeleteShader.
                GLES20.glAttachShader(mProgram, vertexShader);
                GLES20.glAttachShader(mProgram, fragmentShader);
                GLES20.glLinkProgram(mProgram);

                if (mRenderFlags[RENDER_VERTEX_SHADER]) {
                    synchronized (mGLThreadManager) {
                        if (mRenderListener != null) {
                            mRenderListener.onDeleteShader(vertexShader);
                        }
                    }
                } else {
                    GLES20.glDeleteShader(vertexShader);
                }

                if (mRenderFlags[RENDER_FRAGMENT_SHADER]) {
                    synchronized (mGLThreadManager) {
                        if (mRenderListener != null) {
                            mRenderListener.onDeleteShader(fragmentShader);
                        }
                    }
                } else {
                    GLES20.glDeleteShader(fragmentShader);
                }
            }

            // Drops any render request made before setup; the next onFrameAvailable triggers the
            // first draw.
            mRequestRender = false;
            return true;
        }

        /**
         * The listener hears onDeleteProgram before the program is deleted and
         * onSurfaceTextureDestroyed before the SurfaceTexture is released.
         */
        private void releaseGLResource() {
            HostinLogger.d(TAG, "SurfaceTextureEGLSurface releaseGLResource");
            mWriteSurfaceTexture = null;
            if (mProgram != 0) {
                synchronized (mGLThreadManager) {
                    if (mRenderListener != null) {
                        mRenderListener.onDeleteProgram(mProgram);
                    }
                }
                BaseGLRender.deleteProgram(mProgram);
                mProgram = 0;
            }
            if (mReadSurfaceTexture != null) {
                if (mListener != null) {
                    mListener.onSurfaceTextureDestroyed(mReadSurfaceTexture);
                }
                mReadSurfaceTexture.release();
                mReadSurfaceTexture = null;
            }
            if (mTextures != null) {
                BaseGLRender.deleteTextures(mTextures);
                mTextures = null;
            }
        }

        /**
         * Returns early when no display surface or program exists. updateTexImage latches the
         * newest producer frame into mTextures[0], and getTransformMatrix refreshes the matrix
         * that both draws use.
         */
        private void drawEglSurface() {
            synchronized (mGLThreadManager) {
                if (mWriteSurfaceTexture == null) {
                    return;
                }
            }

            if (mProgram <= 0) {
                return;
            }

            mReadSurfaceTexture.updateTexImage();
            mReadSurfaceTexture.getTransformMatrix(mTextureMatrix);

            BaseGLRender.clear(0.0f, 0.0f, 0.0f, 1.0f);
            // Example: with a viewport of (0,0,0,720) the width is 0, so the full EGL surface is
            // used; for a 1280x720 surface that gives viewport(0,0,1280,720).
            if (mWriteSurfaceWidth > 0 && mWriteSurfaceHeight > 0) {
                BaseGLRender.viewport(mWriteSurfaceX, mWriteSurfaceY, mWriteSurfaceWidth, mWriteSurfaceHeight);
            } else {
                int width = mEglCoreProxy.getSurfaceWidth(mEglSurface);
                int height = mEglCoreProxy.getSurfaceHeight(mEglSurface);
                if (width > 0 && height > 0) {
                    BaseGLRender.viewport(0, 0, width, height);
                }
            }

            BaseGLRender.useProgram(mProgram);
            drawEglSurfaceWithShader();

            // The count starts at 0 and is checked before the increment, so the callback fires
            // once, on the fourth draw, when the count is 3.
            if (!mFirstFrameAvailable && mDrawFrameCount > 2) {
                mFirstFrameAvailable = true;
                HostinLogger.d(TAG, "SurfaceTextureEGLSurface drawEglSurface width = " + mWriteSurfaceWidth + " height = " + mWriteSurfaceHeight);
                mListener.onFirstFrameAvailable();
            }
            mDrawFrameCount++;
        }

        /**
         * Uses the record surface's own size. If either side is 1 or less, the viewport is left as
         * the display draw set it. The frame is stamped with System.nanoTime before the swap.
         */
        private void drawEglRecordSurface() {
            if (mProgram <= 0) {
                return;
            }

            BaseGLRender.clear(0.0f, 0.0f, 0.0f, 1.0f);
            int width = mEglCoreProxy.getSurfaceWidth(mEglRecordSurface);
            int height = mEglCoreProxy.getSurfaceHeight(mEglRecordSurface);
            if (width > 1 && height > 1) {
                BaseGLRender.viewport(0, 0, width, height);
            }

            BaseGLRender.useProgram(mProgram);
            drawEglSurfaceWithShader();

            mEglCoreProxy.setPresentationTime(mEglRecordSurface, System.nanoTime());
        }

        /**
         * The built-in inputs are set only for the shader halves the listener did not supply. If
         * the listener supplied either half, onDraw does the draw, receiving texture unit 0, the
         * external texture target and the texture id. Otherwise the four strip vertices are drawn
         * here.
         */
        private void drawEglSurfaceWithShader() {
            if (mProgram <= 0) {
                return;
            }

            if (!mRenderFlags[RENDER_VERTEX_SHADER]) {
                BaseGLRender.vertexAttribPointer(mProgram, SurfaceTextureRenderListener.VERTEX_ATTRIBUTE_POSITION,
                        2, mVertexs);
                BaseGLRender.vertexAttribPointer(mProgram, SurfaceTextureRenderListener.VERTEX_ATTRIBUTE_TEXTURE_COORD,
                        2, mTexCoords);
                BaseGLRender.uniformMatrix4fv(mProgram, SurfaceTextureRenderListener.VERTEX_UNIFORM_TEXTURE_MATRIX,
                        mTextureMatrix);
            }

            if (!mRenderFlags[RENDER_FRAGMENT_SHADER]) {
                // Binds the frame texture to unit 0 and points the sTexture sampler at that unit.
                BaseGLRender.bindTexture(0, BaseGLRender.TextureType.TEXTURE_EXTERNAL_OES, mTextures[0]);
                BaseGLRender.uniformTexture(mProgram, SurfaceTextureRenderListener.FRAGMENT_UNIFORM_TEXTURE, 0);
                // These uniforms exist only in extFragmentShader; mContrastValue and
                // mSaturationValue start at 1.0 and mBrightnessValue at 0.
                BaseGLRender.uniform1f(mProgram, "brightness", mBrightnessValue);
                BaseGLRender.uniform1f(mProgram, "contrast", mContrastValue);
                BaseGLRender.uniform1f(mProgram, "saturation", mSaturationValue);
            }

            if (mRenderFlags[RENDER_VERTEX_SHADER] || mRenderFlags[RENDER_FRAGMENT_SHADER]) {
                synchronized (mGLThreadManager) {
                    if (mRenderListener != null) {
                        mRenderListener.onDraw(mProgram, mVertexs, mTexCoords, mTextureMatrix,
                                GLES20.GL_TEXTURE0, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextures[0]);
                    }
                }
            } else {
                BaseGLRender.drawArrays(false, BaseGLRender.BlendSrcType.BLEND_SRC_ONE, 4);
            }
        }

        /**
         * Adds brightness, scales contrast around 0.5, then mixes the luminance grey with the
         * colour by saturation. Example: grey 0.6 with brightness 0.1 gives 0.7. Contrast 2 gives
         * (0.7-0.5)*2+0.5 = 0.9. The weights sum to 1.0, so the luminance is 0.9 and any
         * saturation leaves 0.9. The defaults 0, 1 and 1 leave every texel unchanged.
         */
        private String extFragmentShader = "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform samplerExternalOES sTexture;\n" +
                "uniform float brightness;\n" +
                "uniform float contrast;\n" +
                "uniform float saturation;\n" +
                "const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
                "void main() {\n" +
                "    vec4 textureColor = texture2D(sTexture, vTextureCoord);\n" +
                "    vec4 brightnessColor = vec4((textureColor.rgb + vec3(brightness)), textureColor.w);\n" +
                "    vec4 contrastColor = vec4(((brightnessColor.rgb - vec3(0.5)) * contrast + vec3(0.5)), brightnessColor.w);\n" +
                "    float luminance = dot(contrastColor.rgb, luminanceWeighting);\n" +
                "    vec3 greyScaleColor = vec3(luminance);\n" +
                "    gl_FragColor = vec4(mix(greyScaleColor, contrastColor.rgb, saturation), contrastColor.w);\n" +
                "}\n";

        public boolean isFirstFrameAvailable() {
            // Read under the monitor shared with the GL thread.
            synchronized (mGLThreadManager) {
                return mFirstFrameAvailable;
            }
        }
    }

    /**
     * Acts only as the shared monitor. threadExiting is synchronized on this same object, so
     * release's wait loop sees mExited change.
     */
    class GLThreadManager {
        private GLThreadManager() {
        }

        synchronized void threadExiting(GLThread thread) {
            // notifyAll wakes a release call blocked in its wait loop.
            thread.mExited = true;
            notifyAll();
        }
    }
}
