/*
 * Runs one share request from start to finish. It checks the channel and that the needed client
 * app is installed, and can wait for a screenshot taken elsewhere. It can also fetch share text
 * from the server, then adds tracking parameters to the link and either copies the link or opens
 * the share screen through ARouter. The shared ShareInfo set by setShareInfo is changed in place
 * at every step, so it must be set before doSocialShare or doCopy. When a capture is asked for,
 * the flow pauses until the caller calls afterCapture. Platform results come back through this
 * class's ShareListener methods, because share() registers the instance with ShareListenerAgent.
 */
package com.bralefen.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rallavel.lib.asocial.R;
import com.rallavel.lib.asocial.constant.ShareListenerAgent;
import com.rallavel.lib.asocial.share.ShareListener;
import com.rallavel.lib.asocial.share.ShareManager;
import com.rallavel.lib.asocial.utils.ShareUtil;
import com.bralefen.dispatch.ShareResaultEventBusModel;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.WorldRedPacketPreference;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;

public class ShareOperation implements ShareListener
{
    /**
     * 分享地址前缀
     */
    public static final String SHARE_URL_PRE = HttpConstant.isTestEnv ?
            "http://api.test.liveshare.example/l/public" :
            "http://api.liveshare.example/l/public";
    /**
     * share() checks only for TYPE_COPY, which copies the link to the clipboard; any other value
     * opens the share activity.
     */
    public static final int TYPE_SOCIAL = 0;
    public static final int TYPE_COPY = 1;
    public static final int TYPE_FORWARD = 2;

    /**
     * These keep doSocialShare's flags so that afterCapture, which runs later, knows whether to
     * fetch server content before sharing.
     */
    private boolean requestContent = false;
    private boolean capture = false;
    private int shareType = TYPE_SOCIAL;
    private ShareInfo shareInfo;
    private ShareCaptureListener captureListener;
    private ShareListener mSharelistener;
    /**
     * Checked first in share(); when false the flow stops after any content fetch, before the URL
     * is changed or the result listener is registered.
     */
    private boolean shouldShare = true;

    public ShareOperation(){
    }

    /**
     * 社交分享：检查分享参数和客户端，按需截图、请求分享内容后分享
     */
    public void doSocialShare(final Context context, boolean requestContent, boolean needCapture) {

        // Each failed check goes through onError, which reports the failure, shows the message and
        // tells mSharelistener, just as a platform error would.
        if (shareInfo == null || shareInfo.channel == null || shareInfo.channel.getChannelName() == null) {
            onError("1000", StringUtilsLite.getString(R.string.share_parameters_not_complete));
            return;
        }

        //检查qq
        if ((shareInfo.channel.getChannelName().equals("qq") || shareInfo.channel.getChannelName().equals("qqzone"))
                && !ShareUtil.isQQInstalled(context)) {
            onError("1001", StringUtilsLite.getString(R.string.share_qq_app_not_installed));
            return;
        }

        //检查微博
        if (shareInfo.channel.getChannelName().equals("weibo") && !Utils.isAppInstalled("com.sina.weibo")) {
            onError("1001",
                    StringUtilsLite.getString(R.string.share_wb_app_not_installed));
            return;
        }

        shareType = TYPE_SOCIAL;
        this.requestContent = requestContent;
        this.capture = needCapture;
        // When a capture is wanted but no captureListener is set, the screenshot is skipped and
        // the flow goes on at once. Otherwise nothing more happens until afterCapture is called.
        if (needCapture && captureListener != null) {
            captureListener.startCapture();
        } else {
            if (requestContent) {
                requestShareContent(context);
            } else {
                share(context);
            }
        }
    }

    /**
     * Forces the WEIXIN_CIRCLE channel so that channel2Towhere gives a value for the request and
     * the tracking parameters. shareInfo must already be set.
     */
    public void doCopy(final Context context) {
        shareType = TYPE_COPY;
        shareInfo.channel = ShareManager.ShareChannel.WEIXIN_CIRCLE;
        requestShareContent(context);
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * 设置获取截图的接口
     *
     * @param listener
     */
    public void setCaptureListener(ShareCaptureListener listener) {
        this.captureListener = listener;
    }

    /**
     * Clears the agent so that later platform callbacks no longer reach this instance.
     */
    public void onDestroy() {
        captureListener = null;
        ShareListenerAgent.setListener(null);
    }

    /**
     * 截图完成后 分享
     *
     * @param context
     * @param screenPath
     */
    public void afterCapture(final Context context, String screenPath) {
        // If the screenshot file is missing, the existing imageUrl is kept and the share still
        // goes ahead.
        if (ShareUtil.fileExists(screenPath)) {
            shareInfo.imageUrl = screenPath;
        } else {
            LivingLog.error("wzt-hj", "截屏文件不存在：" + screenPath);
        }

        //判断是否截图完成之前请求分享内容，这里进入的一定是截图完成之后
        if (requestContent) {
            requestShareContent(context);
        } else {
            share(context);
        }
    }

    /**
     * Both the success path and the failure path end in share(), so a failed request still shares,
     * using text built locally. "title" is always sent, as "" when there is no local content.
     */
    private void requestShareContent(Context context) {
        ModelRequestListener<ShareContentBean> contentListener = new ModelRequestListener<ShareContentBean>() {

            @Override
            public void onResponse(ShareContentBean content) {
                // The server reply is merged into shareInfo before sharing; onAsyncResponse does
                // nothing.
                copyShareInfo(content);
                share(context);
            }

            @Override
            public void onAsyncResponse(ShareContentBean content) {
            }

            @Override
            public void onFailure(HttpError error, int eCode, String msg, ShareContentBean content) {
                // On failure the text is built from empty server content, and serverContent is
                // cleared so that share() adds no "&copy=" hash.
                shareInfo.desc = ShareContentBuilder.buildShareText("", shareInfo);
                shareInfo.serverContent = "";
                share(context);
            }
        };
        ModelRequest request = new ModelRequest(1, HttpConstant.Other.otherShareUrl, contentListener);
        if (!TextUtils.isEmpty(shareInfo.author)) {
            request.addParameter("author", shareInfo.author);
        }
        if (!TextUtils.isEmpty(shareInfo.origin_author)) {
            request.addParameter("origin_author", shareInfo.origin_author);
        }
        request.addParameter("relateid", shareInfo.releateId);
        request.addParameter("type", shareInfo.from2Str());
        request.addParameter("towhere", shareInfo.channel2Towhere());
        if(!TextUtils.isEmpty(shareInfo.content)){
            request.addParameter("title", shareInfo.content);
        }else {
            request.addParameter("title", "");
        }
        HttpClient.execute(request);
    }

    /**
     * Merges the server reply into shareInfo. A non-empty server title wins, with placeholders
     * filled from shareInfo. Image and link are replaced only by valid URLs, appid and path only
     * when non-empty, and wxType is always copied.
     */
    private void copyShareInfo(ShareContentBean res) {
        if (res == null) {
            return;
        }
        String serverContent = "";
        if (res != null && shareInfo != null) {

            LivingLog.error("wzt-share", "res-content: " + res);

            //内容
            serverContent = res.content;

            // A bare "{title}" template with no local content would fill to nothing, so it is
            // blanked and the local title is used instead.
            if ("{title}".equals(res.title) && TextUtils.isEmpty(shareInfo.content)) {
                res.title = "";
            }
            if(!TextUtils.isEmpty(res.title)) {
                shareInfo.title = ShareContentBuilder.fillPlaceholders(res.title, shareInfo);
            }else if(!TextUtils.isEmpty(shareInfo.title)){
                shareInfo.title = ShareContentBuilder.fillPlaceholders(shareInfo.title, shareInfo);
            }

            shareInfo.serverContent = serverContent;

            //图片、链接、微信参数
            if (ShareUtil.isValidUrl(res.image)) {
                shareInfo.imageUrl = res.image;
            }
            if (ShareUtil.isValidUrl(res.url)) {
                shareInfo.url = res.url;
            }
            if (!TextUtils.isEmpty(res.appid)) {
                shareInfo.wxUname = res.appid;
            }
            if (!TextUtils.isEmpty(res.path)) {
                shareInfo.wxPath = res.path;
            }
            shareInfo.wxType = res.wxType;

        } else {
            shareInfo.serverContent = "";
        }

        // The same rule for the body: "{title}" with no local content becomes "" before the share
        // text is built.
        if ("{title}".equals(serverContent) && TextUtils.isEmpty(shareInfo.content)) {
            serverContent = "";
        }
        shareInfo.desc = ShareContentBuilder.buildShareText(serverContent, shareInfo);
    }

    public void shouldShare(boolean value){
        shouldShare = value;
    }

    private void share(Context context){
        if(!shouldShare){
            return;
        }
        if(context == null){
            return;
        }

        String url = shareInfo.url;
        String towhere = "";
        if (shareInfo.channel != null) {
            towhere = shareInfo.channel2Towhere();
        }
        String shareLog = "?uid=" + shareInfo.releateId
                + "&platform=android&reference=" + towhere + "&qd=" + towhere + "&userid=" + UserUtilsLite.getUserId() + "&from=" + shareInfo.from + "&time=" + (System.currentTimeMillis() / 1000);

        if (!TextUtils.isEmpty(url)) {
            if (url.indexOf("?") == -1) {
                shareInfo.url = shareInfo.url + shareLog;
            } else if (!url.contains("qd")) {
                shareInfo.url = shareInfo.url + "&platform=android&reference=" + towhere + "&qd=" + towhere + "&userid=" + UserUtilsLite.getUserId() + "&from=" + shareInfo.from + "&time=" + (System.currentTimeMillis() / 1000);
            }
        }

        // "&copy=" relies on the URL already having a query, which the block above ensures for any
        // non-empty URL. If MD5 throws, the URL stays without the hash.
        if (!TextUtils.isEmpty(shareInfo.serverContent) && !TextUtils.isEmpty(shareInfo.url)) {
            try {
                shareInfo.url += "&copy=" + MD5Util.md5(shareInfo.serverContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LivingLog.error("wzt-share", "serverContent:" + shareInfo.serverContent);
        LivingLog.error("wzt-share", "url:" + shareInfo.url);

        // Registered before the share screen opens so the platform result comes back here; each
        // result callback sets the agent back to null.
        ShareListenerAgent.setListener(this);
        if (shareType == TYPE_COPY) {
            copy();
        } else {
            // The image URL is reformatted only for channels other than Weibo and for the from
            // values 0, 1, 2, 7 and 9.
            if (shareInfo.channel != ShareManager.ShareChannel.WEIBO
                    && (shareInfo.from == 7
                    || shareInfo.from == 0
                    || shareInfo.from == 1
                    || shareInfo.from == 2
                    || shareInfo.from == 9)) {
                shareInfo.imageUrl = StringUtilsLite.formatShareImageUrl(shareInfo.imageUrl);
            }
            // The changed shareInfo goes to the share screen as a Parcelable extra under
            // "share_info_extra".
            ARouter.getInstance().build("/activity/share_function").withParcelable("share_info_extra", shareInfo).navigation(context);
        }
    }

    private void copy() {
        // Uses the app context from AppEnvLite rather than the caller's context. The clip label is
        // the title and the clip text is the decorated URL.
        if (AppEnvLite.getContext() == null) {
            LivingLog.error("wzt-hj", "copy, but context is null.");
            return;
        }
        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.url)) {
            ClipboardManager cm = (ClipboardManager) AppEnvLite.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(shareInfo.title, shareInfo.url);
                cm.setPrimaryClip(clip);
            ToastUtils.showToast(AppEnvLite.getContext(), R.string.TKN_copy_link_msg);
        } else {
            ToastUtils.showToast(AppEnvLite.getContext(), R.string.TKN_copy_link_msg_failed);
        }
    }

    public void setShareListener(ShareListener listener) {
        this.mSharelistener = listener;
    }

    @Override
    public void onSuccess(Object result, ShareManager.ShareChannel channel) {
        if (shareInfo != null && shareInfo.channel != null) {

            // reportShare may set an empty page to "unknown" on shareInfo, and the success event
            // below then sends that value.
            ShareStatisticHelper.reportShare(shareInfo);

            // World red-packet shares record the share time for the current user.
            if (shareInfo.world_ts) {
                WorldRedPacketPreference.saveShareTime(UserUtilsLite.getUserId(), System.currentTimeMillis(), 1);
            }

            String resContent = "";
            if(!TextUtils.isEmpty(shareInfo.serverContent)){
                // The same MD5 of the server content that share() appended as "&copy=" is sent
                // with the success event.
                resContent = MD5Util.md5(shareInfo.serverContent);
            }
            EventAgentWrapper.onShareSuccess(AppEnvLite.getContext(), shareInfo.channel.getChannelName(),
                    shareInfo.releateId, shareInfo.from, resContent, shareInfo.page, shareInfo.resourceType, shareInfo.roomId,
                    shareInfo.origin_author);

            ShareResaultEventBusModel mShareModel = new ShareResaultEventBusModel();
            mShareModel.errorCode = 0;
            mShareModel.errorMsg = StringUtilsLite.getString(R.string.share_success);
            mShareModel.shareTo = ShareResaultEventBusModel.covertShareTo(shareInfo.channel);
            EventBusManager.getInstance().getDefaultBus().post(mShareModel);
            channel = shareInfo.channel;
        }

        if (AppEnvLite.getContext() != null) {
            // A share with a ts_id that is not a world share gets the live-share message instead
            // of the plain success toast.
            if (shareInfo != null && !TextUtils.isEmpty(shareInfo.ts_id) && !shareInfo.world_ts) {
                ToastUtils.showToast(AppEnvLite.getContext(),
                        StringUtilsLite.getString(R.string.share_live_success));
            } else {
                ToastUtils.showToast(AppEnvLite.getContext(),
                        StringUtilsLite.getString(R.string.share_success));
            }
        }

        if (mSharelistener != null) {
            mSharelistener.onSuccess(0, channel);
        }

        ShareListenerAgent.setListener(null);
    }

    @Override
    public void onError(String code, String msg) {
        // Failure stats and the event-bus post happen only when there is a channel and a non-empty
        // releateId.
        if (shareInfo != null && shareInfo.channel != null && !TextUtils.isEmpty(shareInfo.releateId)) {
            EventAgentWrapper.onShareFailed(AppEnvLite.getContext(), shareInfo.channel.getChannelName(), shareInfo.releateId, shareInfo.from, code);
            ShareResaultEventBusModel mShareModel = new ShareResaultEventBusModel();
            mShareModel.errorCode = 1;
            mShareModel.errorMsg = StringUtilsLite.getString(R.string.share_fail);
            mShareModel.shareTo = ShareResaultEventBusModel.covertShareTo(shareInfo.channel);
            EventBusManager.getInstance().getDefaultBus().post(mShareModel);
        }

        // Code "650" skips the toast, but the failure is still reported and passed to
        // mSharelistener.
        if (AppEnvLite.getContext() != null && !"650".equals(code)) {
            ToastUtils.showToast(AppEnvLite.getContext(), msg);
        }
        if (mSharelistener != null) {
            mSharelistener.onError(code, msg);
        }
        ShareListenerAgent.setListener(null);
    }

    @Override
    public void onCancel() {
        if (shareInfo != null && shareInfo.channel != null && !TextUtils.isEmpty(shareInfo.releateId)) {
            EventAgentWrapper.onShareCancel(AppEnvLite.getContext(), shareInfo.channel.getChannelName(), shareInfo.releateId, shareInfo.from);
        }
        if (mSharelistener != null) {
            mSharelistener.onCancel();
        }
        ShareListenerAgent.setListener(null);
    }

    /**
     * The implementer takes the screenshot and must then call afterCapture with the file path to
     * resume the share.
     */
    public interface ShareCaptureListener
    {
        public void startCapture();
    }

}
