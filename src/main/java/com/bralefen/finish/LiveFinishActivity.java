package com.bralefen.finish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.feed.BaseFeed;

/**
 * The "live has ended" page in its plainest form: shows the ended feed ("info") and whether it was a private live ("isSecretLive").
 */
public class LiveFinishActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.links_plain_screen);
        TextView text = (TextView) findViewById(R.id.plain_screen_text);
        BaseFeed feed = getIntent().getParcelableExtra("info");
        boolean secret = getIntent().getBooleanExtra("isSecretLive", false);
        text.setText(getString(secret ? R.string.live_finish_private : R.string.live_finish_title,
                feed == null ? "" : feed.relateid));
    }
}
