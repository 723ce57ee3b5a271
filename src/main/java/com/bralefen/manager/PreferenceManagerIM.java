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
}
