/*
 * Edits the nickname in a text field capped at 20 characters, showing a live count and enabling
 * save only when the text differs from the stored nickname. Save calls submitNickName, which
 * rejects empty text and sends no request when UserUtils reports that modification is forbidden.
 * Otherwise it sends the nickname with newlines removed. The outcome comes back as a UserBean on
 * the UI event bus, and onEventMainThread turns each error number into a message. Bus registration
 * in onCreate is paired with unregistration in onDestroy.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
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

public class ModifyUserNickNameActivity extends BaseFragmentActivity
        implements View.OnClickListener {
    /**
     * 原始昵称
     */
    private String originalNickName = UserUtils.getNickname();
    private EditText nickNameEdit;
    private TextView tipsText;
    private TopBarView topBar;
    private TextView countText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!EventBusManager.getInstance().getUiBus().isRegistered(this)) {
            EventBusManager.getInstance().getUiBus().register(this);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        initViews();
    }

    private void initViews() {
        topBar = findViewById(R.id.actionbar_view_layout);
        topBar.setBackVisible(true);
        topBar.titleView.setText(StringUtils.getString(R.string.nickname));
        topBar.titleView.setOnClickListener(this);
        topBar.rightButton.setText(StringUtils.getString(R.string.save));
        topBar.rightButton.setVisibility(View.VISIBLE);
        topBar.rightButton.setOnClickListener(this);
        // Save starts disabled until the text differs from originalNickName.
        topBar.rightButton.setEnabled(false);
        nickNameEdit = findViewById(R.id.edit_userinfo_username_edittext);
        // The initial text is set before the watcher is added, so no callback runs while countText
        // is still null.
        nickNameEdit.setText(originalNickName);
        // Puts the cursor after the last character.
        nickNameEdit.setSelection(nickNameEdit.getText().length());
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exact comparison, so typing a character and deleting it disables save again; an
                // emptied field enables save, and submitNickName then rejects it.
                if (TextUtils.equals(s, originalNickName)) {
                    topBar.rightButton.setEnabled(false);
                } else {
                    topBar.rightButton.setEnabled(true);
                }
                // Shows the current length against the cap, e.g. "8/20".
                countText.setText(s.length() + "/20");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // LengthFilter keeps at most 20 characters and returns null when the input fits unchanged,
        // so the toast appears only when input is cut or refused. Example: 18 characters present,
        // 5 pasted, 2 are kept and the toast shows.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(20) {
            @Override
            public CharSequence filter(CharSequence source,
                                       int start,
                                       int end,
                                       Spanned dest,
                                       int dstart,
                                       int dend) {
                CharSequence res = super.filter(source, start, end, dest, dstart, dend);
                if (res != null)
                    ToastUtils.showToast(ModifyUserNickNameActivity.this,
                            StringUtils.getString(R.string.me_nickname_most_20_words));
                return res;
            }
        }};
        // setFilters replaces any filters the field already had.
        nickNameEdit.setFilters(filters);
        topBar.rightButton.setOnClickListener(this);
        tipsText = findViewById(R.id.change_name_tips_tv);
        tipsText.setText(PreferenceManager.getChangeNamePeriod());
        countText = findViewById(R.id.change_name_count_tv);
        // Counts 0 for a null or empty original nickname instead of calling length() on null.
        int length = 0;
        if (!TextUtils.isEmpty(originalNickName)) {
            length = originalNickName.length();
        }
        countText.setText(length + "/20");
        // The delete icon empties the field, which fires the watcher and resets the count to
        // "0/20".
        findViewById(R.id.del_iv).setOnClickListener(this);
    }

    public void onClickTopLeftListener(View target) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_right_btn:
                submitNickName();
                break;
            case R.id.del_iv:
                nickNameEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 上传用户昵称
     */
    private void submitNickName() {
        JSONObject obj = new JSONObject();
        Editable content = nickNameEdit.getText();
        // Empty text gets a toast and no request.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.me_username_cannot_null));
            return;
        }
        // When modification is forbidden, no request is sent.
        if (!UserUtils.isModifyForbidden()) {
            try {
                // Newlines are stripped before sending, e.g. "Ann\nLee" becomes "AnnLee", while
                // the save-button comparison uses the raw text.
                obj.put("nickname", content.toString().replace("\n", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Returns with no message at all.
            return;
        }
        UserNetHelper.modifyUser(obj.toString(), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean result) {
        if (isFinishing()) {
            return;
        }
        // Only type 6 is handled. errno 0 returns RESULT_OK and closes; 1106 and 1110 show fixed
        // local strings; 1124 and any unlisted code show the server's errmsg; -1 shows the
        // network-disabled text.
        if (result.type == 6) {
            if (result.errno == 0) {
                ToastUtils.showToast(this, StringUtils.getString(R.string.me_modify_success_nickname));
                setResult(RESULT_OK);
                finish();
            } else if (result.errno == 1106) {
                ToastUtils.showToast(this, StringUtils.getString(R.string.user_nickname_be_exist_change_other));
            } else if (result.errno == 1124) {
                ToastUtils.showToast(this, result.errmsg);
            } else if (result.errno == 1110) {
                ToastUtils.showToast(this, StringUtils.getString(R.string.user_nickname_invalid_change_other));
            } else if (result.errno == -1) {
                ToastUtils.showToast(this, StringUtils.getString(R.string.network_disabled));
            } else {
                ToastUtils.showToast(this, result.errmsg);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so a destroyed screen stops receiving UserBean events.
        if (EventBusManager.getInstance().getUiBus().isRegistered(this)) {
            EventBusManager.getInstance().getUiBus().unregister(this);
        }
    }
}
