/*
 * Collects the texts and listener of a tip dialog in fields. Then build creates a new
 * CustomDialogNew and copies onto it only what was set. Each setter returns the builder so calls
 * can chain. Every call to build gives a fresh dialog, and all of them share the same listener.
 */
package com.bralefen.dialog.builder;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.dialog.CustomDialogNew;

/**
 * Builds a CustomDialogNew tip in one chain: title, message, the two button texts and the
 * listener, then build().
 */
public class TipDialogBuilder {

    private final Context context;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private CustomDialogNew.DismissListener dismissListener;

    private TipDialogBuilder(Context context) {
        this.context = context;
    }

    public static TipDialogBuilder create(Context context) {
        return new TipDialogBuilder(context);
    }

    public TipDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public TipDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public TipDialogBuilder setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public TipDialogBuilder setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public TipDialogBuilder setDismissListener(CustomDialogNew.DismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    /**
     * The dialog, not yet shown. Texts left unset keep the dialog's own.
     */
    public CustomDialogNew build() {
        CustomDialogNew dialog = new CustomDialogNew(context);
        // Title and message are checked for null only. An empty string still reaches the dialog,
        // and setTitleText or setContentText then hide that view.
        if (title != null) {
            dialog.setTitleText(title);
        }
        if (message != null) {
            dialog.setContentText(message);
        }
        // Button texts must be non-empty, so both null and "" leave the layout's own label.
        if (!TextUtils.isEmpty(positiveText)) {
            dialog.setConfirmText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            dialog.setCancelText(negativeText);
        }
        // With no listener the buttons still close the dialog, because auto dismiss is on by
        // default, but nothing is told.
        if (dismissListener != null) {
            dialog.setDismissListener(dismissListener);
        }
        return dialog;
    }
}
