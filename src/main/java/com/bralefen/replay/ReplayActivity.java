/*
 * Opens a plain screen whose text names the requested replay id, filled into a string resource.
 */
package com.bralefen.replay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.R;

/**
 * A replay screen in its plainest form: shows which replay ("replayid") it was asked for.
 */
public class ReplayActivity extends Activity {

    public static final String EXTRA_REPLAY_ID = "replayid";

    public static void start(Context context, String replayId, String from) {
        Intent intent = new Intent(context, ReplayActivity.class);
        intent.putExtra(EXTRA_REPLAY_ID, replayId);
        intent.putExtra("from", from);
        // A context that is not an Activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK here.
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
        // The replay id comes from the same extra key that start writes.
        text.setText(getString(R.string.replay_screen_title, getIntent().getStringExtra(EXTRA_REPLAY_ID)));
    }
}
