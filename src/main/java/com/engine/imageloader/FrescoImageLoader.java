package com.engine.imageloader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.util.UriUtil;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's image loading on Fresco: set-up, showing images in SimpleDraweeViews, prefetching,
 * bitmaps for code, and what the caches hold.
 */
public class FrescoImageLoader {

    private static FrescoImageLoader instance;

    public static synchronized FrescoImageLoader getInstance() {
        if (instance == null) {
            instance = new FrescoImageLoader();
        }
        return instance;
    }

    /**
     * Starts Fresco once for the process; downsampling of large images when downsample is true.
     */
    public synchronized void init(Context context, boolean downsample) {
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context.getApplicationContext())
                .setDownsampleEnabled(downsample)
                .build();
        Fresco.initialize(context.getApplicationContext(), config);
    }

    /**
     * Fetches the image into the disk cache for later display.
     */
    public void prefetch(Uri uri, Context context) {
        if (uri == null || !Fresco.hasBeenInitialized()) {
            return;
        }
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), context);
    }

    public void prefetch(String url, Context context) {
        if (!TextUtils.isEmpty(url)) {
            prefetch(Uri.parse(url), context);
        }
    }

    public void display(SimpleDraweeView view, Uri uri) {
        if (view != null) {
            view.setImageURI(uri);
        }
    }

    public void displayImage(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public void loadImage(SimpleDraweeView view, String url) {
        display(view, TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    /**
     * Loads url into view through a new controller that reports to listener (which may be null);
     * animated images start by themselves when autoPlayAnimations, and the last image stays on a
     * failure when retainImageOnFailure.
     */
    @SuppressWarnings("unchecked")
    public void loadImage(SimpleDraweeView view, String url, boolean autoPlayAnimations, boolean retainImageOnFailure,
                          com.facebook.drawee.controller.ControllerListener listener) {
        if (view == null) {
            return;
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(TextUtils.isEmpty(url) ? null : Uri.parse(url))
                .setAutoPlayAnimations(autoPlayAnimations)
                .setRetainImageOnFailure(retainImageOnFailure)
                .setControllerListener(listener)
                .setOldController(view.getController())
                .build());
    }

    /** Shows the app's drawable resId in view. */
    public void displayResource(SimpleDraweeView view, int resId) {
        display(view, getResourceUri(resId));
    }

    /**
     * Shows url in view, with the app's drawable placeholderRes while it loads or when it fails.
     */
    public void displayImage(SimpleDraweeView view, String url, int placeholderRes) {
        if (view == null) {
            return;
        }
        view.getHierarchy().setPlaceholderImage(placeholderRes);
        view.getHierarchy().setFailureImage(placeholderRes);
        loadImage(view, url);
    }

    /** getResourceUri as a string, for callers that take image addresses as strings. */
    public static String getDrawableUri(int resId) {
        return getResourceUri(resId).toString();
    }

    /**
     * The res:/// uri under which Fresco loads the app's drawable resId.
     */
    public static Uri getResourceUri(int resId) {
        return UriUtil.getUriForResourceId(resId);
    }

    /**
     * Decodes the image at url and hands the bitmap to the subscriber on the thread that
     * completes the fetch.
     */
    public void loadBitmap(String url, Context context, BaseBitmapDataSubscriber subscriber) {
        if (TextUtils.isEmpty(url) || !Fresco.hasBeenInitialized()) {
            return;
        }
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(url), context)
                .subscribe(subscriber, CallerThreadExecutor.getInstance());
    }

    /**
     * The path of url's image in Fresco's disk cache, null when it isn't cached there.
     */
    public String getCachedFilePath(String url) {
        if (TextUtils.isEmpty(url) || !Fresco.hasBeenInitialized()) {
            return null;
        }
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), null);
        ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
        BinaryResource resource = factory.getMainFileCache().getResource(key);
        if (resource == null) {
            resource = factory.getSmallImageFileCache().getResource(key);
        }
        if (resource instanceof FileBinaryResource) {
            return ((FileBinaryResource) resource).getFile().getAbsolutePath();
        }
        return null;
    }

    /**
     * Whether url's image is in the memory or the disk cache.
     */
    public static boolean isCached(String url) {
        if (TextUtils.isEmpty(url) || !Fresco.hasBeenInitialized()) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return Fresco.getImagePipeline().isInBitmapMemoryCache(uri) || Fresco.getImagePipeline().isInDiskCacheSync(uri);
    }

    /**
     * What the memory caches hold now and the Java heap; the caches count as empty while Fresco
     * isn't started.
     */
    public static MemoryInfo getMemoryInfo() {
        MemoryInfo info = new MemoryInfo();
        if (Fresco.hasBeenInitialized()) {
            ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
            CountingMemoryCache<?, ?> bitmaps = factory.getBitmapCountingMemoryCache();
            CountingMemoryCache<?, ?> encoded = factory.getEncodedCountingMemoryCache();
            info.bitmapCount = bitmaps.getCount();
            info.bitmapBytes = bitmaps.getSizeInBytes();
            info.encodedCount = encoded.getCount();
            info.encodedBytes = encoded.getSizeInBytes();
        }
        Runtime runtime = Runtime.getRuntime();
        info.entries.add("bitmap cache: " + info.bitmapCount + " images, " + info.bitmapBytes + " bytes");
        info.entries.add("encoded cache: " + info.encodedCount + " images, " + info.encodedBytes + " bytes");
        info.entries.add("java heap: " + (runtime.totalMemory() - runtime.freeMemory()) + " of " + runtime.maxMemory() + " bytes");
        return info;
    }

    public static class MemoryInfo {
        public int bitmapCount;
        public int bitmapBytes;
        public int encodedCount;
        public int encodedBytes;
        public final List<String> entries = new ArrayList<String>();

        @Override
        public String toString() {
            return "MemoryInfo{bitmapCount=" + bitmapCount + ", bitmapBytes=" + bitmapBytes
                    + ", encodedCount=" + encodedCount + ", encodedBytes=" + encodedBytes + "}";
        }
    }

    /**
     * Empties Fresco's memory and disk caches (nothing to do before Fresco is started).
     */
    public void clearCache() {
        if (!Fresco.hasBeenInitialized()) {
            return;
        }
        Fresco.getImagePipeline().clearCaches();
    }
}
