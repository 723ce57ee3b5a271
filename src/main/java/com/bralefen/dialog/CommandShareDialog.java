package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.StringUtils;

/**
 * Shows a share command text (the server's share text for the command channel) with a button
 * that copies it to the clipboard, so it can be pasted into any chat.
 */
public class CommandShareDialog extends Dialog implements View.OnClickListener {

    private final String command;

    private CommandShareDialog(Context context, String command) {
        super(context, R.style.CustomDialog);
        this.command = command;
        setContentView(R.layout.dialog_command_share);
        ((TextView) findViewById(R.id.command_share_text)).setText(command);
        findViewById(R.id.command_share_copy).setOnClickListener(this);
        findViewById(R.id.command_share_close).setOnClickListener(this);
    }

    public static CommandShareDialog create(Context context, String command) {
        return new CommandShareDialog(context, command);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.command_share_copy) {
            UserUtils.copyToClipboard(command, StringUtils.getString(R.string.share_command_copied));
        }
        dismiss();
    }
}
