/*
 * Turns comma-separated device lists from the server into per-device boolean flags, stored in
 * preferences under fixed keys. Each setter clears its flag at once when given an empty list.
 * Otherwise it hands matching against Build.MODEL, or model and manufacturer for one flag, to
 * AsyncTask's thread pool, which stores the result when it runs. Getters read the stored flag with
 * a false default, so they may return the old value until that task has run. The two matchers are
 * synchronized on the class, so queued tasks run them one at a time. The iOS play error flag is
 * also cached in a volatile field.
 */
package com.bralefen.cloudcontrol;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.LivingLog;

public class BlackWhiteList {

    /**
     * Preference keys under which each computed flag is stored. A key never written reads as false
     * through its getter. Two of these strings, white_list_ear_feed_back and
     * black_list_not_use_custom_notification, have the same text as constants in IControlManager.
     */
    private static final String BLACK_LIST_CAMERA_PLUGIN = "black_list_camera_plugin";
    private static final String BLACK_LIST_NOT_USE_CUSTOM_NOTIFICATION = "black_list_not_use_custom_notification";
    private static final String BLACK_LIST_TOFFEE_PLUGIN = "black_list_toffee_plugin";
    private static final String WHITE_LIST_EAR_FEEDBACK = "white_list_ear_feed_back";
    private static final String BLACK_LIST_HARD_ENCODE = "black_list_hard_encode";
    private static final String WHITE_LIST_HARD_ENCODE = "white_list_hard_encode";
    private static final String LOCALVIDEO_IOS_PLAY_ERROR = "localvideo_ios_play_error";
    private static final String LIVEVIDEO_NOT_SETPREVIEWTEXTURE = "livevideo_not_setpreviewtexture";
    /**
     * Read from preferences once, when the class initializes, and afterwards kept in step by
     * setIosPlayError, so isIosPlayError needs no preference lookup. It is volatile so that a
     * value written on a pool thread is seen by readers on other threads.
     */
    private static volatile boolean iosPlayError = PreferenceManagerLite.getBoolean(LOCALVIDEO_IOS_PLAY_ERROR, false);
    private static final String WHITE_LIST_SIZE_CHANGE = "WHITE_LIST_SIZE_CHANGE";

    public static boolean isCameraPluginBlack() {
        return PreferenceManagerLite.getBoolean(BLACK_LIST_CAMERA_PLUGIN, false);
    }

    /**
     * Every flag setter here follows this pattern. A null or empty config clears the flag on the
     * caller's thread before returning. A non-empty list is matched on
     * AsyncTask.THREAD_POOL_EXECUTOR and stored whenever that task runs, so a getter called right
     * after this returns can still see the earlier value.
     */
    public static void setCameraPluginBlack(final String config) {
        if (TextUtils.isEmpty(config)) {
            PreferenceManagerLite.setBoolean(BLACK_LIST_CAMERA_PLUGIN, false);
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    PreferenceManagerLite.setBoolean(BLACK_LIST_CAMERA_PLUGIN, matchesModel(config));
                }
            });
        }
    }

    public static boolean isToffeePluginBlack() {
        return PreferenceManagerLite.getBoolean(BLACK_LIST_TOFFEE_PLUGIN, false);
    }

    public static void setToffeePluginBlack(final String config) {
        if (TextUtils.isEmpty(config)) {
            PreferenceManagerLite.setBoolean(BLACK_LIST_TOFFEE_PLUGIN, false);
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    PreferenceManagerLite.setBoolean(BLACK_LIST_TOFFEE_PLUGIN, matchesModel(config));
                }
            });
        }
    }

    public static boolean isEarFeedBackWhite() {
        return PreferenceManagerLite.getBoolean(WHITE_LIST_EAR_FEEDBACK, false);
    }

    public static void setEarFeedBackWhite(final String config) {
        if (TextUtils.isEmpty(config)) {
            PreferenceManagerLite.setBoolean(WHITE_LIST_EAR_FEEDBACK, false);
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    PreferenceManagerLite.setBoolean(WHITE_LIST_EAR_FEEDBACK, matchesModel(config));
                }
            });
        }
    }

    public static boolean isHardEncodeBlack() {
        return PreferenceManagerLite.getBoolean(BLACK_LIST_HARD_ENCODE, false);
    }

    public static void setHardEncodeBlack(final String config) {
        if (TextUtils.isEmpty(config)) {
            PreferenceManagerLite.setBoolean(BLACK_LIST_HARD_ENCODE, false);
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    PreferenceManagerLite.setBoolean(BLACK_LIST_HARD_ENCODE, matchesModel(config));
                }
            });
        }
    }


    public static boolean isHardEncodeWhite() {
        return PreferenceManagerLite.getBoolean(WHITE_LIST_HARD_ENCODE, false);
    }

    public static void setHardEncodeWhite(final String config) {
        if (TextUtils.isEmpty(config)) {
            PreferenceManagerLite.setBoolean(WHITE_LIST_HARD_ENCODE, false);
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    PreferenceManagerLite.setBoolean(WHITE_LIST_HARD_ENCODE, matchesModel(config));
                }
            });
        }
    }

    /**
     * Returns a constant true; no preference or list is consulted.
     */
    public static boolean isEnabled() {
        return true;
    }

    public static boolean isIosPlayError(){
        return iosPlayError;
    }

    /**
     * Unlike the other setters, this one writes both the volatile field and the preference, on the
     * empty path and in the background task. That keeps the value returned by isIosPlayError equal
     * to the one stored for the next launch.
     */
    public static void setIosPlayError(final String config){
        if(TextUtils.isEmpty(config)){
            iosPlayError = false;
            PreferenceManagerLite.setBoolean(LOCALVIDEO_IOS_PLAY_ERROR, false);
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean matches = matchesModel(config);
                iosPlayError = matches;
                PreferenceManagerLite.setBoolean(LOCALVIDEO_IOS_PLAY_ERROR, matches);
            }
        });
    }

    public static boolean isLiveVideoNotSetPreviewTexture(){
        return PreferenceManagerLite.getBoolean(LIVEVIDEO_NOT_SETPREVIEWTEXTURE, false);
    }

    public static void setLiveVideoNotSetPreviewTexture(final String config) {
        if (TextUtils.isEmpty(config)) {
            PreferenceManagerLite.setBoolean(LIVEVIDEO_NOT_SETPREVIEWTEXTURE, false);
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    PreferenceManagerLite.setBoolean(LIVEVIDEO_NOT_SETPREVIEWTEXTURE, matchesModel(config));
                }
            });
        }
    }

    /**
     * This is the only setter that uses matchesModelOrManufacturer, so a starred entry in its list
     * can match on the device manufacturer as well as on the model.
     */
    public static void setNotUseCustomNotificationBlack(final String config) {
        if (TextUtils.isEmpty(config)) {
            PreferenceManagerLite.setBoolean(BLACK_LIST_NOT_USE_CUSTOM_NOTIFICATION, false);
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    PreferenceManagerLite.setBoolean(BLACK_LIST_NOT_USE_CUSTOM_NOTIFICATION, matchesModelOrManufacturer(config));
                }
            });
        }
    }

    public static boolean isSizeChangeWhite() {
        return PreferenceManagerLite.getBoolean(WHITE_LIST_SIZE_CHANGE, false);
    }

    public static void setSizeChangeWhite(final String config) {
        if (TextUtils.isEmpty(config)) {
            PreferenceManagerLite.setBoolean(WHITE_LIST_SIZE_CHANGE, false);
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    PreferenceManagerLite.setBoolean(WHITE_LIST_SIZE_CHANGE, matchesModel(config));
                }
            });
        }
    }


    /**
     * 逗号分隔的型号列表, 支持以*开头或结尾的通配
     */
    private synchronized static boolean matchesModel(String config) {
        // Returns false when the config or Build.MODEL is empty, and true as soon as one entry
        // matches.
        boolean matches = false;
        if (!TextUtils.isEmpty(config) && !TextUtils.isEmpty(Build.MODEL)) {
            // Entries are not trimmed, so "MI 8, MI 9" yields " MI 9" with a leading space, which
            // never equals a model. Empty entries, such as those produced by ",,", are skipped.
            String[] models = config.split(",");
            if (models != null) {
                for (String string : models) {
                    if (!TextUtils.isEmpty(string)) {
                        // Every '*' is removed before comparing. A leading '*' means a suffix
                        // match and a trailing one a prefix match, both case-sensitive. An entry
                        // whose only '*' is in the middle matches nothing. Example: for model
                        // "SM-G9500", the entry "SM-G*" gives temp "SM-G" and startsWith is true.
                        // The entry "*" gives an empty temp, which every model ends with.
                        if (string.contains("*")) {
                            String temp = string.replace("*", "");
                            if (string.startsWith("*")) {
                                if (Build.MODEL.endsWith(temp)) {
                                    matches = true;
                                    break;
                                }
                            } else if (string.endsWith("*")) {
                                if (Build.MODEL.startsWith(temp)) {
                                    matches = true;
                                    break;
                                }
                            }
                        } else if (Build.MODEL.toLowerCase().equals(string.toLowerCase())) {
                            matches = true;
                            break;
                        }
                    }
                }
            }
        }
        return matches;
    }

    /**
     * 匹配配置中的型号和厂商
     */
    private synchronized static boolean matchesModelOrManufacturer(String config) {
        boolean matches = false;
        if (!TextUtils.isEmpty(config) && !TextUtils.isEmpty(Build.MODEL)) {
            String[] models = config.split(",");
            if (models != null) {
                for (String modelStr : models) {
                    if (!TextUtils.isEmpty(modelStr)) {
                        // Model and manufacturer are lowercased for case-insensitive checks, and
                        // every non-empty entry is logged before it is tested.
                        String model = Build.MODEL.toLowerCase();
                        String manufacturer = Build.MANUFACTURER.toLowerCase();
                        LivingLog.verbose("devuser", "modelStr==" + modelStr + "   model==" + model + "   manufacturer==" + manufacturer);
                        // A starred entry, lowercased and stripped of all '*', matches when it
                        // contains, or is contained in, either the model or the manufacturer, so
                        // the position of the '*' doesn't matter. Example: manufacturer "huawei"
                        // matches "*hua*" (temp "hua"). The entry "*" alone matches any device,
                        // because every string contains the empty string.
                        if (modelStr.contains("*")) {
                            String temp = modelStr.replace("*", "").toLowerCase();
                            if (temp.contains(model) || model.contains(temp) || temp.contains(manufacturer) || manufacturer.contains(temp)) {
                                matches = true;
                                break;
                            }
                        } else if (model.equals(modelStr.toLowerCase())) {
                            matches = true;
                            break;
                        }
                    }
                }
            }
        }
        return matches;
    }
}
