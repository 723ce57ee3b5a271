/*
 * A full-width sheet at the bottom of the screen with three follow-up actions from the sign-in
 * screen and a cancel row. All four rows share one onClick. It closes the sheet first and then
 * routes the click to the listener by view id.
 */
package com.bralefen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bralefen.R;

/**
 * The "more" sheet of the sign-in dialog: customer service, the safety center and registration.
 * Each choice closes the sheet and then tells the listener.
 */
public class LoginMoreDialog extends Dialog implements View.OnClickListener {

    public interface DismissListener {
        void onKefuClick();

        void onSafetyCenterClick();

        void onRegisterClick();
    }

    private final DismissListener listener;

    public LoginMoreDialog(Activity activity, DismissListener listener) {
        super(activity, R.style.CustomDialog);
        this.listener = listener;
        setContentView(R.layout.dialog_login_more);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height pins the sheet to the
            // screen bottom across its full width. The placement is skipped when there is no
            // window.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.login_more_kefu).setOnClickListener(this);
        findViewById(R.id.login_more_safety).setOnClickListener(this);
        findViewById(R.id.login_more_register).setOnClickListener(this);
        findViewById(R.id.login_more_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes before the callback, so the sheet is closing even when the listener is
        // null or opens another screen.
        dismiss();
        if (listener == null) {
            return;
        }
        // The login_more_cancel id matches no branch below, so the cancel row only closes the
        // sheet.
        int id = v.getId();
        if (id == R.id.login_more_kefu) {
            listener.onKefuClick();
        } else if (id == R.id.login_more_safety) {
            listener.onSafetyCenterClick();
        } else if (id == R.id.login_more_register) {
            listener.onRegisterClick();
        }
    }
}
