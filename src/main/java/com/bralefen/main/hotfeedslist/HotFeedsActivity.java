package com.bralefen.main.hotfeedslist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.R;

/**
 * The hot feeds list in its plainest form: shows which tag ("tag") it lists.
 */
public class HotFeedsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.links_plain_screen);
        TextView text = (TextView) findViewById(R.id.plain_screen_text);
        text.setText(getString(R.string.hot_feeds_title, getIntent().getStringExtra("tag")));
    }
}
