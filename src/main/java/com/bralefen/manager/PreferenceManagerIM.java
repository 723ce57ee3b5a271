package com.bralefen.manager;

/**
 * Settings of the private-message module. They live in the app's one preferences file
 * (PreferenceManagerLite), so keys written through PreferenceManager (PushMessage's recently*
 * caches) are the ones read here.
 */
public class PreferenceManagerIM extends PreferenceManagerLite {

    public static void setLong(String key, long value) {
        putLong(key, value);
    }

    private static final String KEY_NOBLE_INVISIBLE_NOT_SHOW_AGAIN = "key_noble_invisible_not_show_again";

    /** Whether the user chose not to be asked again before invisible mode is cancelled. */
    public static boolean getNobleInvisibleNotShowAgain() {
        return getBoolean(KEY_NOBLE_INVISIBLE_NOT_SHOW_AGAIN, false);
    }

    public static void setNobleInvisibleNotShowAgain(boolean notShowAgain) {
        setBoolean(KEY_NOBLE_INVISIBLE_NOT_SHOW_AGAIN, notShowAgain);
    }
}
