package com.bralefen.mytask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.R;

/**
 * The task page in its plainest form: shows which mission ("task_mission_id") it was opened for.
 */
public class MyAssignmentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.links_plain_screen);
        TextView text = (TextView) findViewById(R.id.plain_screen_text);
        text.setText(getString(R.string.my_assignment_title, getIntent().getStringExtra("task_mission_id")));
    }
}
