/*
 * Holds one process-wide MyMapOption and mirrors it into two preference strings. init rebuilds it
 * from those strings, and getCurrentOption falls back to a default option if init has not run.
 * setCurrentOption replaces the in-memory choice and saves both strings.
 */
package com.bralefen.main.exploretag.map.customview.localmenu;

import android.content.Context;

import com.bralefen.R;
import com.bralefen.manager.PreferenceManager;

/**
 * The city menu of the explore tabs: holds the current choice, kept in preferences
 * ("map_option_display" / "map_option_request").
 */
public class MapOptionMenu {

    private static final String KEY_DISPLAY = "map_option_display";
    private static final String KEY_REQUEST = "map_option_request";

    private static MyMapOption current;

    /** Loads the saved choice. */
    public static void init(Context context) {
        // An empty stored request name means either nothing was saved or the default was saved; in
        // both cases the saved display name is ignored and the localized default city label is
        // used.
        String request = PreferenceManager.getString(KEY_REQUEST, "");
        String display = PreferenceManager.getString(KEY_DISPLAY, "");
        current = request.isEmpty()
                ? new MyMapOption(context.getString(R.string.exploretag_city_default), "")
                : new MyMapOption(display, request);
    }

    public static MyMapOption getCurrentOption() {
        if (current == null) {
            // This fallback has a null display name and is not written to preferences.
            current = new MyMapOption(null, "");
        }
        return current;
    }

    public static void setCurrentOption(MyMapOption option) {
        current = option;
        // A null display name is stored as "", so it reads back as "". The option itself must be
        // non-null because its fields are read here.
        PreferenceManager.putString(KEY_DISPLAY, option.displayName == null ? "" : option.displayName);
        PreferenceManager.putString(KEY_REQUEST, option.getRequestName());
    }
}
