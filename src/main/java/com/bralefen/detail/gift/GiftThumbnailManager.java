/*
 * Loads gift thumbnails through Fresco, scales each one to a requested width, and keeps the
 * results in a GiftLruCache keyed by URL, so repeat requests are answered from memory. The
 * singleton uses double-checked locking on a volatile field.
 */
package com.bralefen.detail.gift;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.bralefen.base.BaseApplication;

public class GiftThumbnailManager {

    private static volatile GiftThumbnailManager instance = null;
    private GiftLruCache<String, Bitmap> cache = null;

    private GiftThumbnailManager() {
        // 1 << 20 is 1,048,576, measured by GiftLruCache's own size accounting.
        long maxSize = 1 << 20;
        cache = new GiftLruCache<String, Bitmap>(maxSize);
    }

    public static final GiftThumbnailManager getInstance() {
        if (instance == null) {
            synchronized (GiftThumbnailManager.class) {
                if (instance == null) {
                    instance = new GiftThumbnailManager();
                }
            }
        }
        return instance;
    }

    public void clearCache() {
        cache.clear();
    }

    /**
     * A cached bitmap that has not been recycled is returned synchronously; anything else starts a
     * Fresco load. The cache key is the URL alone, so a cache hit comes back at whatever size it
     * was first scaled to.
     */
    public void loadThumbnail(final String url, final GetResultCallBack callback, final int size) {
        Bitmap bitmap = cache.get(url);

        if (bitmap != null && !bitmap.isRecycled()) {
            if (callback != null) {
                callback.onSuccess(url, bitmap);
            }
        } else {
            // 通过fresco获得图片
            FrescoImageLoader.getInstance().loadBitmap(url, BaseApplication.getContext(), new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    // The scale keeps the aspect ratio and makes the width equal to size, e.g. a
                    // 200×300 source with size 100 gives scale 0.5 and a 100×150 thumbnail.
                    float scale = (float)size/(float)bitmap.getWidth();
                    Matrix matrix = new Matrix(); // 缩放矩阵
                    matrix.postScale(scale, scale); // 设置缩放倍数
                    Bitmap retBitmap = null;
                    // createBitmap can throw, for example OutOfMemoryError; the failure is logged
                    // and handled like a load failure.
                    try {
                        // 按比例缩放到需要size
                        retBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    if (retBitmap != null && !retBitmap.isRecycled()) {
                        cache.put(url, retBitmap);
                        if (callback != null) {
                            callback.onSuccess(url, retBitmap);
                        }
                    } else {
                        // Scaling failures go through the same callback as load failures, with
                        // null passed because no data source is involved.
                        onFailureImpl(null);
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> tDataSource) {
                    if (callback != null) {
                        callback.onFailed(url);
                    }
                }
            });
        }
    }

    public interface GetResultCallBack {
        void onSuccess(String key, Bitmap bitmap);

        void onFailed(String key);
    }
}
