/*
 * A tap sends the number and password through UserNetHelper.login. The answer is not returned to
 * the call: it arrives later as a UserBean on the UI bus. The activity is registered on that bus
 * from onCreate until onDestroy, and it reacts only to UserBeans of type 15. A success ends the
 * page with RESULT_OK, and an error leaves it open with a toast.
 */
package com.bralefen.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralefen.R;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.user.net.UserRequestLoginParams;
import com.bralefen.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sign-in by phone number and password. Returns RESULT_OK once signed in.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText mobileEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mobileEdit = (EditText) findViewById(R.id.login_mobile);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_submit).setOnClickListener(this);
        // Registering here is what lets the sign-in answer reach onEventMainThread. The matching
        // unregister is in onDestroy.
        EventBusManager.getInstance().getUiBus().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().getUiBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the number is trimmed and checked for emptiness. The password is sent exactly as
        // typed, even when empty.
        String mobile = mobileEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(this, getString(R.string.user_sms_input_mobile));
            return;
        }
        UserRequestLoginParams params = new UserRequestLoginParams();
        params.mobile = mobile;
        params.password = passwordEdit.getText().toString();
        // login_type is passed through from the caller's intent and defaults to 0.
        params.loginType = getIntent().getIntExtra("login_type", 0);
        // The second argument is null because the result comes back over the bus, not through a
        // callback.
        UserNetHelper.login(params, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean event) {
        // The type check drops UserBean events that belong to other requests.
        if (event == null || event.type != 15) {
            return;
        }
        if (event.errno == 0) {
            setResult(RESULT_OK);
            finish();
        } else {
            // When the server gives no message, a generic failure text is shown instead.
            ToastUtils.showToast(this, TextUtils.isEmpty(event.errmsg) ? getString(R.string.login_fail_text) : event.errmsg);
        }
    }
}
