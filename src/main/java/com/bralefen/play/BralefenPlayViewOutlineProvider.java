package com.bralefen.play;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips the player's texture to a rounded rectangle of the given corner radius (pixels).
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BralefenPlayViewOutlineProvider extends ViewOutlineProvider {

	private final float radius;

	public BralefenPlayViewOutlineProvider(float radius) {
		this.radius = radius;
	}

	@Override
	public void getOutline(View view, Outline outline) {
		outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
	}
}
