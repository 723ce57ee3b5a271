package com.bralefen.video;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.R;

/**
 * A short-video page in its plainest form: shows which video ("videoid", or the list "ids") it was
 * opened for and whether it loops.
 */
public class VideoPlayActivity extends Activity {
    public static final String EXTRA_VIDEO_ID = "videoid";
    public static final String EXTRA_VIDEO_IDS = "ids";
    public static final String EXTRA_LOOP = "loop";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.links_plain_screen);
        String id = getIntent().getStringExtra(EXTRA_VIDEO_ID);
        if (id == null) {
            id = getIntent().getStringExtra(EXTRA_VIDEO_IDS);
        }
        TextView text = (TextView) findViewById(R.id.plain_screen_text);
        text.setText(getString(R.string.video_play_title, id));
    }
}
