/*
 * Resolves and creates the app's storage folders, and copies, zips, reads and saves files for the
 * rest of the app. Each folder getter builds a path from a base directory taken from
 * GlobalFunctions or GlobalFunctionsLite and calls ensureDirectory before returning it, so callers
 * can write into it at once. saveImageFromUrl copies an image from Fresco's disk cache, or else
 * downloads it, into the picture folder, then passes it to scanMediaFile so the gallery lists it.
 * resolveImagePath keeps the app's own copies of Fresco-cached images in the lashou_tuya folder.
 */
package com.bralefen.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.bralefen.GlobalFunctions;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnv;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.DownloadFileRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Helpers called here without a qualifier, such as deleteFile, duplicateFile, getPictureDir,
 * fileExists and copyFileByPath, are inherited from FileUtilsLite.
 */
public class FileUtils extends FileUtilsLite {
    
    public static final String pkResourceDir = "pk_resource";
    
    /**
     * The whole path, filePath included, goes to ensureDirectory, and no trailing separator is
     * added.
     */
    public static String getPkResourcePath(String filePath) {
        String tempPath = GlobalFunctions.getAppDataDir(BaseApplication.getContext()) + pkResourceDir + File.separator + filePath;
        GlobalFunctions.ensureDirectory(tempPath);
        return tempPath;
    }
    
    public static final String lashouTuyaDir = "lashou_tuya";
    
    /**
     * Folder where resolveImagePath keeps images under hashed names; the path ends with a
     * separator.
     */
    public static String getLashouTuyaDir() {
        String tempPath = GlobalFunctions.getAppDataDir(BaseApplication.getContext()) + lashouTuyaDir + File.separator;
        GlobalFunctions.ensureDirectory(tempPath);
        return tempPath;
    }
    
    public static String getFaceEffDir() {
        String tempPath = GlobalFunctions.getAppDataDir(BaseApplication.getContext()) + "faceeff" + File.separator;
        GlobalFunctions.ensureDirectory(tempPath);
        return tempPath;
    }
    
    public static String getRepeatEffDir() {
        String tempPath = GlobalFunctions.getAppDataDir(BaseApplication.getContext()) + "repeateff" + File.separator;
        GlobalFunctions.ensureDirectory(tempPath);
        return tempPath;
    }

    public static final String wbStoryVideoCacheDir = "WBStoryVideoCache";

    /**
     * Unlike the getters around it, this one builds on getPrivateDirectory and adds no trailing
     * separator. The FileUtils qualifier is required: the local variable of the same name is
     * already in scope inside its own initializer, so the bare name would refer to that
     * uninitialised local.
     */
    public static String getWbStoryVideoCacheDir() {
        String wbStoryVideoCacheDir = GlobalFunctionsLite.getPrivateDirectory(BaseApplication.getContext()) + FileUtils.wbStoryVideoCacheDir ;
        GlobalFunctions.ensureDirectory(wbStoryVideoCacheDir);
        return wbStoryVideoCacheDir;
    }

    public static final String wallpaperCacheDir = "wallpaper_cache";
    
    public static String getWallpaperCacheDir() {
        String tempPath = GlobalFunctions.getAppDataDir(BaseApplication.getContext()) + wallpaperCacheDir + File.separator;
        GlobalFunctions.ensureDirectory(tempPath);
        return tempPath;
    }
    
    /**
     * Deletes each entry in the story video cache through FileUtilsLite.deleteFile but keeps the
     * folder itself, which getWbStoryVideoCacheDir creates first if it is missing.
     */
    public static void clearWbStoryVideoCache() {
        File folder = new File(getWbStoryVideoCacheDir());
        if (folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles();
            for (File item : files) {
                FileUtilsLite.deleteFile(item);
            }
        }
    }

    /**
     * The file the share thumbnail is written to before sharing (in the app data dir).
     */
    public static File getShareThumbFile() {
        String tempPath = GlobalFunctions.getAppDataDir(BaseApplication.getContext()) + "share" + File.separator;
        GlobalFunctions.ensureDirectory(tempPath);
        return new File(tempPath, "share_thumb.png");
    }

    /**
     * A content Uri for a file of the app, for handing a picked file back to a web page.
     */
    public static Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file);
    }

    public static final String preloadResDir = "preloadRes";

    public static String getPreloadResDir() {
        String tempPath = GlobalFunctions.getAppDataDir(BaseApplication.getContext()) + preloadResDir + File.separator;
        GlobalFunctions.ensureDirectory(tempPath);
        return tempPath;
    }
    
    public static class BarResFolder {
        private static final String barDir = "bar";
        public static String getBarDir() {
            String tempPath = GlobalFunctions.getAppDataDir(BaseApplication.getContext()) + barDir + File.separator;
            GlobalFunctions.ensureDirectory(tempPath);
            return tempPath;
        }
    }

    /**
     * Same as saveImageFromUrl, using the application context, for callers that have no Context.
     */
    public static void saveImage(String file_url) {
        Context context = BaseApplication.getContext();
        saveImageFromUrl(context, file_url);
    }

    public static void saveImageFromUrl(final Context context, final String file_url) {
        LivingLog.error("wzt-hj", "file url: " + file_url);
        // An empty URL reports failure at once and starts no work.
        if(TextUtils.isEmpty(file_url)) {
            ToastUtils.showToast(context, StringUtils.getString(R.string.utils_failed_save_file, new Object[0]));
            return;
        }
        File cachedImage = null;
        final String fileName;
        // The name is the text after the last slash. For .../a/b.gif this gives b.gif. A URL
        // ending in a slash makes lastPosition equal to the length, and a URL with no slash gives
        // 0; both fall back to an empty name. A slash at index 0 gives 1, which the > 1 test also
        // rejects.
        int lastPosition = file_url.lastIndexOf("/")+1;
        if(lastPosition > 1 && lastPosition < file_url.length()) {
            fileName = file_url.substring(lastPosition);
        }else{
            fileName = "";
        }
        // With no usable name, MD5Util.md5 of the whole URL is used instead. Any name that does
        // not end in .png, .jpg or .jpeg, checked case-insensitively, gets .jpg appended, so b.gif
        // becomes b.gif.jpg.
        String tempName = TextUtils.isEmpty(fileName) ? MD5Util.md5(file_url) : fileName;
        String mName = tempName;
        if (!mName.toLowerCase().endsWith(".png") && !mName.toLowerCase().endsWith(".jpg") && !mName.toLowerCase().endsWith(".jpeg")) {
            mName += ".jpg";
        }

        final String imagepath = getPictureDir() + File.separator + mName;
        LivingLog.error("wzt-hj", "save imagepath:" + imagepath);
        File imagePath = new File(imagepath);
        // An existing file with the same name counts as already saved: the user is told so, and
        // nothing is copied or downloaded.
        if(imagePath != null && imagePath.exists()){
            ToastUtils.showToast(context, StringUtils.getString(R.string.utils_file_saved, new Object[0]));
            return;
        }
        // Builds the same encoded cache key Fresco uses for this URI, so an image Fresco has
        // already fetched can be found in its main disk cache without a network request.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(file_url)).build();
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
        
        if (cacheKey != null) {
            FileCache fc = ImagePipelineFactory.getInstance().getMainFileCache();
            BinaryResource resource = fc.getResource(cacheKey);
            if (resource != null) {
                // The main disk cache returns file-backed resources, so this cast yields the
                // cached file itself.
                cachedImage = ((FileBinaryResource) resource).getFile();
            }
        }
        
        if (cachedImage != null && cachedImage.exists()) {
            final File source = cachedImage;
            final File dest = new File(imagepath);
            // The copy and the media scan run on the AsyncTask thread pool so that disk I/O does
            // not block the caller's thread. The scan is queued after the copy in the same task,
            // so it sees the finished file.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    duplicateFile(source, dest);

                    scanMediaFile(imagepath);
                }
            });
            ToastUtils.showToast(context, StringUtils.getString(R.string.utils_success_save_file, new Object[0]));        
            return;
        }
        
        // The download writes straight to imagepath through getDownloadFile; the media scan runs
        // only after success.
        DownloadFileRequest req = new DownloadFileRequest(file_url, new HttpListener<File>() {
            @Override
            public void onSuccess(File t) {
                scanMediaFile(imagepath);
                ToastUtils.showToast(context, StringUtils.getString(R.string.utils_success_save_file, new Object[0]));
            }
            
            @Override
            public void onError(HttpError error) {
                ToastUtils.showToast(context, StringUtils.getString(R.string.utils_failed_save_file, new Object[0]));
            }
        }) {
            @Override
            public void onProgress(long current, long total, boolean isReset) {

            }

            @Override
            public File getDownloadFile() {
                return new File(imagepath);
            }
        };
        HttpClient.execute(req);
    }

    /**
     * Writes each regular file into dstFile as a flat entry named only by the file's base name.
     * Folder structure is therefore lost, and directories in the list are skipped rather than
     * recursed into. Two files with the same name make putNextEntry throw a ZipException for a
     * duplicate entry. A null or empty list returns before dstFile is created.
     */
    public static void zipFiles(File dstFile, File ... files) throws IOException {
        if (files == null || files.length == 0) {
            return;
        }

        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dstFile));

        try {
            for (File file : files) {
                if (!file.isDirectory()) {
                    ZipEntry entry = new ZipEntry(file.getName());
                    out.putNextEntry(entry);
                    // Each input stream is closed in its own finally, so a failed read does not
                    // leave it open. The outer finally then closes the zip stream, which also
                    // writes the archive's central directory.
                    InputStream inputStream = new FileInputStream(file);
                    try {
                        copyStream(inputStream, out);
                    } finally {
                        inputStream.close();
                    }
                    out.closeEntry();
                }
            }
        } finally {
            out.close();
        }
    }

    /**
     * Copies in 4 KB chunks until read returns -1 and leaves both streams open for the caller to
     * close. A null stream on either side makes the call a no-op and raises no error.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        if (in == null) {
            return;
        }

        if (out == null) {
            return;
        }

        byte[] buffer = new byte[1024 * 4];
        int length = 0;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }


	/**
	 * Copies source to target with one FileChannel.transferTo call covering the source's size. On
	 * IOException the partly written target is deleted and the error is only printed; the method
	 * returns normally either way. In finally, each stream and channel is closed only if it was
	 * opened.
	 */
	public static void copyFile(File source, File target) {      
        FileInputStream in=null;
        FileOutputStream out = null;
        FileChannel inC =null;
        FileChannel outC = null;
        try{
            in =new FileInputStream(source);
            out =new FileOutputStream(target);
            inC =in.getChannel();
            outC =out.getChannel();
            inC.transferTo(0,inC.size(), outC);
            LivingLog.error("ywl", "成功");
        }catch(IOException e){
            e.printStackTrace();
            target.delete();
            LivingLog.error("ywl", "失败");
        }finally{
            try {
                if (in != null) in.close();
                if (inC != null) inC.close();
                if (out != null) out.close();
                if (outC != null) outC.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the media store to index filePath in two ways: through MediaScannerConnection.scanFile
     * and through the broadcast from notifyMediaScanner. Nothing happens for an empty path or a
     * file that does not exist yet, which is why saveImageFromUrl calls it only after the copy or
     * download.
     */
    public static void scanMediaFile(final String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File photo = new File(filePath);
            if (photo.exists()) {
                MediaScannerConnection.scanFile(AppEnv.getContext(), new String[] {
                                filePath },
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        }
                );
                notifyMediaScanner(AppEnv.getContext(), filePath);
            }
        }
    }

    /**
     * A directory triggers a media-mounted broadcast sent to the media provider's scanner
     * receiver, with the external storage root as data. A single file gets a scan-file broadcast
     * carrying its own file Uri.
     */
    public static void notifyMediaScanner(final Context context, final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Intent intent = null;
        File file = new File(filePath);
        if (file.isDirectory()) {
            intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
            intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
            intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
        } else {
            intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Reads an asset as text with all line breaks dropped, so lines a and b come back as ab. On
     * IOException it returns whatever was read before the failure, or an empty string if the asset
     * could not be opened.
     */
    public static String readAsset(Context context, String fileName) {
    	AssetManager asset = context.getAssets();
    	String result = "";
    	try  {
            InputStreamReader inputReader = new InputStreamReader( asset.open(fileName) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            try {
            String line="";
            
            while((line = bufReader.readLine()) != null) {
            	result += line;
            }
            } finally {
                bufReader.close();
            }
    	}catch (IOException e) {  
            e.printStackTrace();  
        }
    	
    	return result;
    }
    
    /**
     * Joins lines the same way as readAsset but reads from a file path. Unlike readAsset, any
     * exception discards the partial text and returns an empty string.
     */
    public static String readFile(String fileName) {
    	 try {
             StringBuffer str = new StringBuffer("");
             String line;
             InputStreamReader isr = new InputStreamReader(new FileInputStream(fileName));
             BufferedReader br = new BufferedReader(isr);
            try {
             while ((line = br.readLine()) != null) {
            	 str.append(line);
             }
            } finally {
                br.close();
            }
             return str.toString();
    	} catch (Exception e) {
             e.printStackTrace();
    	}
    	
    	return "";
    }
    
    /**
     * The hashed cache name always ends in .png, whatever the image's real format.
     */
    private static String getImageCachePath(String url) {
    	String filename = getLashouTuyaDir() + MD5Util.md5(url) + ".png";
    	return filename;
    }
    
    /**
     * Prefers the app's own copy under lashou_tuya. Failing that, it asks FrescoImageLoader for
     * the cached file and copies it into the app's folder, so later calls succeed at the first
     * check. If the copy fails, the Fresco path is requested again and returned. When Fresco has
     * nothing, that empty or null value is returned unchanged, so callers must check for it.
     */
    public static String resolveImagePath(String url) {
    	String imagepath = getImageCachePath(url);
    	if(fileExists(imagepath)) {
    		return imagepath;
    	}
    	
    	String oldcachepath = FrescoImageLoader.getInstance().getCachedFilePath(url);
    	if(!TextUtils.isEmpty(oldcachepath)) {
    		if(copyFileByPath(oldcachepath, imagepath)) {
    			return imagepath;
    		}
    		
    		return FrescoImageLoader.getInstance().getCachedFilePath(url);
    	}
    	
    	return oldcachepath;
    }

    /**
     * The app's folder on storage (ends with a separator), where files such as the "mm_log" tag
     * file are looked for.
     */
    public static String getRootDir() {
        return GlobalFunctionsLite.getPrivateDirectory(BaseApplication.getContext());
    }

    /**
     * Where the app keeps images it makes itself (resized photos); ends with a separator.
     */
    public static String getImageDir(Context context) {
        // Builds on getStorageDir rather than the getAppDataDir base that the earlier getters use.
        String tempPath = GlobalFunctions.getStorageDir(context) + "image" + File.separator;
        GlobalFunctions.ensureDirectory(tempPath);
        return tempPath;
    }

    /**
     * The one file a photo from the camera or the crop app is written to before it is used.
     */
    public static String getTempPhotoPath(Context context) {
        return getImageDir(context) + "temp_photo.jpg";
    }

    /**
     * The file the share card image is saved to before it is shared.
     */
    public static String getShareImagePath(Context context) {
        String tempPath = GlobalFunctions.getStorageDir(context) + "share" + File.separator;
        GlobalFunctions.ensureDirectory(tempPath);
        return tempPath + "share_card.jpg";
    }

    /**
     * Writes bitmap to path, as PNG when the name ends with ".png", else as JPEG; false when
     * nothing was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // Rejects a null or recycled bitmap, or an empty path, before any file is opened.
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(path)) {
            return false;
        }
        // The extension test is done in lower case, so .PNG also selects PNG; every other name,
        // including .webp, is written as JPEG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            File parent = new File(path).getParentFile();
            if (parent != null && !parent.exists()) {
                // Creates missing parent folders so that FileOutputStream does not fail on a new
                // path.
                parent.mkdirs();
            }
            out = new FileOutputStream(path);
            // Quality 100, which PNG ignores. The result of compress is returned, so false can
            // also mean the encoder failed after the file was created.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            LivingLog.error("FileUtils", "saveBitmap failed: " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Cached media (images) the app downloaded; ends with a separator.
     */
    public static String getMediaCacheDir() {
        String tempPath = GlobalFunctions.getStorageDir(BaseApplication.getContext()) + "media_cache" + File.separator;
        GlobalFunctions.ensureDirectory(tempPath);
        return tempPath;
    }

    /**
     * The application's own cache directory.
     */
    public static String getAppCacheDir(android.app.Application application) {
        // Uses the Application's internal cache dir rather than the storage dirs the other getters
        // use, and does not create it.
        return application.getCacheDir().getAbsolutePath() + File.separator;
    }

    /**
     * Cached pieces of played videos; ends with a separator.
     */
    public static String getVideoCacheDir() {
        String tempPath = GlobalFunctions.getStorageDir(BaseApplication.getContext()) + "video_cache" + File.separator;
        GlobalFunctions.ensureDirectory(tempPath);
        return tempPath;
    }
}
