/*
 * Shows a top bar titled with the account-switch string in a layout built in code. The static
 * start method is the entry point callers use to open the screen.
 */
package com.bralefen.me.accountswitch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;

/**
 * The account switch screen, opened from the settings (its entry and the logout dialog).
 */
public class AccountSwitchActivity extends BaseActivity {

    /**
     * Starts the activity without a new-task flag, so the given context must be able to start
     * activities on its own, such as an Activity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountSwitchActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TopBarView topBarView = new TopBarView(this);
        topBarView.titleView.setText(StringUtils.getString(R.string.me2_title_account_switch));
        // The top bar height is 48 dp in pixels, truncated by the cast.
        root.addView(topBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density)));
        setContentView(root);
    }
}
