package com.bralefen.vote;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;

/**
 * Publishing a post (the publish menu's "dynamic" entry). Plainest form: the title and the text
 * the user writes.
 */
public class VotePublishActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.vote_publish_title);
        root.addView(title);
        EditText text = new EditText(this);
        text.setHint(R.string.vote_publish_hint);
        root.addView(text);
        setContentView(root);
    }
}
