/*
 * A tap on submit asks AuthManager for the MOBILE_CERT channel. On success, the rid and code it
 * returns are sent to UserNetHelper.active. The server's answer arrives on the UI bus as a
 * UserBean of type 1, and a success ends the page with RESULT_OK. The activity is registered on
 * that bus from onCreate until onDestroy. Cancel and errors only show a toast and leave the page
 * open for another try.
 */
package com.bralefen.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.user.net.UserRequestActiveParams;
import com.bralefen.utils.ToastUtils;
import com.rallavel.lib.asocial.auth.AuthListener;
import com.rallavel.lib.asocial.auth.AuthManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One-tap sign-in with the SIM's number (extra "login_data_security_phone", the masked number). The
 * operator's answer is activated like any other sign-in; "other ways" returns RESULT_CANCELED
 * without data so the caller offers the others.
 */
public class MobileCertActivity extends Activity implements View.OnClickListener {

    /**
     * SOURCE is sent as the source of the active request, so the server knows this sign-in came
     * from this page.
     */
    private static final String SOURCE = "mobilecert";

    private AuthManager authManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_cert);
        ((TextView) findViewById(R.id.mobile_cert_phone)).setText(getIntent().getStringExtra("login_data_security_phone"));
        findViewById(R.id.mobile_cert_submit).setOnClickListener(this);
        findViewById(R.id.mobile_cert_other).setOnClickListener(this);
        authManager = new AuthManager(this);
        EventBusManager.getInstance().getUiBus().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().getUiBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the "other ways" button is handled here. Any other click counts as submit.
        if (v.getId() == R.id.mobile_cert_other) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The result of this call arrives through the listener below. Only onSuccess leads to a
        // network request.
        authManager.login(AuthManager.AuthChannel.MOBILE_CERT, new AuthListener() {
            @Override
            public void onCancel() {
                // A cancel shows the same unavailable message as an error that has no text of its
                // own.
                ToastUtils.showToast(MobileCertActivity.this, getString(R.string.user_mobile_cert_unavailable));
            }

            @Override
            public void onError(String errCode, String errMsg, AuthManager.AuthChannel channel) {
                ToastUtils.showToast(MobileCertActivity.this, TextUtils.isEmpty(errMsg)
                        ? getString(R.string.user_mobile_cert_unavailable) : errMsg);
            }

            @Override
            public void onSuccess(String rid, String code, AuthManager.AuthChannel channel) {
                // The operator's rid and code are passed on unchanged, and login_type comes from
                // the caller's intent, defaulting to 0.
                UserRequestActiveParams params = new UserRequestActiveParams();
                params.rid = rid;
                params.source = SOURCE;
                params.code = code;
                params.loginType = getIntent().getIntExtra("login_type", 0);
                // Like login, this request reports back over the bus, not through a callback.
                UserNetHelper.active(params, null);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean event) {
        // Type 1 selects the answer to the active request and ignores every other UserBean.
        if (event == null || event.type != 1) {
            return;
        }
        if (event.errno == 0) {
            setResult(RESULT_OK);
            finish();
        } else {
            // On failure the page stays open and shows the server's message, or a generic text
            // when there is none.
            ToastUtils.showToast(this, TextUtils.isEmpty(event.errmsg) ? getString(R.string.login_fail_text) : event.errmsg);
        }
    }
}
