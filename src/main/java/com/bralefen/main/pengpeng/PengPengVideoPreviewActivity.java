/*
 * Reads the video url from the intent and closes at once if it is empty. Otherwise it fills the
 * screen with a BralefenPlayView, makes a tap finish the activity, and starts playback of the url.
 * Playback is paused in onPause and resumed in onResume, but only if the view reports that it is
 * paused.
 */
package com.bralefen.main.pengpeng;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.base.BaseActivity;
import com.bralefen.play.BralefenPlayView;

/**
 * Full-screen preview of a short video: plays "video_url_key" once (its cover "video_cover_key"
 * and size "video_width_key"/"video_height_key" come with it); a tap closes it, and so does a
 * missing url.
 */
public class PengPengVideoPreviewActivity extends BaseActivity {

    public static final String KEY_VIDEO_URL = "video_url_key";
    public static final String KEY_VIDEO_COVER = "video_cover_key";
    public static final String KEY_VIDEO_WIDTH = "video_width_key";
    public static final String KEY_VIDEO_HEIGHT = "video_height_key";

    private BralefenPlayView playView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(KEY_VIDEO_URL);
        // Returning right after finish leaves playView null; the null checks in onPause and
        // onResume cover this path.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        playView = new BralefenPlayView(this);
        playView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(playView);
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Playback starts only after the view has been set as the content and given its click
        // handler.
        playView.play(url);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playView != null) {
            playView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a view that reports it is paused is resumed; without a view, nothing is done.
        if (playView != null && playView.isPaused()) {
            playView.resume();
        }
    }
}
