/*
 * Static helpers for window metrics: status and navigation bar heights come from the platform's
 * dimension resources, navigation bar presence combines a config boolean with a system property
 * read through reflection, and two checks read window flags and the content view.
 * getStatusBarHeight is the only method that keeps state between calls, caching its lookup in
 * static fields.
 */
package com.bralefen.keybroad;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bralefen.base.BaseApplication;
import com.bralefen.imchat.utils.ImChatUitl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class KeyBroadGlobal {
    private static final String statusBarHeightResName = "status_bar_height";
    private static final String androidPackage = "android";
    private static final String dimenType = "dimen";
    /**
     * Set only after a successful lookup; until then statusBarHeight keeps its 60 px fallback and
     * each call tries the lookup again.
     */
    private static boolean statusBarHeightCached = false;
    private static int statusBarHeight = 60;

    /**
     * Converted from dp once, when the class is initialized, so BaseApplication.getContext() must
     * already return a context by the time this class is first used.
     */
    public static final int mediumSizePx = ImChatUitl.dip2px(BaseApplication.getContext(), 40);
    public static final int smallSizePx = ImChatUitl.dip2px(BaseApplication.getContext(), 18);
    public static final int noSizePx = ImChatUitl.dip2px(BaseApplication.getContext(), 0);
    public static final int largeSizePx = ImChatUitl.dip2px(BaseApplication.getContext(), 40);

    public KeyBroadGlobal() {
    }

    /**
     * Synchronized so the check and the caching of both static fields happen as one step. Example:
     * a resource resolving to 72 px is stored on the first call and returned later without
     * touching resources; an id of 0 returns 60 and caches nothing.
     */
    public static synchronized int getStatusBarHeight(Context mContext) {
        if(!statusBarHeightCached) {
            int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if(resourceId > 0) {
                statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
                statusBarHeightCached = true;
            }
        }
        return statusBarHeight;
    }

    /**
     * 通过反射的方式获取状态栏高度
     */
    public static int getStatusBarHeightByReflection(Context context){
        Class<?> c;
        Object obj;
        Field field;
        int x;
        int sbar = -1;
        try {
            c =  Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The field holds a resource id, which is turned into an int through its string form
            // and then resolved to pixels; any failure prints the trace and leaves the result at
            // -1.
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sbar;
    }

    public static int getNavigationBarHeight(Context mContext) {
        int height = 0;
        // Returns 0 when hasNavigationBar reports no bar or the dimension resource is missing.
        if(hasNavigationBar(mContext)) {
            int resourceId = mContext.getResources().
                    getIdentifier("navigation_bar_height", "dimen", "android");
            if(resourceId > 0) {
                height = mContext.getResources().
                        getDimensionPixelSize(resourceId);
            }
        }

        return height;
    }

    public static boolean hasNavigationBar(Context mContext) {
        boolean hasNavigationBar = false;
        Resources rs = mContext.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean showNavigationBar = false;
        if(id > 0) {
            showNavigationBar = rs.getBoolean(id);
        }

        // the system setting only counts when the override property could be read
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method m = systemProperties.getMethod("get", new Class[]{String.class});
            String navBarOverride = (String)m.invoke(systemProperties, new Object[]{"qemu.hw.mainkeys"});
            // The property overrides the config value: "1" means no bar, "0" forces one, and any
            // other value, including null, falls back to config_showNavigationBar.
            if("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            } else {
                hasNavigationBar = showNavigationBar;
            }
        } catch (Exception ignored) {
        }

        return hasNavigationBar;
    }

    @TargetApi(19)
    public static boolean isTranslucentStatus(Activity act) {
        if(Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams attr = act.getWindow().getAttributes();
            // Tests a single bit of the window's flags; below API 19 the answer is always false.
            return (attr.flags & 0x4000000) != 0;
        } else {
            return false;
        }
    }

    @TargetApi(16)
    static boolean isContentFitsSystemWindows(Activity act) {
        // Reads the flag from the first child of the activity's content frame; below API 16 it
        // returns false.
        return Build.VERSION.SDK_INT >= 16?((ViewGroup)act.findViewById(android.R.id.content)).getChildAt(0).getFitsSystemWindows():false;
    }
}
