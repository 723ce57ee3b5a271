/*
 * Runs one share through ShareManager and forwards its first outcome to the listener held by
 * ShareListenerAgent, closing the screen at that point. A missing ShareInfo or channel is reported
 * as error "1000" through the same path. Either way the caller hears one answer and the screen
 * closes.
 */
package com.bralefen.share;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rallavel.lib.asocial.constant.ShareListenerAgent;
import com.rallavel.lib.asocial.share.ShareListener;
import com.rallavel.lib.asocial.share.ShareManager;
import com.bralefen.utils.LivingLog;

/**
 * The screen ShareOperation opens (route /activity/share_function, extra share_info_extra): hands
 * the ShareInfo to the social share library for its channel and passes the library's result to
 * the listener registered with ShareListenerAgent, then closes.
 */
@Route(path = "/activity/share_function")
public class ShareFunctionActivity extends Activity {
    public static final String EXTRA_SHARE_INFO = "share_info_extra";
    private static final String TAG = "ShareFunctionActivity";
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Set by the first outcome; any later outcome on this screen is dropped.
     */
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareInfo info = getIntent() == null ? null : (ShareInfo) getIntent().getParcelableExtra(EXTRA_SHARE_INFO);
        if (info == null || info.channel == null) {
            LivingLog.error(TAG, "no share info");
            answer().onError("1000", "no share info");
            return;
        }
        // Every outcome of the library goes through the listener from answer(), which shares the
        // answered flag of this screen.
        new ShareManager(this, WX_APP_ID).share(info.channel, info.title, info.desc, info.url, info.imageUrl, answer());
    }

    /**
     * Passes the first result on to the registered listener and closes the screen.
     */
    private ShareListener answer() {
        return new ShareListener() {
            @Override
            public void onSuccess(Object result, ShareManager.ShareChannel channel) {
                ShareListener l = take();
                if (l != null) {
                    l.onSuccess(result, channel);
                }
            }

            @Override
            public void onError(String code, String msg) {
                ShareListener l = take();
                if (l != null) {
                    l.onError(code, msg);
                }
            }

            @Override
            public void onCancel() {
                ShareListener l = take();
                if (l != null) {
                    l.onCancel();
                }
            }
        };
    }

    private ShareListener take() {
        // Hands out the registered listener only once. finish runs on that first call, before the
        // listener is fetched, and a null listener means the outcome is simply swallowed.
        if (answered) {
            return null;
        }
        answered = true;
        finish();
        return ShareListenerAgent.getListener();
    }
}
