/*
 * Shows the shared plain-screen layout, with its single text view set to the verification title.
 */
package com.bralefen.me.realname;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.R;

/**
 * The real-name verification page in its plainest form: a titled page.
 */
public class ZhimaVerificationInputActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.links_plain_screen);
        // The layout's text view is filled with a fixed string resource; this page reads no intent
        // extras.
        TextView text = (TextView) findViewById(R.id.plain_screen_text);
        text.setText(R.string.zhima_verification_title);
    }
}
