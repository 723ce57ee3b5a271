package com.bralefen.main.message.kefu;

import com.bralefen.h5.H5UrlConstants;
import com.bralefen.utils.JumpUtils;

/**
 * Customer service: its contact page, in the in-app browser.
 */
public class KefuUtils {

    public static void openKefuPage() {
        JumpUtils.H5Inner.newInstance(H5UrlConstants.contactUsUrl).navigate();
    }
}
