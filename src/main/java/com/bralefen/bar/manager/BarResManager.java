package com.bralefen.bar.manager;

import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.cloudcontrol.ControlProcessor;
import com.bralefen.cloudcontrol.info.ControlDBInfo;
import com.bralefen.manager.PreferenceManager;

/**
 * The bar (party room) resources list (the "bar_res" cloud control), fetched at start and kept in
 * preferences for the bar screens.
 */
public class BarResManager {
    public static final String CONTROL_KEY = "bar_res";
    private static final String PREF_BAR_RES = "key_bar_res";
    private static BarResManager instance;

    public static synchronized BarResManager getInstance() {
        if (instance == null) {
            instance = new BarResManager();
        }
        return instance;
    }

    public void loadBarRes() {
        ControlManager.getInstance().requestControl(CONTROL_KEY, new ControlProcessor() {
            @Override
            public void onControlInfo(ControlDBInfo info) {
                if (info != null) {
                    PreferenceManager.putString(PREF_BAR_RES, info.value);
                }
            }
        });
    }
}
