package com.bralefen.utils;

import android.view.inputmethod.InputMethodManager;
import android.os.IBinder;
import android.content.res.Configuration;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtilsLite;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * Helpers on the process, the device's ids, packages and collections.
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * The name of the process this code runs in, else the application's declared process name.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return context.getApplicationInfo().processName;
    }

    /**
     * The class name of the activity on top of this app's task, "" when there is none.
     */
    @SuppressWarnings("deprecation")
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        try {
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ComponentName top = tasks.get(0).topActivity;
                if (top != null) {
                    return top.getClassName();
                }
            }
        } catch (SecurityException e) {
            LivingLog.error(TAG, "getTopActivityName: " + e);
        }
        return "";
    }

    /**
     * The device's Settings.Secure.ANDROID_ID, "" when there is none.
     */
    public static String getSsaid() {
        String ssaid = Settings.Secure.getString(AppEnvLite.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return ssaid == null ? "" : ssaid;
    }

    /**
     * An id of the machine: the MD5 of its ANDROID_ID, "" when the device has none.
     */
    public static String getMachineId() {
        String ssaid = getSsaid();
        return TextUtils.isEmpty(ssaid) ? "" : MD5Util.md5(ssaid);
    }

    /**
     * The machine id the servers know the device by.
     */
    public static String getMuid() {
        return getMachineId();
    }

    /**
     * The statistics tags (Statistics.setTags): the signed-in user's id, "" for a guest.
     */
    public static String getTags() {
        String uid = UserUtilsLite.getUserId();
        return uid == null ? "" : uid;
    }

    /**
     * Background resource refreshes (mounts, notices) download files: they wait for Wi-Fi.
     */
    public static boolean shouldSkipBackendUpdate(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) AppEnvLite.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * The collection's size, 0 for null.
     */
    public static int getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * Asks the system installer to install the apk at path.
     */
    public static void installApk(String path) {
        Context context = AppEnvLite.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LivingLog.error(TAG, "installApk failed: " + e);
        }
    }

    /**
     * The package name the apk at path declares, null when it can't be read.
     */
    public static String getApkPackageName(String path) {
        PackageInfo info = AppEnvLite.getContext().getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? null : info.packageName;
    }

    /**
     * The MD5 (hex) of this app's first signing certificate, null when it can't be read.
     */
    @SuppressWarnings("deprecation")
    public static String getAppSignature() {
        Context context = AppEnvLite.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return signatureMd5(info);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The MD5 (hex) of the first signing certificate of the apk at path, null when it can't be
     * read.
     */
    @SuppressWarnings("deprecation")
    public static String getApkSignature(String path) {
        PackageInfo info = AppEnvLite.getContext().getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        return signatureMd5(info);
    }

    private static String signatureMd5(PackageInfo info) {
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        Signature signature = info.signatures[0];
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            return MD5Util.toHex(digest.digest(signature.toByteArray()));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Deletes what the signed-out user left in the app's cache folder.
     */
    public static void clearLocalData() {
        Context context = AppEnvLite.getContext();
        if (context == null) {
            return;
        }
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    /**
     * A large or xlarge screen.
     */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void hideSoftInput(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * Whether the app with this package name is installed.
     */
    public static boolean isAppInstalled(String packageName) {
        Context context = com.bralefen.env.AppEnvLite.getContext();
        if (context == null || android.text.TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the SMS composer with the text filled in (and the number, when one is given).
     */
    public static void sendSms(String number, String text) {
        Context context = com.bralefen.env.AppEnvLite.getContext();
        if (context == null) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SENDTO,
                android.net.Uri.parse("smsto:" + (number == null ? "" : number)));
        intent.putExtra("sms_body", text);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            LivingLog.error("Utils", "no sms app: " + e.getMessage());
        }
    }

    /**
     * Shows the soft keyboard for the view (which should have the focus).
     */
    public static void showSoftInput(android.view.View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * For an activity that is closing: its soft keyboard goes with it instead of staying over
     * the screen below.
     */
    public static void onActivityFinish(android.app.Activity activity) {
        if (activity == null) {
            return;
        }
        android.view.View focused = activity.getCurrentFocus();
        if (focused != null) {
            hideSoftInput(activity, focused.getWindowToken());
        }
    }

    /**
     * True for a null activity and for one that is finishing or destroyed.
     */
    public static boolean isActivityDestroyed(android.app.Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * A byte count as shown to the user: "0B", "512B", "1.5KB", "2.0MB", "1.2GB".
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(java.util.Locale.US, "%.1f%s", size, units[unit]);
    }

    /**
     * Whether cards skip their decorative live background image: in the low-end phone mode, which
     * saves the memory and traffic of the extra picture.
     */
    public static boolean shouldHideLiveBg(android.app.Activity activity) {
        return com.bralefen.manager.PreferenceManager.isLowPhoneMode();
    }
}
