package com.bralefen.profile.ta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.R;

/**
 * A user's personal page in its plainest form: shows which user ("userid") it was opened for.
 */
public class PersonalActivity extends Activity {

    public static final String EXTRA_USER_ID = "userid";

    public static void start(Context context, String userId, String from, int flag) {
        Intent intent = new Intent(context, PersonalActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra("from", from);
        intent.putExtra("flag", flag);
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
        text.setText(getString(R.string.personal_screen_title, getIntent().getStringExtra(EXTRA_USER_ID)));
    }
}
