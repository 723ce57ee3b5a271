/*
 * Lets the user pick a gender with two radio buttons, enables the save button only when the pick
 * differs from the stored value, and sends it after a confirmation dialog. onCreate registers with
 * the UI event bus and builds the views. initViews attaches the change listener before
 * pre-checking the stored gender, and the dialog's confirm callback calls submitGender. The server
 * reply arrives as a UserBean on onEventMainThread, which refreshes user info and closes on
 * success. onDestroy undoes the bus registration.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtils;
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

/**
 * 修改账户性别页
 */
public class ModifyUserGenderActivity extends BaseFragmentActivity
        implements View.OnClickListener {
    /**
     * 原始性别
     */
    private String originalGender = UserUtils.getGender();
    /**
     * 当前选择的性别
     */
    private String gender = originalGender;
    private TopBarView topBar;
    private RadioGroup genderGroup;
    /**
     * Created on the first save tap and reused after that; its texts and listener are set again on
     * every show.
     */
    private CustomDialogNew dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The check avoids a second register call, which EventBus rejects with an exception for an
        // already registered subscriber.
        if (!EventBusManager.getInstance().getUiBus().isRegistered(this)) {
            EventBusManager.getInstance().getUiBus().register(this);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_gender);
        initViews();
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.actionbar_view_layout);
        topBar.setBackVisible(true);
        topBar.titleView.setText(StringUtils.getString(R.string.sex));
        topBar.titleView.setOnClickListener(this);
        topBar.rightButton.setText(StringUtils.getString(R.string.save));
        topBar.rightButton.setVisibility(View.VISIBLE);
        topBar.rightButton.setOnClickListener(this);
        // Save starts disabled; only the checked-change listener can enable it.
        topBar.rightButton.setEnabled(false);
        genderGroup = findViewById(R.id.rg_gender);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only the two button ids set gender; a cleared group (checkedId -1) leaves gender
                // at its previous value.
                switch (checkedId) {
                    case R.id.rb_boy:
                        gender = "M";
                        break;
                    case R.id.rb_girl:
                        gender = "F";
                        break;
                }
                // Example: stored "M", user taps girl, gender becomes "F", which differs, so save
                // is enabled; tapping boy again makes it equal to the original and disables it.
                if (TextUtils.isEmpty(gender) || TextUtils.equals(originalGender, gender)) {
                    topBar.rightButton.setEnabled(false);
                } else {
                    topBar.rightButton.setEnabled(true);
                }
            }
        });
        // Runs after the listener is attached, so check() fires onCheckedChanged and rewrites
        // gender to the uppercase code of the matched button.
        checkGender(gender);
    }

    /**
     * Matches "F" and "M" in any case; any other value, null included, clears the selection.
     */
    private void checkGender(String gender) {
        if ("F".equalsIgnoreCase(gender)) {
            genderGroup.check(R.id.rb_girl);
        } else if ("M".equalsIgnoreCase(gender)) {
            genderGroup.check(R.id.rb_boy);
        } else {
            genderGroup.clearCheck();
        }
    }

    public void onClickTopLeftListener(View target) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the save button reacts; title clicks reach this method but fall to default.
            case R.id.top_bar_right_btn:
                showConfirmDialog();
                break;
            default:
                break;
        }
    }

    private void showConfirmDialog() {
        if (dialog == null) {
            dialog = new CustomDialogNew(this);
        }
        // sex stays empty when gender is neither code, and the prompt is then formatted with an
        // empty string.
        String sex = "";
        if (TextUtils.equals(gender, "F")) {
            sex = StringUtils.getString(R.string.woman);
        } else if (TextUtils.equals(gender, "M")) {
            sex = StringUtils.getString(R.string.man);
        }
        dialog.setContentText(StringUtils.getString(R.string.me_modify_gender, sex));
        dialog.setCancelText(StringUtils.getString(R.string.cancel));
        dialog.setConfirmText(StringUtils.getString(R.string.me_modify));
        // Only confirm does anything; cancel and onResult are empty, so dismissing leaves the
        // selection as it is.
        dialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onResult(Object result) {

            }

            @Override
            public void onConfirm() {
                submitGender();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    private void submitGender() {
        // When offline a toast is shown and no request is made.
        if (!HttpUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, R.string.network_disabled);
        } else {
            JSONObject obj = new JSONObject();
            try {
                obj.put("gender", gender);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // No callback is passed; this screen learns the outcome only through UserBean events
            // on the UI bus.
            UserNetHelper.modifyUser(obj.toString(), null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean result) {
        // Events that arrive after finish() has begun are ignored.
        if (isFinishing()) {
            return;
        }
        // Only events with type 6 are handled; any other UserBean is ignored.
        if (result.type == 6) {
            if (result.errno == 0) {
                // On errno 0 the cached user info is refreshed, RESULT_OK goes back to the caller
                // and the screen closes; any other errno shows the server's errmsg and keeps the
                // screen open.
                UserUtils.refreshUserInfo();
                ToastUtils.showToast(this, StringUtils.getString(R.string.me_modify_sex_success));
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.showToast(this, result.errmsg);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreate so the destroyed activity no longer receives
        // events.
        if (EventBusManager.getInstance().getUiBus().isRegistered(this)) {
            EventBusManager.getInstance().getUiBus().unregister(this);
        }
    }
}
