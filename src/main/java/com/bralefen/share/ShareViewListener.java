package com.bralefen.share;

/**
 * Taps on the channels of a share panel (ShareView / ShareGridAdapter), one method per channel.
 */
public interface ShareViewListener {
    void onWeixinCircleClick();

    void onWeixinClick();

    void onWeiboClick();

    void onQQClick();

    void onQzoneClick();

    void onCommandClick();

    void onQRCodeClick();

    void onCopyClick();

    void onSmsClick();

    void onOtherClick();
}
