package com.bralefen.kmusic;

import com.bralefen.utils.DisplayUtils;

/**
 * Helpers of the karaoke (song) feature that the room's popups use.
 */
public class KMusicManager {

    /** dp to pixels on this screen. */
    public static int dpToPx(int dp) {
        return DisplayUtils.dpToPx(dp);
    }
}
