/*
 * Stands in for the app-alliance SDK's AppInfo: one partner app found on the phone (name,
 * version, when it was seen, and the SDK version it carries).
 */
package com.qihoo.alliance;

public class AppInfo {
    public String appName;
    public String versionName;
    public int versionCode;
    public long timeStamp;
    public String qSDKVersion;
}
