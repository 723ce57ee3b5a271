/*
 * A static start opens the page from any context, and onCreate puts the lottery_winner_title
 * string into the shared plain screen layout. The page takes no extras.
 */
package com.bralefen.focuslottery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.R;

/**
 * The past lottery winners page in its plainest form: a titled page.
 */
public class LotteryPastWinnerActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, LotteryPastWinnerActivity.class);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, while an
        // Activity opens it in its own task.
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
        text.setText(R.string.lottery_winner_title);
    }
}
