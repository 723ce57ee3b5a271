/*
 * Shows one toggle for the student option and keeps it in step with the stored flag. Turning the
 * option off happens at once on tap. Turning it on needs a confirm in a dialog, which stores true,
 * returns RESULT_OK and closes the screen. Each time the screen stops, the current flag and the
 * device's timezone offset are sent to the server.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.user.UserUtils;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class StudentSettingActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TopBarView topBar;
    private ImageView studentToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_setting);
        initViews();
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.actionbar_view_layout);
        topBar.titleView.setText(StringUtils.getString(R.string.me_student_certification));

        studentToggle = (ImageView) findViewById(R.id.toggle_student);
        // The toggle image is picked from the stored flag, so reopening the screen shows the last
        // saved state.
        if (UserUtils.getStudentOption()) {
            studentToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
        } else {
            studentToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
        }
        studentToggle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toggle_student) {
            // Switching off is immediate and keeps the screen open, while switching on is left to
            // the dialog's confirm callback.
            if (UserUtils.getStudentOption()) {
                UserUtils.setStudentOption(false);
                studentToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
            } else {
                showSettingDialog();
            }
        }
    }

    /**
     * Created lazily on the first request to turn the option on, then reused for later taps.
     */
    private CustomDialogNew settingDialog;

    private void showSettingDialog() {
        if (settingDialog == null) {
            settingDialog = new CustomDialogNew(StudentSettingActivity.this);
            settingDialog.setConfirmText(StringUtils.getString(R.string.fine));
            settingDialog.setCancelText(StringUtils.getString(R.string.cancel));
            settingDialog.setContentText(StringUtils.getString(R.string.me_student_setting_tip));
            settingDialog.setCanceledOnTouchOutside(false);
        }
        settingDialog.show();
        // The listener is set again on every show. Only confirm changes anything; cancel leaves
        // the flag false and the image showing off.
        settingDialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onConfirm() {
                UserUtils.setStudentOption(true);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onResult(Object o) {

            }

            @Override
            public void onCancel() {

            }

        });
    }

    @Override
    public void onStop() {
        // Runs on every stop, including the one after finish() from the dialog confirm, so the
        // server gets the value just chosen.
        Map<String, String> paramsMaps = new HashMap<>();
        if (UserUtils.getStudentOption()) {
            paramsMaps.put("option_student", "Y");
        } else {
            paramsMaps.put("option_student", "N");
        }
        // The raw UTC offset in ms is cut to whole hours by integer division, ignoring daylight
        // saving: 19800000 becomes "+5", -18000000 becomes "-5", and 0 becomes "+0".
        String formatString = String.format("%+d", TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60);
        paramsMaps.put("timezone", formatString);
        UserNetHelper.updateSettings(paramsMaps);
        super.onStop();
    }
}
