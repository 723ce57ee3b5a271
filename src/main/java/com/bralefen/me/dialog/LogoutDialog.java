/*
 * Builds a bottom sheet in code: three full-width text buttons stacked on a white background, with
 * no title bar. Clicks reach onClick, which compares the clicked view with the stored button
 * fields and calls the matching listener method. Without a listener it only dismisses itself.
 * setListener may be called before or after show, because the listener is read at click time.
 */
package com.bralefen.me.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.utils.StringUtils;

/**
 * The choice shown when the user taps log out: switch account, log out, or cancel. Each button
 * reports to the listener; the listener closes the dialog.
 */
public class LogoutDialog extends Dialog implements View.OnClickListener {

    public interface OnLogoutDialogListener {
        void onSwitchAccount();

        void onLogout();

        void onCancel();
    }

    /**
     * May stay null; onClick then dismisses the dialog instead of reporting the click.
     */
    private OnLogoutDialogListener listener;
    private TextView switchButton;
    private TextView logoutButton;
    private TextView cancelButton;

    public LogoutDialog(Context context) {
        super(context);
    }

    public void setListener(OnLogoutDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content has
        // been set is not allowed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        switchButton = addButton(root, StringUtils.getString(R.string.me2_logout_switch_account));
        logoutButton = addButton(root, StringUtils.getString(R.string.me2_logout_logout));
        cancelButton = addButton(root, StringUtils.getString(R.string.cancel));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Runs after the content is set, so the window spans the screen width and sits at the
            // bottom; the null check covers a dialog that has no window.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Creates one centered, 50 dp high button, registers this dialog as its click listener and
     * appends it, so the buttons appear in call order.
     */
    private TextView addButton(LinearLayout root, String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(0xFF333333);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(this);
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * getContext().getResources().getDisplayMetrics().density)));
        return button;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
            return;
        }
        // Matches by identity against the fields, so only the three buttons made in onCreate
        // react, and the dialog stays open until the listener closes it.
        if (v == switchButton) {
            listener.onSwitchAccount();
        } else if (v == logoutButton) {
            listener.onLogout();
        } else if (v == cancelButton) {
            listener.onCancel();
        }
    }
}
