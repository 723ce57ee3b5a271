/*
 * Runs a network diagnosis as soon as the screen opens, appending each step's text to a console
 * view and scrolling to the end. When the detector finishes, the final description is kept for
 * copying, logged and uploaded with the user id. start is the launcher, onCreate begins detection
 * through startDetect, and onDestroy stops the detector.
 */
package com.bralefen.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.engine.logfile.LogManager;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.NetworkDetector;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;

public class NetworkDetectActivity extends BaseActivity {
    private ScrollView scrollView;
    private TextView consoleText;
    private NetworkDetector detector;
    /**
     * Null until the first onDetectFinish, so copying before that passes null.
     */
    private String result;
    private TopBarView topBar;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NetworkDetectActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_detect);
        scrollView = findViewById(R.id.scrollView);
        consoleText = findViewById(R.id.textConsole);
        topBar = findViewById(R.id.topBarView);
        topBar.titleView.setText(StringUtils.getString(R.string.me_network_detect));
        startDetect();
    }

    public void onClickTopLeftListener(View target) {
        finish();
    }

    /**
     * 复制网络诊断结果
     */
    public void copyNetworkDetectResult(View view) {
        // Copies the most recent finished result with a fixed label text.
        UserUtils.copyToClipboard(result, StringUtils.getString(R.string.me_detect_result_copy));
    }

    private void scrollToBottom() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * 开始网络检测
     */
    public void startDetect() {
        // Clears earlier output so a repeated run starts from an empty console.
        consoleText.setText("");
        detector = new NetworkDetector(this).setListener(new NetworkDetector.DetectorListener() {
            @Override
            public void onDetectStep(String line) {
                // Rebuilds the whole string on each step, so the work grows with the console's
                // length.
                consoleText.setText(consoleText.getText().toString() + line);
                scrollToBottom();
            }

            @Override
            public void onDetectFinish(String desc) {
                // Kept so copyNetworkDetectResult can reach the text after the run.
                result = desc;
                scrollToBottom();
                ToastUtils.showToast(getApplicationContext(), StringUtils.getString(R.string.me_detect_end));
                LogManager.getInstance().log("网络诊断结果:" + desc);
                // Uploads the same description that was just logged, tagged with the current user
                // id.
                LogManager.getInstance().uploadLog(UserUtils.getUserId(), result);
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any run still in progress so it does not keep reporting to a destroyed screen.
        if (detector != null) {
            detector.stop();
        }
    }
}
