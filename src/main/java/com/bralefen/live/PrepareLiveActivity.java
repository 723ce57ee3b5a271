package com.bralefen.live;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.bralefen.R;

/**
 * The screen before broadcasting ("JUMP_TYPE" JUMP_LIVE) or making a video (JUMP_VIDEO, with the
 * maker's "source" and "topics"). Plainest form: it names what is being prepared; the camera and
 * streaming parts join it later.
 */
public class PrepareLiveActivity extends Activity {
    public static final String KEY_PREPARE_LIVE = "key_prepare_live";
    public static final String EXTRA_JUMP_TYPE = "JUMP_TYPE";
    public static final String JUMP_LIVE = "JUMP_LIVE";
    public static final String JUMP_VIDEO = "JUMP_VIDEO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra(EXTRA_JUMP_TYPE);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        if (TextUtils.equals(type, JUMP_VIDEO)) {
            String topics = getIntent().getStringExtra("topics");
            title.setText(getString(R.string.prepare_video_title) + (TextUtils.isEmpty(topics) ? "" : " " + topics));
        } else {
            title.setText(R.string.prepare_live_title);
        }
        setContentView(title);
    }
}
