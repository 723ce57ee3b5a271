/*
 * Measures startup time from markStart to reportStartup on the monotonic elapsed-realtime clock
 * and reports it with the activity names recorded in between. Both fields are shared static state;
 * cancel or a report clears them, so recordActivity does nothing until the next markStart.
 */
package com.bralefen.statistics;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;

/**
 * 启动时间统计
 */
public class StartupStatisticHelper {
	/**
	 * 表示启动取消
	 */
	static private long noTime = -1;
	/**
	 * 超出此时间的统计算无效
	 */
	static private final long maxDuration = 60 * 1000;
	static private long startTime = noTime;
	static private String activityNames = "";
	
	/**
	 * 标记启动时间
	 */
	static public void markStart() {
		startTime = SystemClock.elapsedRealtime();
		activityNames = "";
	}
	/**
	 * 取消本次统计
	 */
	static public void cancel() {
		startTime = noTime;
		activityNames = null;
	}
	
	/**
	 * 记录启动过程中经过的Activity名称
	 * @param activity
	 */
	static public void recordActivity(Activity activity) {
		if (startTime == noTime) {
			return;
		}
		// Names are appended with no separator, e.g. MainActivity then HomeActivity gives
		// MainActivityHomeActivity.
		activityNames += activity.getLocalClassName();
	}
	/**
	 * 上报统计
	 */
	static public void reportStartup(Context context, boolean succ) {
		if (succ && startTime != noTime) {
			long duration = SystemClock.elapsedRealtime() - startTime;
			// Only successful runs under 60 s are sent; e.g. a start at 10000 ms and a report at
			// 12500 ms sends timecost 2500.
			if (duration < maxDuration) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("timecost", String.valueOf(duration));
				params.put("activities", activityNames);
				EventAgentWrapper.onEvent(context, "time_cost_of_startup", params);
			}
		}
		
		// The reset happens whatever the outcome, so each markStart yields at most one report.
		startTime = noTime;
		activityNames = null;
	}
}
