/*
 * Builds a dialog showing a user's name and share link, with a copy button and a close button.
 * show() reads shareInfo when it builds the dialog, so setShareInfo must come first for the link
 * to appear. onClick copies the link to the clipboard when the copy button is tapped and shareInfo
 * is set. It then dismisses the dialog for either button.
 */
package com.bralefen.personal;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.share.ShareInfo;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.StringUtils;

/**
 * The "QR code" entry of the share menu: a card with the user's name and the share link, which can
 * be copied. (No QR encoder is part of this build, so the link is shown as text.)
 */
public class QRCodePopup implements View.OnClickListener {

    private final Activity activity;
    private final AuchorBean anchor;
    private ShareInfo shareInfo;
    private Dialog dialog;

    public QRCodePopup(Activity activity, AuchorBean anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public void setShareInfo(ShareInfo info) {
        this.shareInfo = info;
    }

    public void show() {
        // No dialog is built for a missing or finishing activity, and dialog then stays null.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_command_share);
        // The name comes from the anchor's non-empty nickname, else from shareInfo's nickName,
        // else it is null; a null or empty name leaves only the link in the text.
        String name = anchor != null && !TextUtils.isEmpty(anchor.nickname) ? anchor.nickname
                : shareInfo != null ? shareInfo.nickName : null;
        // Without shareInfo the link is empty, so the card may show only the name.
        String link = shareInfo == null ? "" : shareInfo.url;
        ((TextView) dialog.findViewById(R.id.command_share_text)).setText(
                TextUtils.isEmpty(name) ? link : name + "\n" + link);
        dialog.findViewById(R.id.command_share_copy).setOnClickListener(this);
        dialog.findViewById(R.id.command_share_close).setOnClickListener(this);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Copying needs shareInfo; both buttons fall through to dismiss the dialog.
        if (v.getId() == R.id.command_share_copy && shareInfo != null) {
            UserUtils.copyToClipboard(shareInfo.url, StringUtils.getString(R.string.share_command_copied));
        }
        // dialog is null if show() returned early or was never called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
