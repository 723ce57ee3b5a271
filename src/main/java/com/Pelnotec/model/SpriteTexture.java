/*
 * Plays a numbered PNG frame sequence into one shared pixel buffer using three threads. A loader
 * decodes frames in order into a renderer queue bounded at 8. A renderer takes about one frame per
 * 100 ms, copies its pixels into BufferData under a lock on that object, and sets the changed
 * flag. The used bitmap then goes to a release queue, where a third thread recycles it. The
 * threads end on the cancel flag; the release thread clears mIsRunning last, which lets play start
 * again. Each thread holds the texture only through a WeakReference.
 */
package com.Pelnotec.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welsatix.utils.MTStringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SpriteTexture {
    private static final String TAG = "pelnotec";
    /**
     * Bounded, so put in the loader blocks once 8 decoded bitmaps are waiting, which limits
     * memory.
     */
    private BlockingQueue mRendererQueue = new LinkedBlockingQueue(8);
    private BlockingQueue mReleaseQueue = new LinkedBlockingQueue();
    private BufferData mBufferData;
    /**
     * Shared by the loader, which advances it, and the renderer, which reads it for its end test.
     */
    private volatile int mCurrentIndex = 0;
    private int mTotalCount = 0;
    private volatile boolean mIsCancelled = false;
    private boolean mIsFirstFrame = true;
    private String mFolderPath;
    private String mFilePrefix;

    private volatile boolean mIsRunning = false;

    public class BufferData {
        private ByteBuffer mBuffer;
        private int mWidth;
        private int mHeight;
        /**
         * Set by the renderer after each copy. Readers can clear it to notice the next frame.
         */
        private boolean mIsChanged = false;

        public BufferData(ByteBuffer buffer, int width, int height) {
            mBuffer = buffer;
            mWidth = width;
            mHeight = height;
        }

        public ByteBuffer getBuffer() {
            return mBuffer;

        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public boolean isChanged() {
            return mIsChanged;
        }

        public void setChangeFlag(boolean isChanged) {
            mIsChanged = isChanged;
        }
    }

    public BufferData getBufferData() {
        return mBufferData;
    }

    public SpriteTexture(PelnotecSpriteBean spriteBean) {
        mTotalCount = spriteBean.frame_count;
        mFolderPath = MTStringUtils.appendUrlString(spriteBean.res_path, spriteBean.image_path);
        mFilePrefix = spriteBean.image_prefix;
        // 帧图bitmap的宽高都是一样的，所以直接使用配置中的宽高
        mBufferData = new BufferData(ByteBuffer.allocate(spriteBean.image_w * spriteBean.image_h * 4), spriteBean.image_w, spriteBean.image_h);
    }

    public void play() {
        // mIsRunning is cleared only by the release thread at its end, so play during a previous
        // run returns without restarting. mCurrentIndex is not reset here.
        if (mIsRunning) {
            return;
        }
        mIsRunning = true;
        mIsCancelled = false;
        new Thread(new LoaderRunnable(this)).start();
        new Thread(new RendererRunnable(this)).start();
        new Thread(new ReleaseRunnable(this)).start();
    }

    public void stop() {
        // Only raises the flag; each thread exits at its next check.
        mIsCancelled = true;
    }

    static class LoaderRunnable implements Runnable {
        private WeakReference<SpriteTexture> mSpriteTextureRef;

        public LoaderRunnable(SpriteTexture spriteTexture) {
            mSpriteTextureRef = new WeakReference<>(spriteTexture);
        }

        @Override
        public void run() {
            while (mSpriteTextureRef != null && mSpriteTextureRef.get() != null && !mSpriteTextureRef.get().mIsCancelled) {
                try {
                    if (mSpriteTextureRef.get().mCurrentIndex < mSpriteTextureRef.get().mTotalCount) {
                        Bitmap bitmap = mSpriteTextureRef.get().loadBitmap(mSpriteTextureRef.get().mCurrentIndex);
                        if (bitmap != null) {
                            // A null decode leaves the index unchanged, so the same file is tried
                            // again on the next pass.
                            mSpriteTextureRef.get().mRendererQueue.put(bitmap);
                            mSpriteTextureRef.get().mCurrentIndex++;
                        }

                    } else {
                        // Wraps back to frame 0 after the last frame.
                        mSpriteTextureRef.get().mCurrentIndex = 0;
                    }
                } catch (OutOfMemoryError e) {
                    if (mSpriteTextureRef != null && mSpriteTextureRef.get() != null) {
                        // Moving the index past the total makes the renderer's end test succeed
                        // once its queue is empty.
                        mSpriteTextureRef.get().mCurrentIndex = mSpriteTextureRef.get().mTotalCount + 1;
                    }
                    break;
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    if (mSpriteTextureRef != null && mSpriteTextureRef.get() != null) {
                        mSpriteTextureRef.get().mCurrentIndex = mSpriteTextureRef.get().mTotalCount + 1;
                    }
                    break;
                }
            }
        }
    }

    static class RendererRunnable implements Runnable {
        private WeakReference<SpriteTexture> mSpriteTextureRef;

        public RendererRunnable(SpriteTexture spriteTexture) {
            mSpriteTextureRef = new WeakReference<>(spriteTexture);
        }


        @Override
        public void run() {
            try {
                for (; ; ) {

                    if (mSpriteTextureRef == null || mSpriteTextureRef.get() == null) {
                        return;
                    }
                    if (mSpriteTextureRef.get().mIsCancelled) {
                        // Pending bitmaps move to the release queue so they still get recycled.
                        mSpriteTextureRef.get().mRendererQueue.drainTo(mSpriteTextureRef.get().mReleaseQueue);
                        return;
                    }

                    // poll() waits up to 100 ms for a bitmap to be queued.
                    Object object = mSpriteTextureRef.get().mRendererQueue.poll(100, TimeUnit.MILLISECONDS);
                    if (object != null) {
                        Bitmap bitmap = (Bitmap) object;
                        // Readers of the buffer should lock the same BufferData object to avoid
                        // seeing a partial copy.
                        synchronized (mSpriteTextureRef.get().mBufferData) {
                            // The copy always starts at the front, since copyPixelsToBuffer
                            // advances the position.
                            mSpriteTextureRef.get().mBufferData.getBuffer().position(0);
                            bitmap.copyPixelsToBuffer(mSpriteTextureRef.get().mBufferData.getBuffer());
                        }
                        mSpriteTextureRef.get().mBufferData.setChangeFlag(true);
                        mSpriteTextureRef.get().mReleaseQueue.put(bitmap);
                        if (mSpriteTextureRef.get().mIsFirstFrame) {
                            mSpriteTextureRef.get().mIsFirstFrame = false;
                        }
                    } else {
                        // When the queue was empty, this adds to the up to 100 ms poll wait and
                        // the 100 ms sleep below.
                        Thread.sleep(100);
                    }
                    Thread.sleep(100);
                    // Playback ends when the loader has reached the total and nothing is queued.
                    // The renderer then cancels the loader and release threads as well.
                    if (mSpriteTextureRef.get().mCurrentIndex >= mSpriteTextureRef.get().mTotalCount && mSpriteTextureRef.get().mRendererQueue.isEmpty()) {
                        mSpriteTextureRef.get().mIsCancelled = true;
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                if (mSpriteTextureRef != null && mSpriteTextureRef.get() != null) {
                    mSpriteTextureRef.get().mIsCancelled = true;
                }
            }
        }
    }


    static class ReleaseRunnable implements Runnable {
        private WeakReference<SpriteTexture> mSpriteTextureRef;

        public ReleaseRunnable(SpriteTexture spriteTexture) {
            mSpriteTextureRef = new WeakReference<>(spriteTexture);
        }

        @Override
        public void run() {
            try {
                for (; ; ) {

                    Object object = mSpriteTextureRef.get().mReleaseQueue.poll();
                    if (object != null) {
                        Bitmap bitmap = (Bitmap) object;
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    } else {
                        Thread.sleep(100);
                    }


                    // Stops only after cancellation and an empty release queue, so every
                    // handed-over bitmap is recycled before mIsRunning is cleared.
                    if (mSpriteTextureRef.get().mIsCancelled && mSpriteTextureRef.get().mReleaseQueue.isEmpty()) {
                        mSpriteTextureRef.get().mIsRunning = false;
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

            // Runs after the loop on both the normal and the exception path.
            System.gc();
        }
    }

    private Bitmap loadBitmap(int index) {
        Bitmap bitmap = null;
        // The index is not zero-padded. For example, prefix "frame_" and index 12 give
        // ".../frame_12.png".
        String fileName = mFolderPath + File.separator + mFilePrefix + Integer.toString(index) + ".png";
        Log.d(TAG, "load a new bitmap file = " + fileName);
        try {
            // decodeFile returns null for a missing or undecodable file, and the loader checks for
            // that case.
            bitmap = BitmapFactory.decodeFile(fileName);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return bitmap;
    }

}
