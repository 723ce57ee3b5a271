/*
 * Maps a dialog type string to a PermissionDialogInterface; only the camera constant is
 * recognised.
 */
package com.bralefen.base.permission.dialog;

import android.app.Activity;

import com.bralefen.base.permission.PermissionManager;

public class PermissionDialogFactory {
    public interface PermissionDialogTYPE {
        //摄像头权限提示
        public static final String CAMERA_PERMISSION_DIALOG = "CameraPermissionDialog";
    }

    public static PermissionDialogInterface create(String type, Activity activity, PermissionManager.PermissionRequstCallBack callback) {
        // A String switch throws NullPointerException on a null type, and an unknown type returns
        // null, so callers must check the result.
        switch (type) {
            case PermissionDialogTYPE.CAMERA_PERMISSION_DIALOG:
                return new CameraPermissionDialog(activity, callback);
        }
        return null;
    }

}
