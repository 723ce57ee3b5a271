/*
 * Displays an incoming one-to-one video invite on a plain page and tracks, in a static flag,
 * whether that page is in the foreground. start() puts the invite into the intent as a Parcelable
 * extra under EXTRA_INVITE, and onCreate reads it back and formats it into the title. onResume and
 * onPause flip the flag that Companion.isShowing() reports to other code.
 */
package com.bralefen.p2pvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.push.bean.P2PVideoInviteBean;

/**
 * The incoming one-to-one video call screen in its plainest form: shows the invite ("invite") it
 * was started with. Companion.isShowing() is true while it is in the foreground.
 */
public class P2PVideoInComingActivity extends Activity {

    public static final String EXTRA_INVITE = "invite";

    public static final Companion Companion = new Companion();

    /**
     * Static, so every instance shares it: whichever instance last resumed or paused decides the
     * value.
     */
    private static boolean showing;

    public static final class Companion {
        private Companion() {
        }

        public boolean isShowing() {
            return showing;
        }
    }

    public static void start(Context context, P2PVideoInviteBean invite) {
        Intent intent = new Intent(context, P2PVideoInComingActivity.class);
        intent.putExtra(EXTRA_INVITE, invite);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.links_plain_screen);
        // A missing extra gives null, which the title shows as an empty string.
        P2PVideoInviteBean invite = getIntent().getParcelableExtra(EXTRA_INVITE);
        ((TextView) findViewById(R.id.plain_screen_text)).setText(
                getString(R.string.p2p_incoming_title, invite == null ? "" : String.valueOf(invite)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause rather than on destroy, so isShowing() is false whenever the screen is
        // covered or the app leaves the foreground.
        showing = false;
    }
}
