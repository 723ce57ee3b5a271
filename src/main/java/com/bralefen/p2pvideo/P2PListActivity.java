/*
 * Opens a plain page titled with the one-to-one video list title; start() is how callers open it
 * from any context.
 */
package com.bralefen.p2pvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.R;

/**
 * The one-to-one video list in its plainest form: a titled page.
 */
public class P2PListActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, P2PListActivity.class);
        // Starting an activity from a non-Activity context, such as a service or the application,
        // needs FLAG_ACTIVITY_NEW_TASK, so the flag is added only then.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.links_plain_screen);
        TextView text = (TextView) findViewById(R.id.plain_screen_text);
        text.setText(R.string.p2p_list_title);
    }
}
