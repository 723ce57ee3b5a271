package com.bralefen.picturecreate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.R;

/**
 * A picture feed page in its plainest form: shows which picture ("relateid") it was opened for.
 */
public class ActivityPictureDetail extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.links_plain_screen);
        TextView text = (TextView) findViewById(R.id.plain_screen_text);
        text.setText(getString(R.string.picture_detail_title, getIntent().getStringExtra("relateid")));
    }
}
