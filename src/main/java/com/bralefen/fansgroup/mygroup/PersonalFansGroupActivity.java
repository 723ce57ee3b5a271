/*
 * start passes the id as the "id" extra, and onCreate reads it back as the format argument of the
 * fans_group_title string.
 */
package com.bralefen.fansgroup.mygroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.R;

/**
 * A fans group page in its plainest form: shows which anchor or club ("id") it was opened for.
 */
public class PersonalFansGroupActivity extends Activity {

    public static final String EXTRA_ID = "id";

    public static void start(String anchorOrClubId, Context context) {
        Intent intent = new Intent(context, PersonalFansGroupActivity.class);
        intent.putExtra(EXTRA_ID, anchorOrClubId);
        // Starting an activity from a non-Activity context such as an application or service needs
        // FLAG_ACTIVITY_NEW_TASK.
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
        // getStringExtra gives null when the page was started without the extra.
        text.setText(getString(R.string.fans_group_title, getIntent().getStringExtra(EXTRA_ID)));
    }
}
