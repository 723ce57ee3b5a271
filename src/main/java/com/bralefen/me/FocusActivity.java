package com.bralefen.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.bralefen.R;

/**
 * The people the user follows (opened from the friends-live snackbar). Plainest form: the page
 * title; the follow list comes with the profile screens.
 */
public class FocusActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setText(R.string.focus_title);
        setContentView(title);
    }
}
