/*
 * Keeps the panel height in preferences under one key, with dp-based defaults per orientation
 * computed at class load and a lazily computed minimum that the supporter layout uses as its
 * keyboard detection threshold.
 */
package com.bralefen.keybroad;

import com.bralefen.base.BaseApplication;
import com.bralefen.imchat.utils.ImChatUitl;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.utils.DisplayUtils;

public class KeyBroadLayoutGlobal {
    private static final String keyboardHeightKey = "mykeyboard.height";
    private static int landscapeHeight = 0;
    private static int portraitHeight = 0;
    private static int minHeightPx;

    public KeyBroadLayoutGlobal() {
    }

    /**
     * Skips the write when the value equals what a load would return, so a height equal to the
     * orientation default is never stored while nothing has been saved yet.
     */
    public static void updateKeyboardHeight(int kbHeight) {
        if(kbHeight < 0) {
            // invalid height, ignored
        } else if(loadKeyboardHeight(getBaseKeyboardHeight()) == kbHeight) {
            // height not changed
        } else {
            saveKeyboardHeight(kbHeight);
        }

    }

    public static int getKeyboardHeight() {
        return loadKeyboardHeight(getBaseKeyboardHeight());
    }

    public static int getKeyboardHeight(boolean theSameHeight) {
        int height = getBaseKeyboardHeight();
        // Example: with a base of 660 px and 700 stored, true gives 700 and false gives 660; true
        // never returns less than the base.
        return theSameHeight ? Math.max(height, getKeyboardHeight()) : height;
    }

    public static int getBaseKeyboardHeight() {
        return DisplayUtils.isLandscape()?landscapeHeight:portraitHeight;
    }

    public static int getMinKeyboardHeight() {
        // Zero marks the value as not yet computed; once computed it is 90 dp in pixels.
        if(minHeightPx == 0) {
            minHeightPx = ImChatUitl.dip2px(BaseApplication.getContext(), 90);
        }

        return minHeightPx;
    }

    public static void saveKeyboardHeight(int height) {
        PreferenceManager.putInt("mykeyboard.height", height);
    }

    public static int loadKeyboardHeight(int defValue) {
        return PreferenceManager.getInt("mykeyboard.height", defValue);
    }

    static {
        landscapeHeight = ImChatUitl.dip2px(BaseApplication.getContext(), 126);
        portraitHeight = ImChatUitl.dip2px(BaseApplication.getContext(), 220);
        minHeightPx = 0;
    }
}
