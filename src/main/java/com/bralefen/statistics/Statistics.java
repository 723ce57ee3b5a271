/*
 * Wraps QHStatAgent setup: initialize sets the app key before init, passes false to
 * openActivityDurationTrack, then applies the channel.
 */
package com.bralefen.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;

/**
 * 360移动统计封装类
 */

public class Statistics {

	public static String abTestTag = "main_page_abtest";
	
	public static void initialize(Context context, String channel) {
		QHConfig.setAppkey(context, "YOUR_QIHOO_APP_KEY");
		QHStatAgent.init(context);
		QHStatAgent.onError(context);
		QHStatAgent.openActivityDurationTrack(context, false);
		
		setChannel(context, channel);
	}
	
	/**
	 * The user id is passed as the agent's tag value.
	 */
	public static void setTags(Context context, String userid) {
		QHStatAgent.setTags(context, userid);
	}
	
	public static void setChannel(Context context, String channel) {
		// A null or empty channel is never passed to the agent.
		if ( ! TextUtils.isEmpty(channel)) {
			QHStatAgent.setChannel(context, channel);
		}
	}
}
