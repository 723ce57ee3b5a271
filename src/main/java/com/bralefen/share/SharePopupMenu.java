package com.bralefen.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bralefen.dispatch.ShareResaultEventBusModel;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.LivingLog;

/**
 * Shares a page (title, description, link) from H5 pages through the system share sheet, or
 * straight to one channel's app when the page names it. The outcome is posted as a
 * ShareResaultEventBusModel.
 */
public class SharePopupMenu {
    private static final String TAG = "SharePopupMenu";

    private final Context context;
    private String relateId;
    private String url;
    private String title;
    private String description;
    private String imageUrl;
    private String page;
    private String wxUname;
    private String wxPath;
    private int wxType;
    private boolean showMore = true;

    public SharePopupMenu(Context context) {
        this.context = context;
    }

    public void setShareInfo(String relateId, String url, String title, String description, String imageUrl, String page) {
        this.relateId = relateId;
        this.url = url;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.page = page;
    }

    /**
     * The WeChat mini program to open instead of the link (user name, path, type).
     */
    public void setMiniProgramInfo(String wxUname, String wxPath, int wxType) {
        this.wxUname = wxUname;
        this.wxPath = wxPath;
        this.wxType = wxType;
    }

    /**
     * Opens the share menu with every channel; with all false only the text is offered (no link).
     */
    public void showMenu(boolean all) {
        LivingLog.debug(TAG, "share " + relateId + " page=" + page + " wx=" + wxUname + wxPath + wxType);
        share(context, buildText(title, description, all ? url : null), null, imageUrl);
    }

    /**
     * With false the menu offers only the content itself (no link); see showMenu.
     */
    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    /**
     * A local image to share (e.g. a composed share card) instead of a remote image URL.
     */
    public void setImagePath(String path) {
        this.imageUrl = path;
    }

    public void show() {
        showMenu(showMore);
    }

    /**
     * Shares to the channel shareTo names (weixin, qq, weibo; other names get the system menu).
     */
    public static void shareTo(Context context, String relateId, String url, String title, String description, String imageUrl,
                               String shareTo, String page, String wxUname, String wxPath, int wxType) {
        LivingLog.debug(TAG, "shareTo " + shareTo + " " + relateId + " page=" + page);
        share(context, buildText(title, description, url), channelPackage(shareTo), null);
    }

    private static String channelPackage(String shareTo) {
        if (shareTo == null) {
            return null;
        }
        String channel = shareTo.toLowerCase();
        if (channel.startsWith("weixin") || channel.startsWith("wx") || channel.equals("wechat")) {
            return "com.tencent.mm";
        }
        if (channel.startsWith("qq")) {
            return "com.tencent.mobileqq";
        }
        if (channel.startsWith("weibo")) {
            return "com.sina.weibo";
        }
        return null;
    }

    private static String buildText(String title, String description, String url) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title);
        }
        if (!TextUtils.isEmpty(description) && !TextUtils.equals(description, title)) {
            if (text.length() > 0) text.append('\n');
            text.append(description);
        }
        if (!TextUtils.isEmpty(url)) {
            if (text.length() > 0) text.append('\n');
            text.append(url);
        }
        return text.toString();
    }

    private static void share(Context context, String text, String targetPackage, String localImage) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(localImage) && new java.io.File(localImage).isFile()) {
            // a local picture goes along as the stream (content the receiving app reads by path)
            send.setType("image/jpeg");
            send.putExtra(Intent.EXTRA_STREAM, android.net.Uri.parse("file://" + localImage));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        ShareResaultEventBusModel result = new ShareResaultEventBusModel();
        result.shareTo = targetPackage;
        try {
            Intent intent = send;
            if (targetPackage != null && context.getPackageManager().getLaunchIntentForPackage(targetPackage) != null) {
                send.setPackage(targetPackage);
            } else {
                intent = Intent.createChooser(send, null);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            result.errorCode = 0;
            result.errorMsg = "";
        } catch (ActivityNotFoundException e) {
            result.errorCode = 1;
            result.errorMsg = "no app to share with";
        }
        EventBusManager.getInstance().getDefaultBus().post(result);
    }
}
