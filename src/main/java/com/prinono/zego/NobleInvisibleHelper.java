/*
 * Decides what happens when a user acts while the static invisible flag is on. If the flag is off,
 * onSkip runs. If it is on and the saved "don't show again" choice is set, onCancel runs at once.
 * Otherwise a dialog asks the user, confirm or cancel reaches the callback, and the checkbox
 * choice is saved. Each dialog callback first checks whether the Activity is finishing, and if it
 * is, nothing runs and nothing is saved.
 */
package com.prinono.zego;

import android.app.Activity;
import android.content.Context;

import com.bralefen.dialog.CustomDialogWithNotShowAgain;
import com.bralefen.im.R;
import com.bralefen.manager.PreferenceManagerIM;
import com.bralefen.utils.StringUtilsLite;

public class NobleInvisibleHelper {

    private static volatile NobleInvisibleHelper instance;

    private CustomDialogWithNotShowAgain cancelDialog;

    /**
     * Static, so the flag is shared by all callers, separate from the singleton instance.
     */
    private static boolean invisibleActive;

    private NobleInvisibleHelper() {

    }

    public static NobleInvisibleHelper getInstance() {
        if (instance == null) {
            synchronized (NobleInvisibleHelper.class) {
                if (instance == null) {
                    instance = new NobleInvisibleHelper();
                }
            }
        }
        return instance;
    }


    public void showCancelDialog(final Context context, final InvisibleDialogCallBack callBack) {
        if (getInvisibleActive()) {
            if (PreferenceManagerIM.getNobleInvisibleNotShowAgain()) {
                if (callBack != null) {
                    callBack.onCancel();
                }
                // The saved choice skips the dialog and counts as a cancel, not a confirm.
                return;
            }
            // Each call builds a new dialog and overwrites the earlier reference. The listener is
            // attached after show, so it only handles clicks and dismissal.
            cancelDialog =  new CustomDialogWithNotShowAgain(context);
            cancelDialog.setMessage(StringUtilsLite.getString(R.string.noble_cancel_invisible));
            cancelDialog.show();
            cancelDialog.setDismissListener(new CustomDialogWithNotShowAgain.DismissListener() {
                @Override
                public void onAction(Object o) {

                }

                @Override
                public void onClickCancel(boolean isNotShow) {
                    if (isContextFinishing(context)) {
                        return;
                    }
                    if (callBack != null) {
                        callBack.onCancel();
                    }
                    // The checkbox state is saved only after the callback has run.
                    PreferenceManagerIM.setNobleInvisibleNotShowAgain(isNotShow);
                }

                @Override
                public void onClickConfirm(boolean isNotShow) {
                    if (isContextFinishing(context)) {
                        return;
                    }
                    if (callBack != null) {
                        callBack.onConfirm();
                    }
                    PreferenceManagerIM.setNobleInvisibleNotShowAgain(isNotShow);
                }

                @Override
                public void onDismiss(boolean isNotShow) {
                    if (isContextFinishing(context)) {
                        return;
                    }
                    // Closing the dialog without a button press calls neither callback, but still
                    // saves the checkbox state.
                    PreferenceManagerIM.setNobleInvisibleNotShowAgain(isNotShow);
                }
            });
        } else {
            if (isContextFinishing(context)) {
                return;
            }
            if (callBack != null) {
                callBack.onSkip();
            }
        }

    }

    /**
     * Only an Activity can report finishing. A null or any other Context returns false, so
     * callbacks still run for it.
     */
    public boolean isContextFinishing(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

    public static boolean getInvisibleActive() {
        return invisibleActive;
    }

    public static void setInvisibleActive(boolean invisibleActive) {
        NobleInvisibleHelper.invisibleActive = invisibleActive;
    }

    public interface InvisibleCallBack {
        void onInvisible();
    }

    public interface InvisibleDialogCallBack {
        void onConfirm();

        void onCancel();

        void onSkip();
    }


}
