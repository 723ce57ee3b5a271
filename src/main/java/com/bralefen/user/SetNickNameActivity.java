/*
 * Lets the user enter a nickname and sends it as a profile change through UserNetHelper, with no
 * listener. The result arrives as a type 6 UserBean on the UI bus. That event finishes the screen
 * with RESULT_OK, or shows the server's error.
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
import com.bralefen.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks a newly signed-in user without a nickname for one and saves it to the profile.
 */
public class SetNickNameActivity extends Activity implements View.OnClickListener {

    private EditText nicknameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nickname);
        nicknameEdit = (EditText) findViewById(R.id.set_nickname_edit);
        findViewById(R.id.set_nickname_submit).setOnClickListener(this);
        EventBusManager.getInstance().getUiBus().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().getUiBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so a nickname of only spaces is rejected like an empty one.
        String nickname = nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showToast(this, getString(R.string.user_set_nickname_hint));
            return;
        }
        try {
            // The change is sent as a one-field JSON object, for example {"nickname":"Ann"}.
            UserNetHelper.modifyUser(new JSONObject().put("nickname", nickname).toString(), null);
        } catch (JSONException e) {
            ToastUtils.showToast(this, getString(R.string.login_fail_text));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean event) {
        // Answers to other requests on the shared bus are ignored; only the profile-change answer
        // (type 6) counts.
        if (event == null || event.type != 6) {
            return;
        }
        if (event.errno == 0) {
            setResult(RESULT_OK);
            finish();
        } else if (!TextUtils.isEmpty(event.errmsg)) {
            ToastUtils.showToast(this, event.errmsg);
        }
    }
}
