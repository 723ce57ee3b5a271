/*
 * start packs five values into extras, and onCreate builds a single centred TextView from the
 * level, rank and text. The whole view is the close target.
 */
package com.bralefen.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The pop-up that tells the user of a new level (push type 36): the level and rank reached and
 * the privileges it brings. A tap closes it.
 */
public class LevelPopupActivity extends Activity {

    public static final String KEY_TYPE = "type";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_RANK = "rank";
    public static final String KEY_TEXT = "text";
    public static final String KEY_URL = "url";

    public static void start(Context context, int type, int level, int rank, String text, String url) {
        Intent intent = new Intent(context, LevelPopupActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_LEVEL, level);
        intent.putExtra(KEY_RANK, rank);
        intent.putExtra(KEY_TEXT, text);
        intent.putExtra(KEY_URL, url);
        // A context that is not an Activity, such as the application or a service, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses startActivity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing level shows as "Lv.0".
        int level = intent.getIntExtra(KEY_LEVEL, 0);
        int rank = intent.getIntExtra(KEY_RANK, 0);
        String text = intent.getStringExtra(KEY_TEXT);
        // For example, level 12, rank 3 and text "x" give "Lv.12  No.3", a line break, then "x". A
        // rank of 0 or below leaves out the No. part, and an empty text leaves out the second
        // line.
        StringBuilder message = new StringBuilder("Lv." + level);
        if (rank > 0) {
            message.append("  No.").append(rank);
        }
        if (!TextUtils.isEmpty(text)) {
            message.append('\n').append(text);
        }
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(message);
        // The only way to close the page besides back is to tap anywhere on the text.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(view);
    }
}
