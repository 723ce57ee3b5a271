package com.bralefen.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.bralefen.R;

/**
 * The live-start notice settings (opened from the "turn on notices" dialog). Plainest form: the
 * page title; the per-friend switches come with the settings screens.
 */
public class StartLiveNotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setText(R.string.start_live_notification_title);
        setContentView(title);
    }
}
