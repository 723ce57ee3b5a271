package com.bralefen.detail.gift;

import java.util.HashSet;

/**
 * The doodle (tuya) board's state: the ids of the graffiti gifts drawn with so far.
 */
public class TuyaViewStateManager {
    private static TuyaViewStateManager instance;
    private final HashSet<String> selectedGiftIds = new HashSet<>();

    public static synchronized TuyaViewStateManager getInstance() {
        if (instance == null) {
            instance = new TuyaViewStateManager();
        }
        return instance;
    }

    public HashSet<String> getSelectedGiftIds() {
        return selectedGiftIds;
    }
}
