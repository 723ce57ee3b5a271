/*
 * Drives the two-step SMS flow: one button asks for a code, the other submits the number and code
 * either to activate the number or to bind it. The mode comes from the launching intent and is
 * read once in onCreate. Only the code request gets its own listener. Both submit paths report
 * back through a UserBean on the UI bus, which the subscriber turns into the activity result.
 */
package com.bralefen.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralefen.R;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.user.net.UserRequestActiveParams;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sign-in by phone number and SMS code: asks the passport server for a code, then activates the
 * number with it (source "mobile"). Extra "type" 3 binds the number to the third-party account
 * given by the extras "rid", "source" and "code" instead. Returns RESULT_OK once signed in.
 */
public class SmsLoginActivity extends Activity implements View.OnClickListener {

    /**
     * The source sent for a plain phone sign-in. In that case the phone number itself is the rid.
     */
    private static final String SOURCE_MOBILE = "mobile";
    /**
     * The "type" extra value that switches submit from activating the number to binding it.
     */
    private static final int TYPE_BIND = 3;

    private EditText mobileEdit;
    private EditText codeEdit;
    private int type;
    /**
     * Taken from the "login_type" extra (0 when absent) and passed unchanged into the activation
     * request.
     */
    private int loginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);
        type = getIntent().getIntExtra("type", 0);
        loginType = getIntent().getIntExtra("login_type", 0);
        mobileEdit = (EditText) findViewById(R.id.sms_login_mobile);
        codeEdit = (EditText) findViewById(R.id.sms_login_code);
        findViewById(R.id.sms_login_get_code).setOnClickListener(this);
        findViewById(R.id.sms_login_submit).setOnClickListener(this);
        // Paired with the unregister in onDestroy, so no events reach a destroyed activity.
        EventBusManager.getInstance().getUiBus().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().getUiBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both buttons need the number, so it is checked before telling them apart.
        String mobile = mobileEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(this, getString(R.string.user_sms_input_mobile));
            return;
        }
        if (v.getId() == R.id.sms_login_get_code) {
            // Unlike submit, the code request handles its own answer: a toast when the code is
            // sent, or an error toast.
            UserNetHelper.getMobileCode(mobile, "login", "", "", new ModelRequestListener<BaseBean>() {
                @Override
                public void onResponse(BaseBean bean) {
                    ToastUtils.showToast(SmsLoginActivity.this, getString(R.string.user_sms_code_sent));
                }

                @Override
                public void onAsyncResponse(BaseBean bean) {
                }

                @Override
                public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
                    // The errno and the server message are turned into display text. An empty
                    // result falls back to the generic failure text.
                    String text = UserNetHelper.getErrorMessage(errno, msg);
                    ToastUtils.showToast(SmsLoginActivity.this,
                            TextUtils.isEmpty(text) ? getString(R.string.login_fail_text) : text);
                }
            });
        } else if (v.getId() == R.id.sms_login_submit) {
            String code = codeEdit.getText().toString().trim();
            // The code is required on both the bind and the activation path.
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast(this, getString(R.string.user_sms_input_code));
                return;
            }
            if (type == TYPE_BIND) {
                // The third-party rid, source and code are read from the intent at submit time. A
                // missing extra is passed on as null.
                UserNetHelper.activeBind(getIntent().getStringExtra("rid"), getIntent().getStringExtra("source"),
                        getIntent().getStringExtra("code"), mobile, code, "", "", null);
            } else {
                UserRequestActiveParams params = new UserRequestActiveParams();
                // For a plain sign-in, the phone number serves as the account id, with the
                // "mobile" source.
                params.rid = mobile;
                params.source = SOURCE_MOBILE;
                params.code = code;
                params.loginType = loginType;
                UserNetHelper.active(params, null);
            }
        }
    }

    /**
     * The activation (type 1) or bind (type 38) answer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean event) {
        // Either answer type is accepted whichever path was taken. Other UserBean types on the
        // shared bus, such as the type 2 sign-out, are ignored.
        if (event == null || (event.type != 1 && event.type != 38)) {
            return;
        }
        if (event.errno == 0) {
            setResult(RESULT_OK);
            finish();
        } else {
            // A null or empty server message falls back to the generic failure text, and the
            // screen stays open for another try.
            ToastUtils.showToast(this, TextUtils.isEmpty(event.errmsg) ? getString(R.string.login_fail_text) : event.errmsg);
        }
    }
}
