/*
 * Opens several screens of the app, each by building an Intent that carries the extras that screen
 * reads and starting it from the given context.
 */
package com.bralefen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.main.pengpeng.PengPengVideoPreviewActivity;
import com.bralefen.user.LoginAndRegisterActivity;
import com.bralefen.user.RegisterActivity;

public class HjGT {
	public static void startVideoPreview(Context context, String video_url, String video_cover, int width, int height) {
		Intent intent = new Intent(context, PengPengVideoPreviewActivity.class);
		intent.putExtra("video_url_key", video_url);
		intent.putExtra("video_cover_key", video_cover);
		intent.putExtra("video_width_key", width);
		intent.putExtra("video_height_key", height);
		context.startActivity(intent);
	}

	/**
	 * The int style is stored under the key type, and the boolean type under the key skip.
	 */
	public static void startRegister(Context context, int style, boolean type) {
		final Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra("type", style);
		intent.putExtra("skip", type);
		context.startActivity(intent);
	}

	/**
	 * The context is cast to Activity for LoginAndRegisterActivity.launch, so passing anything
	 * else throws a ClassCastException.
	 */
	public static void startLoginDialog(Context context, boolean isDialog) {
		Intent intent = new Intent();
		intent.putExtra("dialog", true);
		LoginAndRegisterActivity.launch((Activity) context, intent);
	}

	public static void startJumpCenter(Context context, String playtid) {
		Intent intent = new Intent(context, ActivityJumpCenter.class);
		intent.putExtra("playtid", playtid);
		context.startActivity(intent);
	}
}
