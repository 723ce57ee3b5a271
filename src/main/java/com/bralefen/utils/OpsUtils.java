/*
 * Asks AppOpsManager, through reflection, whether this app's own uid and package are allowed a
 * given app op, and treats any reflection failure as not allowed.
 */
package com.bralefen.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OpsUtils {

    /**
     * isOpAllowed takes its op code as a parameter, which shadows this field inside that method.
     */
    public final static int appOpCode = 11;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isOpAllowed(Context mContext, int appOpCode) {
        AppOpsManager manager = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
        int uid = mContext.getApplicationInfo().uid;
        String name = mContext.getApplicationContext().getPackageName();
        Class clazz = AppOpsManager.class;

        Method method = null;
        try {
            // checkOpNoThrow is looked up by its name and its (int op, int uid, String package)
            // signature, then invoked on the manager.
            method = clazz.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            // Only MODE_ALLOWED counts as allowed; every other mode returns false.
            return (int) method.invoke(manager, appOpCode, uid, name) == AppOpsManager.MODE_ALLOWED;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught reflection exceptions, which is printed and
        // reported as not allowed.
        return false;
    }
}
