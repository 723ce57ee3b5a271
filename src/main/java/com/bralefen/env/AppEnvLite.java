/*
 * Holds process-wide app state in static fields and works out values from the Android context:
 * package name, version name, channel id, offline settings and process name. setContext must run
 * before any method that calls getContext, because those methods dereference the context directly.
 * setContext also fixes the dyload directory under the app files directory. The channel is read
 * from a system config file, then from the cid.dat asset. Offline settings come from the
 * offline.dat asset. Results are cached in static fields, so later calls skip the reads.
 */
package com.bralefen.env;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.bralefen.BuildConfig;
import com.bralefen.utils.LivingLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

//app 相关环境变量
public class AppEnvLite {
	static final String logTag="AppEnv";
	public static final boolean isDebug = BuildConfig.DEBUG;
	public static String customString;
	public static final boolean debugLogEnabled = false;
	public static String appPackage="hua.jiao.tanyu";//包名替换
	
	protected static String versionName="";
	protected static long lastCheckTime=-1;
	public static String extraString;
	private static String cachedPackageName="com.meet.hualian.huayin";//包名替换
	
	private static Context appContext;
	private static String dyloadDirectory;
	private static String channelCode="";
	private static boolean initialized=false;
	
	//当app在界面中显示时的flag，跟debug无关。
	public static boolean appRunning=false;
	
	public static Context getContext(){
		return appContext;
	}

	/**
	 * Computes the dyload path right away, so context must not be null here.
	 */
	public static void setContext(Context context){
		AppEnvLite.appContext = context;
		dyloadDirectory=getContext().getFilesDir().getAbsolutePath()+"/dyload/";
	}
	
	/**
	 * The cached name starts non-empty, so the context lookup runs only if the field has been
	 * cleared.
	 */
	public static String getPackageName2(){
		if(TextUtils.isEmpty(cachedPackageName)){
			cachedPackageName=getContext().getPackageName();			
		}
		return cachedPackageName;
	}
	
	public static String getDyloadDirectory(){
		return dyloadDirectory;
	}
	
	public static boolean isAppRunning() {
		return appRunning;
	}
	
	public static void setAppRunning(boolean appRunning) {
		AppEnvLite.appRunning = appRunning;
	}
	/**
	 *
	 * return version code
	 */
	public static int getVersionCode() {
		// A fixed number rather than a value read from the installed package.
		int version = 100001050;
		return version;
	}
	
	/**
	 * Caches the version name from PackageManager; if the lookup throws, versionName stays empty
	 * and the lookup is retried on the next call.
	 */
	public static synchronized String getVersionName(){
		if(TextUtils.isEmpty(versionName)){
			try {
				PackageInfo packageInfo;
				synchronized (getContext()) {
					packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
				}
				versionName = packageInfo.versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return versionName;
	}
	
	
	/**
	 * Returns the cached channel once set; if both sources below fail, channelCode stays empty and
	 * the reads run again on the next call.
	 */
	public static String getChannel(){
		if(TextUtils.isEmpty(channelCode)){
			try {
				// The system config file is tried first, and only its first line is used.
				InputStream is = new FileInputStream("/system/etc/hjconfig/cid.dat");
				InputStreamReader isr=null;
				BufferedReader br=null;
				String line="";;
				try {
					isr=new InputStreamReader(is);
					br=new BufferedReader(isr);
					line=br.readLine();
					if(!TextUtils.isEmpty(line)){
						channelCode=line;
					}
				} finally{
					if(br!=null){
						br.close();
					}
					if(isr!=null){
						isr.close();
					}
					if(is!=null){
						is.close();
					}
				}
			} catch (FileNotFoundException e) {
				LivingLog.error(logTag, "NOT FIND /system/etc/hjconfig/cid.dat");
			}catch (Exception e) {
				e.printStackTrace();
			}
			// The asset is read only when the system file gave nothing usable.
			if(TextUtils.isEmpty(channelCode)){
				android.content.res.AssetManager assetManager = getContext().getAssets();
				try {
					InputStream    is=null;
					InputStreamReader isr=null;
					BufferedReader br=null;
					String line="";
					try{
						is = assetManager.open("cid.dat");
						isr=new InputStreamReader(is);
						br=new BufferedReader(isr);
						line=br.readLine();
						if(!TextUtils.isEmpty(line)){
							channelCode=line;
						}
						else {
							//默认保底渠道
							channelCode = "shoujizhushou";
						}
						
					} finally {
						if(br!=null){
							br.close();
						}
						if(isr!=null){
							isr.close();
						}
						if(is!=null){
							is.close();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			
			}
		}
		// Logs on every call, including cached ones.
		LivingLog.error(logTag, "channel = " + channelCode);
		return channelCode;
	}



	/**
	 * Seconds since the epoch; zero means offline.dat has not been read yet.
	 */
	public static long offlineTimestamp=0;
	public static boolean offlineMode=false;
	public static boolean isOfflineMode(){
		// Zero triggers a read. If the asset has no usable second line, the timestamp stays zero
		// and the asset is read again on each call.
		if(offlineTimestamp==0){
			android.content.res.AssetManager assetManager = getContext().getAssets();
			try {
				InputStream  is=null;
				InputStreamReader isr=null;
				BufferedReader br=null;
				try{
					is = assetManager.open("offline.dat");
					isr=new InputStreamReader(is);
					br=new BufferedReader(isr);
					String line=br.readLine();
					// First line: the literal "true", ignoring surrounding spaces, turns offline
					// mode on; any other value leaves the flag unchanged.
					if(!TextUtils.isEmpty(line) && "true".equals(line.trim())){
						offlineMode=true;
					}
					line=br.readLine();
					if(!TextUtils.isEmpty(line)){
						// Second line: the offline start time as epoch seconds.
						offlineTimestamp=Long.parseLong(line.trim());
					}
				} catch(Exception e){
					e.printStackTrace();
					// Any failure while reading or parsing, such as a missing asset or a
					// non-numeric second line, sets a fixed non-zero timestamp so the asset is not
					// read again.
					offlineTimestamp=1458896655;
				} finally {
					if(br!=null){
						br.close();
					}
					if(isr!=null){
						isr.close();
					}
					if(is!=null){
						is.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return offlineMode;
	}
	
	/**
	 * Returns the same field as getDyloadDirectory.
	 */
	public static String getDyloadPath() {
		return dyloadDirectory;
	}
	
	/**
	 * Finds this process's name by matching its pid against the running app processes; if no entry
	 * matches, it returns the application's declared process name.
	 */
	public static String getProcessName() {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null, so the list is checked before the loop.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo procInfo : processes) { 
				if (procInfo.pid == pid) {
					return procInfo.processName;
				}
			}
		}
		return getContext().getApplicationInfo().processName;
	}
	
	public static boolean isInitialized() {
		return initialized;
	}
	
	public static void setInitialized(boolean initialized) {
		AppEnvLite.initialized = initialized;
	}
	
}
