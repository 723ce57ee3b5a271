/*
 * Warning screen that shows an optional reason passed as the "errmsg" extra. Type 1, the default,
 * shows a countdown and closes itself after 15 seconds. Type 2 shows an OK button and waits for a
 * tap. Any other "type" value finishes the screen at once. Swipe-back is turned off and back
 * presses are ignored, so the timer and the click handler are the only exits. The timer is
 * cancelled in onDestroy.
 */
package com.bralefen.me;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;

public class WraningActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read only once in onCreate to build the timer, so changing it later has no effect on the
     * running countdown.
     */
    private int countSeconds = 15;
    private String errorMessage = "";
    /**
     * Stays 1 when the intent has no "type" extra, so the countdown mode is used by default.
     */
    private int warningType = 1;

    private MyCount countDown;

    private TextView reasonText;
    private TextView timeText;
    private TextView delayTimeText;
    private Button okButton;
    private View container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("errmsg")) {
                errorMessage = intent.getStringExtra("errmsg");
            }
            if (intent.hasExtra("type")) {
                warningType = intent.getIntExtra("type", 1);
            }
        }
        // The timer must exist before initViews, which may start it. It runs for 15000 ms and
        // ticks every 1000 ms.
        countDown = new MyCount(countSeconds * 1000, 1000);
        setContentView(R.layout.dialog_warning_view);
        setSwipeBackEnabled(false);
        initViews();
    }

    private void initViews() {
        container = findViewById(R.id.layout_container);
        delayTimeText = (TextView) findViewById(R.id.banned_delay_time);
        reasonText = (TextView) findViewById(R.id.banned_reason);
        timeText = (TextView) findViewById(R.id.banned_time);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        // With no reason, the reason line is hidden rather than shown with an empty value.
        if (TextUtils.isEmpty(errorMessage)) {
            reasonText.setVisibility(View.GONE);
        } else {
            reasonText.setText(StringUtils.getString(R.string.me_banned_reason, errorMessage));
        }

        // The width leaves a 40dp margin on each side, and the height is 1.2 times the width. For
        // example, a 1080 px screen at density 3 gives 1080 - 240 = 840 px wide and 1008 px high.
        int screenWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(40) * 2;
        int screenHeight = (int) (screenWidth * 1.2);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        // If the container has no params yet, only the width is fixed and the height wraps its
        // content. The 1.2 ratio applies only when params already exist. The cast expects the
        // container's parent to be a LinearLayout.
        if (params == null) {
            params = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = screenWidth;
            params.height = screenHeight;
        }
        container.setLayoutParams(params);

        if (warningType == 1) {
            delayTimeText.setVisibility(View.VISIBLE);
            startCountDown();
        } else if (warningType == 2) {
            okButton.setVisibility(View.VISIBLE);
        } else {
            finish();
            return;
        }
    }

    private void startCountDown() {
        if (countDown != null) {
            countDown.start();
        }
    }

    @Override
    public void onDestroy() {
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both the OK button and the close view id end the screen the same way.
        if (id == R.id.btn_ok || id == R.id.close_iv) {
            finish();
        }
    }

    /**
     * Countdown bound to this activity: each tick shows the seconds left, and the finish callback
     * closes the screen.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // isDestroyed() exists only from API 17. The inherited destroyed flag below also
            // covers older versions, so a late tick never touches a dead view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                return;
            }
            if (WraningActivity.this.destroyed) {
                return;
            }
            if (null != delayTimeText) {
                // Remaining ms are cut to whole seconds, so 14600 shows "14".
                delayTimeText.setText("" + millisUntilFinished / 1000);
            }
        }
    }

    // Back navigation is ignored while the warning is shown
    @Override
    public void onBackPressed() {
    }
}
