/*
 * Each of the ten ShareViewListener callbacks has an empty body here. A subclass overrides just
 * the channels it reacts to, and taps on every other channel fall through as no-ops.
 */
package com.bralefen.share;

/**
 * A ShareViewListener that ignores every tap; override the channels a panel offers.
 */
public class SimpleShareViewListener implements ShareViewListener {
    @Override
    public void onWeixinCircleClick() {
    }

    @Override
    public void onWeixinClick() {
    }

    @Override
    public void onWeiboClick() {
    }

    @Override
    public void onQQClick() {
    }

    @Override
    public void onQzoneClick() {
    }

    @Override
    public void onCommandClick() {
    }

    @Override
    public void onQRCodeClick() {
    }

    @Override
    public void onCopyClick() {
    }

    @Override
    public void onSmsClick() {
    }

    @Override
    public void onOtherClick() {
    }
}
