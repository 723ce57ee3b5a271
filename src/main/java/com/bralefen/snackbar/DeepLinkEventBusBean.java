package com.bralefen.snackbar;

/**
 * Posted when the deep-link back button is used or the app leaves the foreground: every screen
 * then removes its back button.
 */
public class DeepLinkEventBusBean {
    public String from;
    public String backUrl;

    public DeepLinkEventBusBean(String from, String backUrl) {
        this.from = from;
        this.backUrl = backUrl;
    }
}
