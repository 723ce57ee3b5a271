/*
 * Adds version tracking and an offline expiry check on top of AppEnvLite. checkSoftVersion stores
 * the current version name in preferences and clears a saved error counter when the version looks
 * newer or no version was stored before. isOfflineExpired reports whether the offline window has
 * passed.
 */
package com.bralefen.env;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.LivingLog;

import java.util.Date;

public class AppEnv extends AppEnvLite{

	private  final static String logTag2 = "AppEnv";
	private  static String savedVersion="";
	private  static String versionPrefKey="soft_version";
	/** This process's name, set by BaseApplication.onCreate. */
	public static String processName;
	private static boolean background;

	/** Set by BaseApplication when the app leaves or returns to the foreground. */
	public static void setBackground(boolean isBackground){
		background=isBackground;
	}

	public static void checkSoftVersion(){
		savedVersion=PreferenceManagerLite.getString(versionPrefKey);
		// Called for its side effect of filling versionName before it is stored and compared.
		getVersionName();
		PreferenceManagerLite.setString(versionPrefKey,versionName);
		LivingLog.error(logTag2,"old = "+savedVersion);
		// The && group binds first, so the counter is cleared when the name is longer, sorts
		// later, or nothing was saved; saved "1.9" and current "1.10" pass only through the length
		// test, since "1.10" sorts before "1.9".
		if(!TextUtils.isEmpty(versionName)&&!TextUtils.isEmpty(savedVersion)&&versionName.length()>savedVersion.length() || versionName.compareTo(savedVersion)>0 || TextUtils.isEmpty(savedVersion)){
			PreferenceManager.remove("hard_live_error_num");
		}
	}
	/**
	 * 当前代码版本号
	 * @return
	 */
	public static String getVersionString(){
		return "1.0.0.1050";
	}
	/**
	 * Thirty days in seconds: 60*60*24*30 = 2592000.
	 */
	private static final long offlineWindowSeconds=60l*60l*24l*30l;
	/**
	 * Returns false only when offline mode is on and offlineTimestamp plus thirty days is still
	 * later than the current Unix time in seconds; in every other case it returns true.
	 */
	public static boolean isOfflineExpired(){
		if(isOfflineMode()){
			long now=(new Date()).getTime()/1000;
			if(offlineTimestamp+offlineWindowSeconds>now){
				return false;
			}
		}
		return true;
	}

}
