package com.bralefen.base.permission.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.bralefen.R;
import com.bralefen.base.permission.PermissionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 8: the camera permission dialog: confirm opens the app's permission settings, cancel tells the callback. */
@RunWith(RobolectricTestRunner.class)
public class CameraPermissionDialogTest {

    private final List<String> told = new ArrayList<String>();
    private final PermissionManager.PermissionRequstCallBack callback = new PermissionManager.PermissionRequstCallBack() {
        @Override
        public void onGranted() {
            told.add("granted");
        }

        @Override
        public void onDenied() {
            told.add("denied");
        }
    };

    @Test
    public void confirmOpensSettingsAndCancelTellsTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PermissionDialogFactory.create(PermissionDialogFactory.PermissionDialogTYPE.CAMERA_PERMISSION_DIALOG, activity, callback).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dlg_ok).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(told.isEmpty());

        PermissionDialogFactory.create("CameraPermissionDialog", activity, callback).show();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dlg_cancle).performClick();
        assertEquals("[denied]", told.toString());
        assertFalse(dialog.isShowing());
    }
}
