/*
 * Ties a BuffGiftView to a dialog that lists who sent the current buff. Clicking the view opens a
 * new BuffGiftSenderListDialog and posts a request for the list, while refreshSenders(false)
 * reloads an open dialog. A response either fills the dialog and updates the view's time and end
 * time, or, when the list is empty, ends the buff, closes the dialog and shows a toast. requesting
 * and senderDialog are cleared on every response, on dismiss and in resetAndDismiss.
 */
package com.bralefen.lashou.view.buff;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.network.HttpClientNative;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostModelRequest;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * buff 赠送人员列表封装
 */
class BuffSenderDialogWrapper implements DialogInterface.OnDismissListener, View.OnClickListener {

    private BuffGiftView giftView;
    private BuffGiftSenderListDialog senderDialog;
    /**
     * Only the click path checks this flag, so a second click cannot open another dialog while a
     * request is pending.
     */
    private boolean requesting;

    BuffSenderDialogWrapper(BuffGiftView giftView) {
        this.giftView = giftView;
        this.giftView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        refreshSenders(true);
    }

    /**
     * showDialog 为 true 时新建并显示弹框后请求赠送者列表；
     * 为 false 时仅在弹框正在显示且未处于加载状态时刷新。
     * requesting 用于避免请求进行中重复点击。
     */
    void refreshSenders(boolean showDialog) {
        // Without buffInfo there is nothing to show or request.
        if (null == giftView || null == giftView.buffInfo) {
            return;
        }
        if (showDialog) {
            if (requesting) {
                return;
            }
        } else {
            // A silent refresh needs a visible dialog that is not already loading; otherwise
            // nothing is sent.
            if (null == senderDialog || !senderDialog.isShowing() || senderDialog.isLoading()) {
                return;
            }
        }
        requesting = true;
        if (showDialog) {
            // A fresh dialog is shown before the request goes out, so it can display loading, data
            // or an error. Its dismiss listener resets this wrapper's state.
            senderDialog = new BuffGiftSenderListDialog(giftView, giftView.buffInfo);
            senderDialog.setOnDismissListener(this);
            senderDialog.show();
        }
        ModelRequestListener requestListener = new ModelRequestListener<BuffSenderListBean>() {

            @Override
            public void onAsyncResponse(BuffSenderListBean buffSenderListBean) {

            }

            @Override
            public void onResponse(BuffSenderListBean buffSenderListBean) {
                handleSenders(buffSenderListBean);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BuffSenderListBean buffSenderListBean) {
                handleFailure(error, errno, msg, buffSenderListBean);
            }

            private void handleSenders(BuffSenderListBean buffSenderListBean) {
                requesting = false;
                // requesting is cleared first, so a response that arrives after the dialog closed
                // or the activity began finishing still frees the next click.
                if (isContextInvalid()) {
                    return;
                }
                // A null or empty list is treated as the buff having expired.
                if (null == buffSenderListBean || null == buffSenderListBean.list || buffSenderListBean.list.isEmpty()) {
                    if (null != giftView) {
                        giftView.onBuffEnd();
                    }
                    if (null != senderDialog) {
                        senderDialog.dismiss();
                    }
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.lashou_buff_time_end));
                    return;
                }
                giftView.setTime(buffSenderListBean.time);
                giftView.setEndTime(buffSenderListBean.total_endtime, true);
                senderDialog.setData(buffSenderListBean);
            }

            private void handleFailure(HttpError error, int errno, String msg, BuffSenderListBean buffSenderListBean) {
                requesting = false;
                if (isContextInvalid()) {
                    return;
                }
                senderDialog.showError();
            }

            private boolean isContextInvalid() {
                if (null == giftView || null == senderDialog || !senderDialog.isShowing()) {
                    return true;
                }
                Activity context = (Activity) giftView.getContext();
                return null == context || context.isFinishing();
            }
        };
        Map<String, String> buffListParams = new HashMap<>();
        buffListParams.put("f", "android_new");
        String buffListUrl = HttpUtils.buildUrl(HttpConstant.WALLET.walletHostBuffListUrl, buffListParams);
        SecurityPostModelRequest securityPostModeRequest = new SecurityPostModelRequest<>(buffListUrl, requestListener);
        securityPostModeRequest.addParameter("host_uid", (Object) BuffGiftManager.getInstance().getHostUid());
        securityPostModeRequest.addParameter("buff_type", (Object) giftView.getBuffType());
        // Start 0 and length 100000 ask for the whole sender list in one page.
        securityPostModeRequest.addParameter("start", (Object) "0");
        securityPostModeRequest.addParameter("length", (Object) "100000");
        HttpClientNative.createTask(securityPostModeRequest);
    }

    /**
     * Clears requesting even when no dialog is showing. The reference is dropped only for a dialog
     * that was showing.
     */
    void resetAndDismiss() {
        requesting = false;
        if (null != senderDialog && senderDialog.isShowing()) {
            senderDialog.dismiss();
            senderDialog = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal. With senderDialog null, any late response fails
        // isContextInvalid and is ignored.
        requesting = false;
        senderDialog = null;
    }

    /**
     * Leaves state reset to onDismiss, which the dismissed dialog triggers through the listener
     * set in refreshSenders.
     */
    public void dismissDialog() {
        if (senderDialog != null)
            senderDialog.dismiss();
    }
}
