/*
 * Value holder for one entry of a share panel, pairing a share-target code from the TYPE_
 * constants with a display label, a drawable resource id and an enabled flag. The TYPE_, _TEXT and
 * ICON_ constants are separate catalogs that callers combine when they build an entry. Nothing
 * here links a code to its text or icon, so each caller must pass a matching label, code and icon.
 */
package com.bralefen.share.bean;

import com.bralefen.baseui.R;

public class ShareViewType {
    /**
     * Codes run from 0 to 13 with no gaps. TYPE_NONE is 0, which is also the value an unset int
     * field holds.
     */
    public static final int TYPE_NONE =0;
    public static final int TYPE_WECHAT=1;
    public static final int TYPE_WECHAT_MOMENTS=2;
    public static final int TYPE_WEIBO=3;
    public static final int TYPE_QQ=4;
    public static final int TYPE_QZONE=5;
    public static final int TYPE_BRALEFEN=6;
    public static final int TYPE_COMMAND=7;
    public static final int TYPE_COPY_LINK=8;
    public static final int TYPE_SCREENSHOT=9;
    public static final int TYPE_QRCODE=10;
    public static final int TYPE_SMS=11;
    public static final int TYPE_WEIBO_STORY=12;
    public static final int TYPE_DOWNLOAD_VIDEO=13;

    public static final String WECHAT_TEXT = "微信";
    public static final String WECHAT_MOMENTS_TEXT = "朋友圈";
    public static final String WEIBO_TEXT = "微博";
    public static final String QQ_TEXT = "QQ";
    public static final String QZONE_TEXT = "QQ空间";
    public static final String MY_POSTS_TEXT = "我的动态";
    public static final String COMMAND_TEXT = "椒口令";
    public static final String COPY_LINK_TEXT = "复制链接";
    public static final String SCREENSHOT_TEXT = "截屏分享";
    public static final String QRCODE_TEXT = "二维码";
    public static final String SMS_TEXT = "短信";
    public static final String WEIBO_STORY_TEXT = "微博故事";
    public static final String DOWNLOAD_VIDEO_TEXT = "下载视频";

    /**
     * These are drawable resource ids from the imported R class and belong in iconRes. Their
     * values are unrelated to the TYPE_ codes passed as type.
     */
    public static final int ICON_WECHAT = R.drawable.ic_share_wx_selector_new;
    public static final int ICON_WECHAT_GROUP = R.drawable.ic_share_wxgroup_selector_new;
    public static final int ICON_WEIBO = R.drawable.ic_share_weibo_selector_new;
    public static final int ICON_QQ = R.drawable.ic_share_qq_selector_new;
    public static final int ICON_QZONE = R.drawable.ic_share_qzone_selector_new;
    public static final int ICON_BRALEFEN = R.drawable.ic_share_bralefen_selector_new;
    public static final int ICON_COMMAND = R.drawable.ic_share_command_selector_new;
    public static final int ICON_COPY = R.drawable.ic_share_copy_selector_new;
    public static final int ICON_SNAP = R.drawable.ic_share_snap;

    public static final int ICON_QRCODE = R.drawable.ic_share_qrcode_selector_new;
    public static final int ICON_MESSAGE = R.drawable.ic_share_message_selector_new;
    public static final int ICON_WEIBO_STORY = R.drawable.ic_share_weibo_story_selector_new;
    public static final int ICON_DOWNLOAD_VIDEO = R.drawable.ic_share_download_video_selector_new;

    public int type;
    public int iconRes;
    public String label;
    /**
     * Defaults to true. The four-argument constructor or setEnabled changes it, and because the
     * field is public, callers can also write it directly.
     */
    public boolean enabled=true;

    /**
     * Leaves enabled at its default of true. Use the four-argument form to create an entry that
     * starts disabled.
     */
    public ShareViewType(String label, int type, int res) {
        this.label=label;
        this.type=type;
        iconRes=res;
    }

    public ShareViewType(String label, int type, int res,boolean enabled) {
        this.label=label;
        this.type=type;
        iconRes=res;
        this.enabled=enabled;
    }

    public void setEnabled(boolean enabled){
        this.enabled=enabled;
    }
}
