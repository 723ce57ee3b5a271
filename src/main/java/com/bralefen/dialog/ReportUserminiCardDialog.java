package com.bralefen.dialog;

import android.app.Activity;

/**
 * The report sheet opened from a user's mini card in a live room: it reports the user, and the
 * room's relate id (empty when the user is not the room's author) goes with the report.
 */
public class ReportUserminiCardDialog extends ReportDialog {

    public ReportUserminiCardDialog(Activity activity, String uid) {
        super(activity, uid);
    }

    public void setRelateId(String relateId) {
        setExtraId(relateId);
    }
}
