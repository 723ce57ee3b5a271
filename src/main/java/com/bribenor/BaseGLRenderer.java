/*
 * Runs a GL thread that owns two screen targets, a record target and a live target, draws them on
 * a fixed-rate timer and connects the record and live targets to H.264 encoders. init must come
 * first: it starts the thread, creates the four targets on it and only then schedules the timer,
 * whose ticks each queue at most one drawFrame. Surface changes, screenshots and the record
 * encoder's hand-off run on the GL thread through queueEvent or SyncQueueEvent. Each encoder's
 * output is drained on its own thread and passed to an EncodeListener. release stops the timer
 * before the thread, and the exit callback given to start closes the encoders and frees the
 * targets.
 */
package com.bribenor;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.Surface;

import com.nativecore.utils.LogDebug;
import com.utils.timer.BaseTimer;
import com.utils.timer.BaseTimerTask;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The compositor of the render view: a GL thread with three kinds of targets. Two screen targets
 * draw into the view's surfaces (handed over by SurfaceHolderCallback), the local target feeds the
 * record encoder and the live target feeds the live encoder or a SurfaceTexture the streaming side
 * gives. A timer draws every target once per frame; all other work is queued onto the GL thread
 * with queueEvent.
 */
public class BaseGLRenderer extends BaseGLThread {
    private static final String TAG = "BaseRender.BaseGLRenderer";
    /**
     * Screens are indexed 0 and 1; getScreenBaseSurface returns null outside that range, and
     * screenshots read only screen 0.
     */
    private static final int SCREEN_COUNT = 2;

    public interface BaseGLRendererListener {
        void onScreenSurfaceCreated(int screen);

        void onScreenSurfaceDrawnFirst(int screen);

        void onScreenSurfaceChanged(int screen, int width, int height);

        void onGLThreadExiting();
    }

    public interface ScreenshotListener {
        /** The picture of the screen, which the listener then owns. */
        boolean onScreenshot(int pts, Bitmap bitmap);

        void onError(int what, int extra);
    }

    /** Told each encoded H.264 buffer of an encoder (config data first), and its failures. */
    public interface EncodeListener {
        void onErr(int errorCode);

        void onEncoded(ByteBuffer data, int size, long ptsUs);
    }

    private final EGLSurfaceBaseSurface[] mScreens = new EGLSurfaceBaseSurface[SCREEN_COUNT];
    /**
     * Per screen, whether a draw has succeeded since its surface was last set; this keeps
     * onScreenSurfaceDrawnFirst to once per surface.
     */
    private final boolean[] mScreenDrawn = new boolean[SCREEN_COUNT];
    private EGLSurfaceBaseSurface mLocalSurface;
    private EGLSurfaceBaseSurface mLiveSurface;
    private BaseGLRendererListener mListener;
    private BaseTimer mFrameTimer;
    /**
     * Set by the timer thread and cleared on the GL thread, hence volatile. Clearing it before
     * drawFrame lets the next tick queue a frame while this one still draws.
     */
    private volatile boolean mDrawPending;
    /**
     * Non-null only between a successful openLocalEncode and its close; drawFrame draws the local
     * target only while it is set.
     */
    private Encoder mLocalEncoder;
    private Encoder mLiveEncoder;
    /**
     * Frame rate handed to the record encoder, taken from init; 15 when the value given is not
     * positive.
     */
    private int mRecordFps = 15;

    /**
     * Starts the GL thread and makes the targets, then draws at screenFps.
     *
     * @param publishFps frame rates of the record and live outputs
     * @return 0, or -1 when the thread cannot start
     */
    public int init(boolean useEglContext, int screenFps, int recordFps, int[] publishFps,
                    BaseGLRendererListener listener) {
        mListener = listener;
        mRecordFps = recordFps > 0 ? recordFps : 15;
        // On thread exit the listener is told first, then releaseTargets closes the encoders and
        // frees every target.
        if (start(useEglContext, new BaseGLThreadListener() {
            @Override
            public void onGLThreadExiting() {
                BaseGLRendererListener l = mListener;
                if (l != null) {
                    l.onGLThreadExiting();
                }
                releaseTargets();
            }
        }) < 0) {
            return -1;
        }
        // The targets are created on the GL thread before the timer is scheduled, so any queued
        // frame runs after them.
        SyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < SCREEN_COUNT; i++) {
                    mScreens[i] = newEGLSurfaceBaseSurface(false);
                }
                mLocalSurface = newEGLSurfaceBaseSurface(true);
                mLiveSurface = newEGLSurfaceBaseSurface(true);
            }
        });
        // The period is 1000 / fps in whole milliseconds: 15 fps gives 66 ms, about 15.2 frames a
        // second, and 30 fps gives 33 ms.
        int fps = screenFps > 0 ? screenFps : 15;
        mFrameTimer = new BaseTimer();
        mFrameTimer.schedule(new BaseTimerTask() {
            @Override
            public void run() {
                // At most one frame waits in the queue; a slow frame drops ticks instead of
                // piling them up.
                if (mDrawPending) {
                    return;
                }
                mDrawPending = true;
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mDrawPending = false;
                        drawFrame();
                    }
                });
            }
        }, 0, 1000 / fps);
        return 0;
    }

    /** Runs the task on the GL thread, after the tasks queued before it. */
    public void queueEvent(Runnable task) {
        AsyncQueueEvent(0, task);
    }

    public BaseSurface getScreenBaseSurface(int screen) {
        return screen >= 0 && screen < SCREEN_COUNT ? mScreens[screen] : null;
    }

    public BaseSurface getLocalBaseSurface() {
        return mLocalSurface;
    }

    public BaseSurface getLiveBaseSurface() {
        return mLiveSurface;
    }

    /** The view's surface for a screen arrived (surface) or went (null). */
    public void setScreenSurface(final int screen, final Object surface) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                EGLSurfaceBaseSurface target = (EGLSurfaceBaseSurface) getScreenBaseSurface(screen);
                if (target == null) {
                    return;
                }
                target.setSurface(surface);
                // Cleared so the first successful draw onto the new surface reports
                // onScreenSurfaceDrawnFirst again.
                mScreenDrawn[screen] = false;
                if (surface != null && mListener != null) {
                    mListener.onScreenSurfaceCreated(screen);
                }
            }
        };
        // A surface that goes away must be let go before the caller returns it.
        if (surface == null) {
            SyncQueueEvent(0, task);
        } else {
            queueEvent(task);
        }
    }

    public void setScreenSurfaceSize(final int screen, final int width, final int height) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                BaseSurface target = getScreenBaseSurface(screen);
                if (target == null) {
                    return;
                }
                target.setSurfaceSize(width, height);
                if (mListener != null) {
                    mListener.onScreenSurfaceChanged(screen, width, height);
                }
            }
        });
    }

    /** Draws one screen now; on the GL thread. */
    public int drawScreenBaseSurface(int screen) {
        EGLSurfaceBaseSurface target = (EGLSurfaceBaseSurface) getScreenBaseSurface(screen);
        // Returns -1 off the GL thread, because drawing needs the thread that holds the GL
        // context.
        if (target == null || Thread.currentThread() != getWorkThread()) {
            return -1;
        }
        target.setWantDrawSufrace(true);
        int ret = target.drawSurface();
        // Both a normal draw and a background-colour draw count as the first draw.
        if ((ret == BaseSurface.DRAW_SURFACE_OK || ret == BaseSurface.DRAW_SURFACE_WITH_BACKGROUND_COLOR)
                && !mScreenDrawn[screen]) {
            mScreenDrawn[screen] = true;
            if (mListener != null) {
                mListener.onScreenSurfaceDrawnFirst(screen);
            }
        }
        return ret;
    }

    /** Clears every screen to its background colour; on the GL thread. */
    public void drawScreenBaseSurfacesWithBackgroundColor() {
        for (EGLSurfaceBaseSurface screen : mScreens) {
            if (screen != null) {
                screen.drawSurfaceWithBackgroundColor();
            }
        }
    }

    private void drawFrame() {
        // Per frame: both screens, then the record target only while recording, then the live
        // target always, which may be feeding a SurfaceTexture instead of the live encoder.
        for (int i = 0; i < SCREEN_COUNT; i++) {
            drawScreenBaseSurface(i);
        }
        if (mLocalEncoder != null && mLocalSurface != null) {
            mLocalSurface.setWantDrawSufrace(true);
            mLocalSurface.drawSurface();
        }
        if (mLiveSurface != null) {
            mLiveSurface.setWantDrawSufrace(true);
            mLiveSurface.drawSurface();
        }
    }

    /** Draws the live target into the texture the streaming side gives, at width x height. */
    public int setLiveSurfaceTexture(SurfaceTexture surfaceTexture, int width, int height) {
        if (mLiveSurface == null) {
            return -1;
        }
        if (surfaceTexture != null) {
            // Sizing the texture's buffers to width x height before attaching it makes them match
            // the size the live target lays out at.
            surfaceTexture.setDefaultBufferSize(width, height);
        }
        mLiveSurface.setSurface(surfaceTexture);
        // The texture stays attached even when setSurfaceSize fails; only the return value reports
        // that.
        return mLiveSurface.setSurfaceSize(width, height) < 0 ? -1 : 0;
    }

    /**
     * Starts recording: the local target, laid out at videoWidth x videoHeight, is encoded to
     * H.264 at width x height and bitrateKbps. 0, or a negative code (also given to the listener).
     */
    public int openLocalEncode(EncodeListener listener, int videoWidth, int videoHeight, int width,
                               int height, int bitrateKbps) {
        // Returns -1 when already recording or before init made the target. Returns -2 when the
        // encoder fails to open, which Encoder.open has also reported to the listener as
        // onErr(-2).
        if (mLocalEncoder != null || mLocalSurface == null) {
            return -1;
        }
        // The record stream uses the fps from init and a keyframe every second. The encoded frame
        // is width x height, while the target lays out at videoWidth x videoHeight.
        Encoder encoder = Encoder.open(listener, width, height, bitrateKbps, mRecordFps, 1);
        if (encoder == null) {
            return -2;
        }
        mLocalEncoder = encoder;
        mLocalSurface.setSurface(encoder.inputSurface);
        mLocalSurface.setSurfaceSize(videoWidth, videoHeight);
        return 0;
    }

    /** Ends recording; with fullStop the encoder is also drained to its end. 0 or -1. */
    public int requestCloseLocalEncode(Object reserved, boolean fullStop) {
        if (mLocalEncoder == null) {
            return -1;
        }
        // A one-element array lets the task, which runs on the GL thread, hand the encoder back to
        // this method.
        final Encoder[] taken = new Encoder[1];
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Taking the encoder and detaching the surface on the GL thread keeps frames from
                // drawing into an input surface that close is about to release.
                taken[0] = mLocalEncoder;
                mLocalEncoder = null;
                if (taken[0] != null && mLocalSurface != null) {
                    mLocalSurface.setSurface(null);
                }
            }
        };
        // On the GL thread the task runs inline instead of being queued behind the task that is
        // running.
        if (Thread.currentThread() == getWorkThread()) {
            task.run();
        } else {
            SyncQueueEvent(0, task);
        }
        Encoder encoder = taken[0];
        if (encoder == null) {
            return -1;
        }
        // close runs after the task, on the caller's thread. With fullStop it can block for about
        // 2.2 s: up to 2 s for end of stream and 200 ms more for the drain thread.
        return encoder.close(fullStop);
    }

    public void closeLocalEncode() {
        requestCloseLocalEncode(null, false);
    }

    /** Starts the live encoder on the live target. 0, or a negative code. */
    public int openLiveEncode(EncodeListener listener, int width, int height, int bitrateKbps, int fps,
                              int iFrameIntervalSec) {
        if (mLiveEncoder != null || mLiveSurface == null) {
            return -1;
        }
        // The live encoder takes its own fps and keyframe interval, and the live target lays out
        // at the encoder's size.
        Encoder encoder = Encoder.open(listener, width, height, bitrateKbps, fps, iFrameIntervalSec);
        if (encoder == null) {
            return -2;
        }
        mLiveEncoder = encoder;
        mLiveSurface.setSurface(encoder.inputSurface);
        mLiveSurface.setSurfaceSize(width, height);
        return 0;
    }

    public void closeLiveEncode() {
        // The field is cleared and the surface detached before close releases the codec and its
        // input surface.
        Encoder encoder = mLiveEncoder;
        if (encoder != null) {
            mLiveEncoder = null;
            if (mLiveSurface != null) {
                mLiveSurface.setSurface(null);
            }
            encoder.close(false);
        }
    }

    public void setLiveBitrate(int bitrateKbps) {
        // Changes the bitrate of a running live encoder without restarting it; nothing happens
        // when none is open.
        Encoder encoder = mLiveEncoder;
        if (encoder != null) {
            encoder.setBitrate(bitrateKbps);
        }
    }

    /**
     * Reads screen 0 after its next draw, scales it to width x height and hands it to the
     * listener on the GL thread. 0 when queued, -1 without a screen.
     */
    public int getScreenshot(final int x, final int y, final int width, final int height,
                             final ScreenshotListener listener) {
        // Only screen 0 is captured. width and height set the bitmap's output size, while x and y
        // offset the read.
        if (listener == null || width <= 0 || height <= 0 || mScreens[0] == null) {
            return -1;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                EGLSurfaceBaseSurface screen = mScreens[0];
                int w = screen.getSurfaceWidth();
                int h = screen.getSurfaceHeight();
                // The screen is drawn just before the read so the pixels come from this frame. A
                // zero size or a failed draw goes to onError(-1, draw result) instead.
                int ret = drawScreenBaseSurface(0);
                if (w <= 0 || h <= 0 || (ret != BaseSurface.DRAW_SURFACE_OK
                        && ret != BaseSurface.DRAW_SURFACE_WITH_BACKGROUND_COLOR)) {
                    listener.onError(-1, ret);
                    return;
                }
                // Four bytes per RGBA pixel: a 1080 x 1920 screen needs 8,294,400 bytes.
                ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
                GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                Bitmap raw = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                raw.copyPixelsFromBuffer(pixels);
                // GL rows start at the bottom.
                android.graphics.Matrix flip = new android.graphics.Matrix();
                // The negative y scale flips the rows: a 1080 x 1920 screen asked for at 540 x 960
                // scales by 0.5 and −0.5. The pts passed on is always 0.
                flip.postScale(width / (float) w, -height / (float) h);
                Bitmap shot = Bitmap.createBitmap(raw, 0, 0, w, h, flip, true);
                raw.recycle();
                listener.onScreenshot(0, shot);
            }
        });
        return 0;
    }

    @Override
    public void release() {
        // The timer stops first so no new frames are queued while the thread shuts down; mListener
        // is cleared only after super.release.
        if (mFrameTimer != null) {
            mFrameTimer.release();
            mFrameTimer = null;
        }
        super.release();
        mListener = null;
    }

    private void releaseTargets() {
        // Encoders are closed without draining, ahead of the targets that draw into their input
        // surfaces.
        if (mLocalEncoder != null) {
            mLocalEncoder.close(false);
            mLocalEncoder = null;
        }
        if (mLiveEncoder != null) {
            mLiveEncoder.close(false);
            mLiveEncoder = null;
        }
        for (int i = 0; i < SCREEN_COUNT; i++) {
            if (mScreens[i] != null) {
                releaseEGLSurfaceBaseSurface(mScreens[i]);
                mScreens[i] = null;
            }
        }
        if (mLocalSurface != null) {
            releaseEGLSurfaceBaseSurface(mLocalSurface);
            mLocalSurface = null;
        }
        if (mLiveSurface != null) {
            releaseEGLSurfaceBaseSurface(mLiveSurface);
            mLiveSurface = null;
        }
    }

    /**
     * An H.264 encoder fed through its input surface; its output is drained on its own thread and
     * handed to the listener.
     */
    private static final class Encoder {
        final MediaCodec codec;
        final Surface inputSurface;
        final EncodeListener listener;
        private final Thread drainThread;
        /**
         * Set by close. After it, the drain loop ends at the first empty poll and no longer
         * reports exceptions, since those are expected once the codec is stopping.
         */
        private volatile boolean stopping;

        private Encoder(MediaCodec codec, Surface inputSurface, EncodeListener listener) {
            this.codec = codec;
            this.inputSurface = inputSurface;
            this.listener = listener;
            // The drain thread is created here but started by open only after codec.start.
            drainThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    drain();
                }
            }, "BaseGLRenderer.Encoder");
        }

        static Encoder open(EncodeListener listener, int width, int height, int bitrateKbps, int fps,
                            int iFrameIntervalSec) {
            MediaCodec codec = null;
            Surface input = null;
            try {
                // Bitrate is given in kbps and converted, so 2000 kbps becomes 2,000,000 bits per
                // second. COLOR_FormatSurface makes the codec take frames from its input surface.
                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitrateKbps * 1000);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameIntervalSec);
                codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                input = codec.createInputSurface();
                if (input == null) {
                    // no encoder here that takes a surface
                    codec.release();
                    throw new IllegalStateException("no input surface");
                }
                codec.start();
                Encoder encoder = new Encoder(codec, input, listener);
                encoder.drainThread.start();
                return encoder;
            } catch (Exception e) {
                LogDebug.e(TAG, "Encoder.open() error! " + e);
                if (input != null) {
                    input.release();
                }
                if (codec != null) {
                    codec.release();
                }
                if (listener != null) {
                    listener.onErr(-2);
                }
                return null;
            }
        }

        private void drain() {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            try {
                while (true) {
                    // Waits up to 10,000 µs (10 ms) per poll. Other negative codes, such as a
                    // format change, just loop again.
                    int index = codec.dequeueOutputBuffer(info, 10000);
                    if (index >= 0) {
                        // Empty buffers are released without a callback. The listener sees only
                        // offset to offset + size and must use the data before returning, because
                        // the buffer goes back to the codec right after.
                        if (info.size > 0 && listener != null) {
                            ByteBuffer data = codec.getOutputBuffer(index);
                            data.position(info.offset).limit(info.offset + info.size);
                            listener.onEncoded(data, info.size, info.presentationTimeUs);
                        }
                        codec.releaseOutputBuffer(index, false);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            return;
                        }
                    } else if (stopping && index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        return;
                    }
                }
            } catch (Exception e) {
                if (!stopping && listener != null) {
                    listener.onErr(-3);
                }
            }
        }

        void setBitrate(int bitrateKbps) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrateKbps * 1000);
            try {
                codec.setParameters(params);
            } catch (Exception e) {
                LogDebug.e(TAG, "setBitrate() error! " + e);
            }
        }

        /**
         * With drainToEnd, end of input is signalled and close waits up to 2 s for the drain
         * thread to reach end of stream. Setting stopping then lets it quit at the next empty
         * poll, within 200 ms. Codec and input surface are released in finally even when stop
         * throws, and -1 reports any exception.
         */
        int close(boolean drainToEnd) {
            int ret = 0;
            try {
                if (drainToEnd) {
                    codec.signalEndOfInputStream();
                    drainThread.join(2000);
                }
                stopping = true;
                drainThread.join(200);
                codec.stop();
            } catch (Exception e) {
                ret = -1;
            } finally {
                codec.release();
                inputSurface.release();
            }
            return ret;
        }
    }
}
