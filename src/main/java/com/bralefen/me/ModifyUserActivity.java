/*
 * Fills the labelled rows with the signed-in user's profile and sends edits from them. The page is
 * registered on the UI bus from onCreate to onDestroy, so it hears profile events even while
 * another edit screen is in front. onResume redraws anyway once those screens return. Only the
 * birthday is edited here. Its value goes out as a one-field JSON body with no callback, so any
 * redraw waits for a UserBean event or the next resume.
 */
package com.bralefen.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.me.dialog.DialogSelectedBirthdayFragment;
import com.bralefen.user.UserUtils;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.LivingLog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The edit-profile page: a row per field with the signed-in user's value. Nickname, signature and
 * gender open their own screens; the birthday is picked in DialogSelectedBirthdayFragment and saved
 * through the same modify-user call; the last row opens the student mode settings. The rows show
 * the profile again on return and after each save (UserBean type 6).
 */
public class ModifyUserActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "ModifyUserActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.modify_user_title);
        setContentView(R.layout.activity_modify_user);
        // The student row is clickable, but showProfile never sets its text, so it keeps the text
        // the layout gives it.
        int[] rows = {R.id.modify_user_nickname, R.id.modify_user_signature, R.id.modify_user_gender,
                R.id.modify_user_birthday, R.id.modify_user_student};
        for (int id : rows) {
            findViewById(id).setOnClickListener(this);
        }
        // This must stay paired with the unregister in onDestroy, or the bus would keep delivering
        // events to a destroyed page.
        EventBusManager.getInstance().getUiBus().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        showProfile();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().getUiBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean result) {
        // Events of other types are ignored. isFinishing skips redraws for a page that is already
        // closing while still registered.
        if (result.type == 6 && !isFinishing()) {
            showProfile();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.modify_user_nickname) {
            startActivity(new Intent(this, ModifyUserNickNameActivity.class));
        } else if (id == R.id.modify_user_signature) {
            startActivity(new Intent(this, ModifyUserSignActivity.class));
        } else if (id == R.id.modify_user_gender) {
            startActivity(new Intent(this, ModifyUserGenderActivity.class));
        } else if (id == R.id.modify_user_student) {
            startActivity(new Intent(this, StudentSettingActivity.class));
        } else if (id == R.id.modify_user_birthday) {
            AuchorMeBean user = UserUtils.getCurrentUser();
            // With no signed-in user, the dialog opens with a null birthday.
            final DialogSelectedBirthdayFragment dialog = DialogSelectedBirthdayFragment.newInstance(
                    getString(R.string.modify_user_birthday), user == null ? null : user.birthday);
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If building the body or the call throws, the failure is only logged. The
                        // dialog still closes on the next step, so the user sees no error.
                        UserNetHelper.modifyUser(new JSONObject().put("birthday", dialog.getBirthday()).toString(), null);
                    } catch (Exception e) {
                        LivingLog.error(TAG, "birthday not sent " + e);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show(getSupportFragmentManager(), "birthday");
        }
    }

    private void showProfile() {
        AuchorMeBean user = UserUtils.getCurrentUser();
        // Without a signed-in user, the rows keep whatever text they showed before.
        if (user == null) {
            return;
        }
        showRow(R.id.modify_user_nickname, R.string.nickname, user.nickname);
        showRow(R.id.modify_user_signature, R.string.me_idiograph, user.signature);
        // Any gender code other than "M" or "F", including null, shows as an empty value.
        showRow(R.id.modify_user_gender, R.string.sex, "M".equals(user.gender) ? getString(R.string.man)
                : "F".equals(user.gender) ? getString(R.string.woman) : "");
        showRow(R.id.modify_user_birthday, R.string.modify_user_birthday, user.birthday);
    }

    /**
     * A null value becomes an empty string, so a row never shows the word null.
     */
    private void showRow(int id, int label, String value) {
        ((TextView) findViewById(id)).setText(getString(R.string.modify_user_row, getString(label), value == null ? "" : value));
    }
}
