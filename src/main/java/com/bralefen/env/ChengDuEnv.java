/*
 * Fixed string constants: a log tag, a package name and a brand name.
 */
package com.bralefen.env;

public class ChengDuEnv {

    public final static String logTag = "ChengDuEnv";

    public static final String packageName = "com.meet.hualian.huayin";

    public static final String brandName = "hualian";
}
