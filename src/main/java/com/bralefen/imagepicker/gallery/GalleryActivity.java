package com.bralefen.imagepicker.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.R;

/**
 * The image picker in its plainest form: a titled page that picks nothing (the caller gets RESULT_CANCELED).
 */
public class GalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.links_plain_screen);
        TextView text = (TextView) findViewById(R.id.plain_screen_text);
        text.setText(R.string.gallery_title);
    }
}
