/*
 * Shows an H5 page as a routed activity that closes itself when LiveFinishManager reports a
 * finished live session, or when the configuration changes. Intent extras choose whether the local
 * top bar is shown and whether the window is full screen. The activity registers as an observer in
 * onCreate and unregisters in onDestroy, and every finish also calls Utils.onActivityFinish.
 */
package com.bralefen.lashou.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bralefen.R;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.finish.LiveFinishManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.Utils;

@Route(path = "/activity/subscripth5inner")
public class ActivitySubscriptH5Inner extends ActivityH5Inner implements LiveFinishManager.LiveFinishObserver {

    /**
     * Boolean extra, false by default. When true, the top bar is restyled with a back arrow and
     * shown; otherwise it is hidden.
     */
    public static final String SHOW_LOCAL_TOPBAR_EXTRA = "show_local_topbar";

    /**
     * Boolean extra that has the final say on FLAG_FULLSCREEN in applyRightSlideParams.
     */
    public static final String USER_FULL_SCREEN_EXTRA = "user_full_screen";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LiveFinishManager.getInstance().addObserver(this);
        setEnabled2(false);
        // Requested before super.onCreate, because Android only accepts window features before the
        // content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        boolean showLocalTopbar = false;

        // If the extras cannot be read, the top bar stays hidden.
        try {
            showLocalTopbar = getIntent().getBooleanExtra(SHOW_LOCAL_TOPBAR_EXTRA, false);
        } catch (Throwable ignored) {}

        if (null != topBar) {
            if (showLocalTopbar) {
                topBar.setVisibility(View.VISIBLE);
                topBar.titleView.setTextColor(getResources().getColor(R.color.focus_lottery_setting_color));
                topBar.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                topBar.titleView.setTypeface(Typeface.DEFAULT);
                // 左侧返回
                topBar.leftButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lottery_dialog_back_arrow, 0, 0, 0);
            } else {
                topBar.setVisibility(View.GONE);
            }
        }
        // The back button is hidden whether or not the top bar is shown.
        if (null != backButton) {
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change, such as a rotation, closes the page instead of laying it out
        // again.
        finish();
    }

    @Override
    public void applyRightSlideParams(WindowManager.LayoutParams params) {
        Window window = getWindow();
        if (null != window) {
            if (DisplayUtils.needFullScreen()) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // This overrides DisplayUtils.needFullScreen whenever an intent exists. For example,
        // needFullScreen true with the extra absent sets the flag and then clears it, so the
        // window is not full screen.
        try {
            Intent intent = getIntent();
            if (null != intent) {
                if (intent.getBooleanExtra(USER_FULL_SCREEN_EXTRA, false)) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        } catch (Exception e) {
        }
        super.applyRightSlideParams(params);
    }

    @Override
    public void onLiveFinish() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveFinishManager.getInstance().removeObserver(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subscript_h5_inner;
    }

    @Override
    public void finish() {
        super.finish();
        Utils.onActivityFinish(this);
    }
}
