package com.bralefen.p2pvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.R;

/**
 * A one-to-one video call in its plainest form: a titled page; isRunning() is true while it exists.
 */
public class P2PVideoActivity extends Activity {

    private static boolean running;

    public static boolean isRunning() {
        return running;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = true;
        setContentView(R.layout.links_plain_screen);
        TextView text = (TextView) findViewById(R.id.plain_screen_text);
        text.setText(R.string.p2p_video_title);
    }
}
