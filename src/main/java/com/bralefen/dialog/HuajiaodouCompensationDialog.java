/*
 * Offers the signed-in user a bean compensation and claims it with one signed POST request. The
 * dialog shows the count passed to the constructor. The ok button, and after a failure the retry
 * button, both call requestCompensation, which shows the loading view and sends the request. The
 * response then decides whether the success or the failure button replaces the ok button. The
 * success button and the close icon dismiss the dialog, and dismiss also cancels the pending
 * request task.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;

import java.util.HashMap;
import java.util.Timer;

import org.json.JSONObject;

public class HuajiaodouCompensationDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private int beanCount;
    private Button okButton;
    private ImageView cancelView;
    private Button failureButton;
    private Button successButton;
    private TextView numberText;
    private int layoutId = R.layout.dialog_huajiaodou_compensation;
    /**
     * Holds only the most recently started request, which dismiss cancels.
     */
    private HttpTask requestTask;
    private Timer timer;
    private View loadingView;

    private static final int STATUS_SUCCESS = 1100;
    private static final int STATUS_FAILURE = 1101;

    public HuajiaodouCompensationDialog(Context context, int beanCount) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.beanCount = beanCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        okButton = (Button) findViewById(R.id.dlg_ok);
        cancelView = (ImageView) findViewById(R.id.dlg_cancle);
        failureButton = (Button) findViewById(R.id.dlg_falilure);
        successButton = (Button) findViewById(R.id.dlg_succeed);
        okButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        failureButton.setOnClickListener(this);
        successButton.setOnClickListener(this);
        numberText = (TextView) findViewById(R.id.dialog_number_huajiaodou);
        // beanCount is turned into text before filling the string resource, so a count of 30 is
        // passed as "30".
        numberText.setText(StringUtils.getString(R.string.dialog_some_bean, beanCount + ""));
        loadingView = findViewById(R.id.loading_view);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (requestTask != null) {
            requestTask.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // The ok and failure buttons both send the claim, so failure acts as retry; the close icon
        // and the success button only dismiss.
        switch (v.getId()) {
            case R.id.dlg_ok:
                requestCompensation();
                break;
            case R.id.dlg_cancle:
                dismiss();
                break;
            case R.id.dlg_falilure:
                requestCompensation();
                break;
            case R.id.dlg_succeed:
                dismiss();
                break;
        }
    }

    private void requestCompensation() {
        // A signed-out user sees the failure state at once, and no request is sent.
        if (!UserUtils.isLoggedIn()) {
            showFailure();
            return;
        }
        showLoading();
        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                try {
                    // Success needs a "data" key, errno 0 (a missing errno also reads as 0) and
                    // data.status true. For example {"errno":0,"data":{"status":false}} falls
                    // through to showFailure. A "data" value that is not an object leaves
                    // jsonObject null; the next call then throws, is caught and also ends in
                    // failure.
                    if (json != null && json.has("data")) {
                        int errNo = json.optInt("errno");
                        if (errNo == 0) {
                            JSONObject jsonObject = json.optJSONObject("data");
                            boolean isHandled = jsonObject.optBoolean("status");
                            if (isHandled) {
                                showSuccess();
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showFailure();
            }

            @Override
            public void onFailure(HttpError error, int e, String msg, JSONObject je) {
                showFailure();
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        // Goes into the URL query, while the user id goes into the POST body.
        params.put("f", "android_new");
        String url = HttpUtils.buildUrl(HttpConstant.WALLET.walletReceiveSubsidyUrl, params);
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(url, listener);
        // A user id that does not parse as an integer is sent as 0.
        request.addParameter("userid", NumberUtils.parseInt(UserUtils.getUserId(), 0));
        requestTask = HttpClient.execute(request);
    }

    private void showFailure() {
        hideLoading();
        okButton.setVisibility(View.GONE);
        successButton.setVisibility(View.GONE);
        failureButton.setVisibility(View.VISIBLE);
        // Every failure, including the signed-out case, also shows a toast.
        ToastUtils.showToastWithFlag(context, StringUtils.getString(R.string.dialog_get_fail), true);
    }

    private void showSuccess() {
        hideLoading();
        okButton.setVisibility(View.GONE);
        failureButton.setVisibility(View.GONE);
        successButton.setVisibility(View.VISIBLE);
        // Only after a success can a tap outside the dialog close it.
        this.setCanceledOnTouchOutside(true);
    }

    private void showLoading() {
        // Both loading helpers null-check the view, since findViewById returns null when the
        // layout lacks it.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

}
