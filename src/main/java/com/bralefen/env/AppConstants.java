/*
 * Holds fixed values shared across the app: numeric type codes, an application id, a game package
 * name, and two key strings kept as static fields that can be reassigned.
 */
package com.bralefen.env;

public class AppConstants {
    public static final int liveTypeCode=2001;

    public static final int gameTypeCode=3001;
    public static final int chatTypeCode=3002;

    public static String hexKey = "YOUR_HEX_KEY";
    public static String base64PublicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALEvfroxp1bbQanW+IMpuV5QfwNjl2bHok9BEc8uR40vg8kO2kGoo02Tf3/sqgXmUUvI9SXZrMgD1s93TNpYy4kCAwEAAQ==";
    public static final String gamePackageName="com.bralefen.game";
    public static final int appId=1019;
}
