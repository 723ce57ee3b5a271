/*
 * Opens a user's page through start(), which puts the user id, an origin label and a flag into the
 * intent. onCreate shows the id in the title text and adds a profile header view beside the title.
 * It then asks UserHttpManager for the user and binds the answer to the header in onResponse. The
 * background and failure callbacks do nothing, so on failure the header stays unbound.
 */
package com.bralefen.profile.ta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.profile.me.PersonalHeaderInfoView;
import com.bralefen.user.UserHttpManager;

/**
 * A user's personal page in its plainest form: shows which user ("userid") it was opened for, under
 * the user's profile header (its follow and fan counts open the user's lists).
 */
public class PersonalActivity extends Activity {

    public static final String EXTRA_USER_ID = "userid";

    public static void start(Context context, String userId, String from, int flag) {
        Intent intent = new Intent(context, PersonalActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        // "from" and "flag" are only written here; onCreate reads only EXTRA_USER_ID.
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
        final PersonalHeaderInfoView header = new PersonalHeaderInfoView(this);
        // Opaque dark grey, so the header stays readable wherever it overlaps the title text.
        header.setBackgroundColor(0xFF333333);
        ((ViewGroup) text.getParent()).addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The same extra is read again; a missing id is passed on as null.
        UserHttpManager.getInstance().getUserById(getIntent().getStringExtra(EXTRA_USER_ID), new ModelRequestListener<AuchorMeBean>() {
            @Override
            public void onResponse(AuchorMeBean bean) {
                // Only a successful answer reaches the header, which fills in from the returned
                // user.
                header.bindAuthor(bean);
            }

            @Override
            public void onAsyncResponse(AuchorMeBean bean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, AuchorMeBean bean) {
            }
        });
    }
}
