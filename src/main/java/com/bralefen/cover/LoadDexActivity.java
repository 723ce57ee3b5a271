package com.bralefen.cover;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;

/**
 * Before Lollipop the secondary dex files are extracted on first start, which can take long
 * enough to stall the main process. This screen runs in its own ":loaddex" process, installs the
 * dex files there and marks them done for this version; the main process waits for that mark.
 */
public class LoadDexActivity extends Activity {
    private static final String PROCESS_SUFFIX = ":loaddex";
    private static final String PREFS = "load_dex";
    private static final long WAIT_MS = 10 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Thread("LoadDex") {
            @Override
            public void run() {
                MultiDex.install(getApplication());
                prefs(LoadDexActivity.this).edit().putBoolean(versionKey(LoadDexActivity.this), true).commit();
                finish();
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // The dex files must finish installing first.
    }

    public static boolean isLoadDexProcess(Context context) {
        String name = processName(context);
        return name != null && name.endsWith(PROCESS_SUFFIX);
    }

    public static boolean needWaitForDex(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                && !prefs(context).getBoolean(versionKey(context), false);
    }

    /** Starts this screen in its process and waits (at most 10 s) until it has marked the dex loaded. */
    public static void waitForDexLoaded(Context context) {
        Intent intent = new Intent(context, LoadDexActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        long end = System.currentTimeMillis() + WAIT_MS;
        while (needWaitForDex(context) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS);
    }

    private static String versionKey(Context context) {
        try {
            return "dex_loaded_" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return "dex_loaded";
        }
    }

    private static String processName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
