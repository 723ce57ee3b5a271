/*
 * Builds its screen in code: a centered title and a list of nicknames that fills the rest of the
 * height. On create it picks one of four follow-list URLs from the "userid" and "list" extras and
 * sends the request through HttpClient. On the answer it appends each user's nickname to the list
 * the adapter shows. Failures are only logged, so the list stays empty.
 */
package com.bralefen.me;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.me.bean.FollowInfo;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The people a user follows, or the user's fans ("list" "fans"), for the signed-in user or another
 * ("userid"); opened from the me page, a profile header and the friends-live snackbar: the title and
 * one row per user, from the follow list the passport server gives (FollowInfo).
 */
public class FocusActivity extends Activity {
    private static final String TAG = "FocusActivity";

    /**
     * Backing list of the adapter; it is changed only in onResponse, and each change is followed
     * by notifyDataSetChanged so the ListView redraws.
     */
    private final List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setText("fans".equals(getIntent().getStringExtra("list")) ? R.string.focus_fans_title : R.string.focus_title);
        root.addView(title);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        // A height of 0 with weight 1 lets the list take all the space left under the title.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        loadFollowings();
    }

    private void loadFollowings() {
        ModelRequestListener<FollowInfo> listener = new ModelRequestListener<FollowInfo>() {
            @Override
            public void onResponse(FollowInfo info) {
                // Skips the update when the activity is closing or the answer carries no users, so
                // a late response does not touch a finished screen.
                if (isFinishing() || info == null || info.users == null) {
                    return;
                }
                for (AuchorBean user : info.users) {
                    names.add(user.nickname);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAsyncResponse(FollowInfo info) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, FollowInfo info) {
                LivingLog.debug(TAG, "follow list failed " + errno + " " + msg);
            }
        };
        String userId = getIntent().getStringExtra("userid");
        boolean fans = "fans".equals(getIntent().getStringExtra("list"));
        // An empty or absent userid, or the signed-in user's own id, counts as the own list.
        // Example: another user's id with list "fans" selects loginGetUserFollowersUrl, and no
        // extras at all select loginGetFollowingsUrl.
        boolean mine = TextUtils.isEmpty(userId) || TextUtils.equals(userId, UserUtils.getUserId());
        String url = mine ? (fans ? HttpConstant.Login.loginGetFollowersUrl : HttpConstant.Login.loginGetFollowingsUrl)
                : (fans ? HttpConstant.Login.loginGetUserFollowersUrl : HttpConstant.Login.loginGetUserFollowingsUrl);
        ModelAdapterRequest<FollowInfo> request = new ModelAdapterRequest<FollowInfo>(url, listener, new FollowInfo.FollowInfoParser());
        request.addParameter("uid", userId);
        HttpClient.execute(request);
    }
}
