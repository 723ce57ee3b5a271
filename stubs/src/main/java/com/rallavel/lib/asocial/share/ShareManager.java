/*
 * Stand-in for the social share library (WeChat, WeChat Moments, Weibo, QQ, QQ zone). No QQ or
 * Weibo SDK is here, so a share there fails; WeChat goes through the WeChat open SDK, which needs
 * the WeChat app: without it the share fails, with it the request is handed over, and as no
 * WeChat callback screen answers this stand-in, the outcome is reported as cancelled. Nothing is
 * ever reported as a success.
 */
package com.rallavel.lib.asocial.share;

import android.app.Activity;
import android.text.TextUtils;

import com.rallavel.lib.asocial.utils.ShareUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareManager {

    /** The app of the channel is not installed. */
    public static final String CODE_NOT_INSTALLED = "1001";
    /** The channel's SDK is not available here. */
    public static final String CODE_NO_SDK = "1002";
    /** The share was refused before it reached the channel (bad content, request not sent). */
    public static final String CODE_NOT_SENT = "1003";

    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    public enum ShareChannel {
        WEIXIN("weixin", "wx"),
        WEIXIN_CIRCLE("weixin_circle", "pyq"),
        WEIBO("weibo", "wb"),
        QQ("qq", "qq"),
        QZONE("qqzone", "qqkj");

        private final String channelName;
        private final String statisticsName;

        ShareChannel(String channelName, String statisticsName) {
            this.channelName = channelName;
            this.statisticsName = statisticsName;
        }

        /** The channel's name as the share code checks it ("qq", "qqzone", "weibo", ...). */
        public String getChannelName() {
            return channelName;
        }

        /** The short name the statistics events carry. */
        public String getStatisticsName() {
            return statisticsName;
        }
    }

    private final Activity activity;
    private final String wxAppId;

    public ShareManager(Activity activity, String wxAppId) {
        this.activity = activity;
        this.wxAppId = wxAppId;
    }

    /**
     * Shares a link (title, text, url; the image is a local path or a URL) to channel. The listener
     * hears onError or onCancel exactly once.
     */
    public void share(ShareChannel channel, String title, String text, String url, String imageUrl,
                      ShareListener listener) {
        if (channel == null) {
            fail(listener, CODE_NOT_SENT, "no channel");
            return;
        }
        switch (channel) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                shareToWeixin(channel == ShareChannel.WEIXIN_CIRCLE, title, text, url, listener);
                break;
            case QQ:
            case QZONE:
                if (!ShareUtil.isQQInstalled(activity)) {
                    fail(listener, CODE_NOT_INSTALLED, "QQ is not installed");
                } else {
                    fail(listener, CODE_NO_SDK, "QQ share SDK is not available");
                }
                break;
            case WEIBO:
                if (!ShareUtil.isInstalled(activity, WEIBO_PACKAGE)) {
                    fail(listener, CODE_NOT_INSTALLED, "Weibo is not installed");
                } else {
                    fail(listener, CODE_NO_SDK, "Weibo share SDK is not available");
                }
                break;
            default:
                fail(listener, CODE_NOT_SENT, "unknown channel");
        }
    }

    private void shareToWeixin(boolean timeline, String title, String text, String url, ShareListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppId, false);
        if (!api.isWXAppInstalled()) {
            fail(listener, CODE_NOT_INSTALLED, "WeChat is not installed");
            return;
        }
        WXMediaMessage message;
        if (!TextUtils.isEmpty(url)) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = url;
            message = new WXMediaMessage(page);
        } else {
            WXTextObject textObject = new WXTextObject();
            textObject.text = text == null ? "" : text;
            message = new WXMediaMessage(textObject);
        }
        message.title = title;
        message.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!api.sendReq(req)) {
            fail(listener, CODE_NOT_SENT, "WeChat refused the share");
            return;
        }
        // Handed to WeChat; its answer would come to a callback screen this stand-in doesn't have.
        if (listener != null) {
            listener.onCancel();
        }
    }

    private static void fail(ShareListener listener, String code, String msg) {
        if (listener != null) {
            listener.onError(code, msg);
        }
    }
}
