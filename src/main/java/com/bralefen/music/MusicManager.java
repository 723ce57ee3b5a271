package com.bralefen.music;

/**
 * State of the song features shared by the screens that use them.
 */
public class MusicManager {

    /** Whether sound effects are applied to a song; set by the settings screen from the karaoke switch. */
    public static boolean audioEffectEnabled = false;
}
