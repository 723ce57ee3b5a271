/*
 * Edits the user's signature with a live character count out of 250 and submits it from the
 * complete button. Unlike the gender and nickname screens, the button is never disabled, and this
 * code sets no length filter, so the count is display only. submitSign sends nothing and shows the
 * failure message when modification is forbidden; otherwise it sends the text as typed. The reply
 * arrives as a UserBean on the UI event bus, and the screen closes only on success.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserSignActivity extends BaseFragmentActivity
        implements View.OnClickListener {
    private EditText signEdit;
    private TextView countText;
    private TopBarView topBar;
    /**
     * Kept in a field and attached in initViews; it only updates the counter.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length, e.g. "12/250"; nothing here stops text longer than 250.
            countText.setText(s.length() + "/250");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here follows super.onCreate, and the check prevents registering twice.
        if (!EventBusManager.getInstance().getUiBus().isRegistered(this)) {
            EventBusManager.getInstance().getUiBus().register(this);
        }
        setContentView(R.layout.activity_modify_sign);
        initViews();
    }

    private void initViews() {
        topBar = findViewById(R.id.actionbar_view_layout);
        topBar.setBackVisible(true);
        topBar.titleView.setText(StringUtils.getString(R.string.me_idiograph));
        topBar.titleView.setOnClickListener(this);
        topBar.rightButton.setText(StringUtils.getString(R.string.complete));
        topBar.rightButton.setVisibility(View.VISIBLE);
        topBar.rightButton.setOnClickListener(this);
        signEdit = findViewById(R.id.edit_userinfo_sign_edittext);
        countText = findViewById(R.id.edit_userinfo_count);
        // Attached before setText so the counter shows the stored signature's length immediately;
        // countText is already found at this point.
        signEdit.addTextChangedListener(textWatcher);
        String sign = UserUtils.getUserSignature();
        signEdit.setText(sign);
        signEdit.setSelection(signEdit.getText().length());
        topBar.rightButton.setOnClickListener(this);
    }

    public void onClickTopLeftListener(View target) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_right_btn:
                submitSign();
                break;
            default:
                break;
        }
    }

    /**
     * 上传签名
     */
    private void submitSign() {
        JSONObject obj = new JSONObject();
        Editable content = signEdit.getText();
        // When modification is forbidden, nothing is sent and the failure message is shown.
        if (UserUtils.isModifyForbidden()) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.me_modify_failed_signature_retry));
            return;
        }
        if (!UserUtils.isModifyForbidden()) {
            try {
                // Sent unmodified, so newlines are kept and empty text is allowed.
                obj.put("signature", content.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // No callback is passed; the result comes back only as a UserBean event.
        UserNetHelper.modifyUser(obj.toString(), null);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean result) {
        if (isFinishing()) {
            return;
        }
        // Only type 6 events are handled.
        if (result.type == 6) {
            if (result.errno == 0) {
                ToastUtils.showToast(this, StringUtils.getString(R.string.me_modify_success_signature));
                setResult(RESULT_OK);
                finish();
            } else {
                // Every nonzero errno shows the same retry message; the server's errmsg is not
                // shown.
                ToastUtils.showToast(this, StringUtils.getString(R.string.me_modify_failed_signature_retry));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getUiBus().isRegistered(this)) {
            EventBusManager.getInstance().getUiBus().unregister(this);
        }
    }
}
