/*
 * Keeps two flags in PreferenceManager, one for the swipe guide and one for the click tip. Both
 * read false until marked, and this object never clears them.
 */
package com.bralefen.welcome.video

import com.bralefen.manager.PreferenceManager

object WelcomeVideoTipManager {

    private const val guideShownKey = "key_welcome_video_guid_showed"
    private const val clickTipShownKey = "key_welcome_video_click_tip_guid_showed"

    fun isClickTipShown(): Boolean {
        return PreferenceManager.getBoolean(clickTipShownKey, false)
    }

    fun markClickTipShown() {
        PreferenceManager.setBoolean(clickTipShownKey, true)
    }

    fun isGuideShown(): Boolean {
        return PreferenceManager.getBoolean(guideShownKey, false)
    }

    fun markGuideShown() {
        PreferenceManager.setBoolean(guideShownKey, true)
    }
}
