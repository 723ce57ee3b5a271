/*
 * Lets a new user register a phone account, either plainly or for a third-party account, and
 * reports the outcome to the caller through the activity result. Button presses send the requests
 * through UserNetHelper with no listener. The outcome is read from the UserBean events on the UI
 * bus instead, so the activity must stay registered on that bus from onCreate until onDestroy.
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
import com.bralefen.user.net.UserRequestRegisterParams;
import com.bralefen.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registration by phone number, SMS code and password. Extra "type" 1 registers to bind the
 * signed-in third-party account. Returns RESULT_OK once registered, or RESULT_GO_LOGIN when the
 * user chooses to sign in with an existing account.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

    /**
     * Differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell "go sign in"
     * apart from a finished or abandoned registration.
     */
    public static final int RESULT_GO_LOGIN = 101;

    private EditText mobileEdit;
    private EditText codeEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mobileEdit = (EditText) findViewById(R.id.register_mobile);
        codeEdit = (EditText) findViewById(R.id.register_code);
        passwordEdit = (EditText) findViewById(R.id.register_password);
        findViewById(R.id.register_get_code).setOnClickListener(this);
        findViewById(R.id.register_submit).setOnClickListener(this);
        findViewById(R.id.register_go_login).setOnClickListener(this);
        // Must be paired with the unregister in onDestroy, or the bus keeps delivering to a
        // finished activity.
        EventBusManager.getInstance().getUiBus().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().getUiBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Checked before the mobile check, so the user can leave for sign-in with an empty number
        // field.
        if (v.getId() == R.id.register_go_login) {
            setResult(RESULT_GO_LOGIN);
            finish();
            return;
        }
        String mobile = mobileEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(this, getString(R.string.user_sms_input_mobile));
            return;
        }
        if (v.getId() == R.id.register_get_code) {
            // The null listener means a sent code gives no feedback here; only the number is
            // required for this request.
            UserNetHelper.getMobileCode(mobile, "register", "", "", null);
        } else if (v.getId() == R.id.register_submit) {
            UserRequestRegisterParams params = new UserRequestRegisterParams();
            params.mobile = mobile;
            params.code = codeEdit.getText().toString().trim();
            // The password is not trimmed, so leading and trailing spaces become part of it.
            params.password = passwordEdit.getText().toString();
            params.weak = "0";
            // Without the extra this is 0, a plain registration.
            params.registerType = getIntent().getIntExtra("type", 0);
            UserNetHelper.register(params, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean event) {
        // The UI bus carries other UserBean types too, such as the type 2 sign-out that
        // UserLoginRouter posts, so only type 14 is handled.
        if (event == null || event.type != 14) {
            return;
        }
        if (event.errno == 0) {
            setResult(RESULT_OK);
            finish();
        } else {
            // A null or empty server message falls back to the generic failure text.
            ToastUtils.showToast(this, TextUtils.isEmpty(event.errmsg) ? getString(R.string.login_fail_text) : event.errmsg);
        }
    }
}
