/*
 * Shows a nickname dialog prefilled with the stored tourist nickname and reports the outcome
 * through DialogCallBack. Either button trims the text and refuses an empty value with a toast.
 * Otherwise it marks the dialog answered before dismissing it, so the dismiss listener set up in
 * the constructor reports onCancel only when the dialog closed without a valid button press. The
 * sign-in button reports onLoginRequested and then opens the sign-in page; the confirm button
 * reports onNicknameConfirmed.
 */
package com.bralefen.optimizelogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralefen.R;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.ToastUtils;

/**
 * Asks a tourist for a nickname: keep it as a tourist ("confirm") or sign in with it ("sign in",
 * which opens the sign-in page). Closing the dialog any other way is a cancel.
 */
public class OptimizeTouristNickDialog extends Dialog implements View.OnClickListener {

    public interface DialogCallBack {
        void onCancel();

        void onLoginRequested(String nickname);

        void onNicknameConfirmed(String nickname);
    }

    private final Context context;
    private final EditText nicknameEdit;
    private DialogCallBack callBack;
    /**
     * Set in onClick before dismiss(); the dismiss listener reads it to tell a button answer from
     * a cancel.
     */
    private boolean answered;

    public OptimizeTouristNickDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
        setContentView(R.layout.dialog_optimize_tourist_nick);
        nicknameEdit = (EditText) findViewById(R.id.tourist_nick_edit);
        nicknameEdit.setText(OptimizeService.getTouristNickname());
        findViewById(R.id.tourist_nick_confirm).setOnClickListener(this);
        findViewById(R.id.tourist_nick_login).setOnClickListener(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // callBack is null until setDialogCallBack is called; closing the dialog before
                // that reports nothing.
                if (!answered && callBack != null) {
                    callBack.onCancel();
                }
            }
        });
    }

    public void setDialogCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        String nickname = nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showToast(context, context.getString(R.string.user_set_nickname_hint));
            return;
        }
        // Set before dismiss() so the dismiss listener sees an answer and does not also report
        // onCancel.
        answered = true;
        dismiss();
        if (v.getId() == R.id.tourist_nick_login) {
            if (callBack != null) {
                callBack.onLoginRequested(nickname);
            }
            // The sign-in page opens only from an Activity context; with any other context the
            // jump is skipped, although onLoginRequested has already been called.
            if (context instanceof Activity) {
                ActivityJumpUtils.jumpLoginActivity((Activity) context);
            }
        } else if (callBack != null) {
            callBack.onNicknameConfirmed(nickname);
        }
    }
}
