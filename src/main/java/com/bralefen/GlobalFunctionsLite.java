/*
 * Provides static helpers for file paths, storage space, status bar height, EXIF rotation and
 * typefaces that are loaded from assets and cached. getPrivateDirectory picks a base folder,
 * creates it through ensureDirectory and marks it with a .nomedia file. getAvailableStorageMb
 * measures free space in that same folder. The two typeface getters keep their result in static
 * fields, so the font asset is read once per process.
 */
package com.bralefen;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.StatFs;
import android.support.media.ExifInterface;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 存放一些通用的全局的函数
 *
 *
 */
public class GlobalFunctionsLite {

    public static boolean isExternalStorageMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    /**
     * 若目录路径不存在时创建目录，若存在一个与该路径名相同的文件，则删除该文件（包含其中的文件），将该文件夹路径重新创建。
     *
     * @param path
     */
    public static void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (!dir.isDirectory()) {
            FileUtilsLite.deleteFile(dir);
            dir.mkdirs();
        }
    }

    /**
     * 根据用户提供的path获得其上一级路径
     *
     *
     * @return
     */
    public static String getParentPath(final String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Example: "/a/b/c.jpg" gives "/a/b" and "/a/b/" gives "/a/b". A non-empty path with no
        // '/' makes lastIndexOf return -1, and substring(0, -1) then throws
        // StringIndexOutOfBoundsException.
        return path.substring(0, path.lastIndexOf("/"));
    }

    /**
     * 根据用户提供的完整路径，提取出文件名返回
     *
     *
     * @param path 完整路径
     * @return 文件名
     */
    public static String getFileName(final String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Example: "/a/b/c.jpg" gives "c.jpg". With no '/' the start index is -1 + 1 = 0, so the
        // whole string is returned; a trailing '/' gives "".
        return path.substring(path.lastIndexOf("/") + 1, path.length());
    }

    public static String getPrivateDirectory(Context context) {
        String dir;

        // The shared external storage root is used when it is mounted; otherwise Context.getDir
        // creates a private folder inside the app's data directory. Both cases add "hualian/" and
        // end with a separator.
        if (isExternalStorageMounted()) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            dir = context.getDir("hualian_private", Context.MODE_PRIVATE).getAbsolutePath();
        }

        dir = dir + File.separator + "hualian" + File.separator;
        ensureDirectory(dir);

        String no_media = dir + ".nomedia";
        File no_media_file = new File(no_media);
        // The empty .nomedia file makes the media scanner skip this folder; a failure to create it
        // is ignored and the directory is still returned.
        if (!no_media_file.isFile()) {
            // 防止图片被媒体库读取
            try {
                no_media_file.createNewFile();
            } catch (Exception e) {

            }
        }
        return dir;
    }

    public static int getStatusBarHeight(Context context) {
        int d = 0;
        try {
            Class c;
            // Reflection reads the platform's internal status_bar_height dimension id and resolves
            // it against the context's resources; if any step throws, the result stays 0.
            c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            d = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return d;
    }

    /**
     * @param context
     * @return sd卡剩余空间，单位MB
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableStorageMb(Context context) {
        try {
            StatFs statFs = new StatFs(GlobalFunctionsLite.getPrivateDirectory(context));
            long blocSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            // Example: 4096-byte blocks × 262144 free blocks = 1073741824 bytes, divided by 1024
            // twice gives 1024 MB. Any exception gives the fixed 1000.
            return blocSize * availableBlocks / 1024 / 1024;
        } catch (Exception e) {
        }
        return 1000L;
    }

    /**
     * Only the three rotate orientations map to degrees; a file that cannot be read, a missing
     * tag, normal orientation and the flip or transpose values all give 0.
     */
    public static int getExifRotation(String fileName) {
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(fileName);
        } catch (Throwable e) {
            LivingLog.verbose("test", "cannot read exif");
        }

        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

            if (orientation != -1) {

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;

                    default:
                        break;
                }
            }
        }
        return 0;
    }

    protected static Typeface cyrillicTypeface = null;

    public static Typeface getCyrillicTypeface(Context context) {
        // The context is used only on the first call; later calls return the cached typeface
        // whatever context they pass.
        if (cyrillicTypeface == null) {
            cyrillicTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/cyrillic.ttf");
        }
        return cyrillicTypeface;
    }

    protected static Typeface levelNumTypeface = null;

    public static Typeface getLevelNumTypeface() {
        if (levelNumTypeface == null) {
            // Reads the asset through the context held by AppEnvLite, so it needs no context
            // argument.
            levelNumTypeface = Typeface.createFromAsset(AppEnvLite.getContext().getAssets(), "fonts/level_num_bold.ttf");
        }
        return levelNumTypeface;
    }

}
