package com.bralefen.live.hard;

import android.app.Activity;
import android.os.Bundle;

/**
 * The broadcaster's room with the hardware encoder. PushNotification holds back live pushes while it is open; the camera and
 * streaming parts join it later.
 */
public class HardLiveActivity extends Activity {
    public static boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
    }
}
