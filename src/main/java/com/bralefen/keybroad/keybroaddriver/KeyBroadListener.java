/*
 * Callbacks for panel display, keyboard height changes and indicator clicks, raised by the
 * supporter layout.
 */
package com.bralefen.keybroad.keybroaddriver;

import android.view.View;

public interface KeyBroadListener {
    void onKeyBroadPanelShown(boolean systemKeyBroadShowing, int height);

    void onKeyBroadHeightChanged(boolean systemKeyBroadShowing, int height);

    void onItemClick(View view);
}
