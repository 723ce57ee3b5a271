/*
 * Loads the native hjsecurity library when the class is initialized and exposes four native
 * methods implemented there, each returning a String.
 */
package com.bralefen.utils;

import android.content.Context;

public class Security {
    static {
        System.loadLibrary("hjsecurity");
    }

    public static native String init(Context context, ExtraInfo extraInfo, String str);

    public static native String decode(String str, String str2);

    public static native String initSeparate(Context context, ExtraInfo extraInfo, String str);

    public static native String convertKey(String str);
}
