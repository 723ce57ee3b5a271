/*
 * Shows a camera permission prompt built from the dialog_camera layout and wires its buttons:
 * confirm opens the permission settings through PermissionManager, and cancel calls onDenied on
 * the supplied callback. Each show() call builds a new CustomDialog and stores it in the dialog
 * field, which dismiss() then closes if it is still showing. When the activity's requested
 * orientation is landscape, show() changes the sizes and margins of views in the dialog after it
 * has been shown.
 */
package com.bralefen.base.permission.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bralefen.base.permission.PermissionManager;
import com.bralefen.base.viewcontroller.ActivityConfigurationChangedListener;
import com.bralefen.baseui.R;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.utils.DeviceUtils;

/**
 * Camera permission prompt. Confirm opens the system permission settings, cancel reports onDenied to
 * the callback.
 */
public class CameraPermissionDialog implements PermissionDialogInterface {

    private final Activity activity;
    private final PermissionManager.PermissionRequstCallBack callback;
    /**
     * Null until show() runs, and each show() replaces it, so dismiss() only reaches the most
     * recent dialog.
     */
    private CustomDialog dialog;

    public CameraPermissionDialog(Activity activity, PermissionManager.PermissionRequstCallBack callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void show() {
        dialog = new CustomDialog(activity, R.style.CustomDialog, R.layout.dialog_camera);
        // Read before the dialog is shown; only an exact SCREEN_ORIENTATION_LANDSCAPE request
        // takes the landscape branch below, so sensor or reverse landscape values keep the default
        // layout.
        int orientation = activity.getRequestedOrientation();
        ActivityConfigurationChangedListener configurationChangedListener = new ActivityConfigurationChangedListener() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                if(dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        // Confirm only opens settings and leaves the callback alone, cancel is the one path that
        // reports onDenied, and onResult ignores its value.
        dialog.setDismissListener(new CustomDialog.DismissListener() {
            @Override
            public void onConfirm() {
                if(activity != null) {
                    PermissionManager.gotoPermissionSetting(activity);
                }
            }

            @Override
            public void onCancel() {
                if(callback != null) {
                    callback.onDenied();
                }
            }

            @Override
            public void onResult(Object result) {

            }
        });
        // The landscape changes run after show(), and each one goes through setLayoutParams so the
        // views on screen are laid out again.
        dialog.show();
        // 横屏时调整弹窗布局
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // The top view is set to 260dp tall with a 7dp bottom margin; the cast requires its
            // parent to be a FrameLayout, or it throws ClassCastException.
            View layoutTopview = dialog.findViewById(R.id.layout_topview);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutTopview.getLayoutParams();
            layoutParams.height = DeviceUtils.dp2px(activity, 260f);
            layoutParams.bottomMargin = DeviceUtils.dp2px(activity, 7f);
            layoutTopview.setLayoutParams(layoutParams);

            // The OK button stretches to full width with 7dp top and side margins and a bottom
            // margin of zero.
            View okView = dialog.findViewById(R.id.dlg_ok);
            RelativeLayout.LayoutParams okParams = (RelativeLayout.LayoutParams) okView.getLayoutParams();
            okParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            okParams.bottomMargin = DeviceUtils.dp2px(activity, 0f);
            okParams.topMargin = DeviceUtils.dp2px(activity, 7f);
            okParams.leftMargin = DeviceUtils.dp2px(activity, 7f);
            okParams.rightMargin = DeviceUtils.dp2px(activity, 7f);
            okView.setLayoutParams(okParams);

            // The scroll view keeps its other params and only gains a 7dp bottom margin.
            ScrollView layoutScrollView = (ScrollView) dialog.findViewById(R.id.layout_view);
            RelativeLayout.LayoutParams layoutScrollParams = (RelativeLayout.LayoutParams) layoutScrollView.getLayoutParams();
            layoutScrollParams.bottomMargin = DeviceUtils.dp2px(activity, 7f);
            layoutScrollView.setLayoutParams(layoutScrollParams);
        }
    }

    @Override
    public void dismiss() {
        // Does nothing if show() was never called or the dialog is already closed.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
