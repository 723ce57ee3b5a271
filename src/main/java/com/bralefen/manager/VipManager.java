/*
 * Asks the cloud-control service for the "vip" entry and stores its raw value string under a
 * preference key, replacing any earlier copy. A null answer leaves the stored value as it was. One
 * lazily created instance is shared by all callers.
 */
package com.bralefen.manager;

import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.cloudcontrol.ControlProcessor;
import com.bralefen.cloudcontrol.info.ControlDBInfo;

/**
 * The VIP configuration (the "vip" cloud control), fetched at start and kept in preferences.
 */
public class VipManager {
    public static final String CONTROL_KEY = "vip";
    private static final String PREF_VIP_CONFIG = "key_vip_config";
    private static VipManager instance;

    /**
     * synchronized so two first callers cannot create two instances.
     */
    public static synchronized VipManager getInstance() {
        if (instance == null) {
            instance = new VipManager();
        }
        return instance;
    }

    public void loadVipConfig() {
        ControlManager.getInstance().requestControl(CONTROL_KEY, new ControlProcessor() {
            @Override
            public void onControlInfo(ControlDBInfo info) {
                if (info != null) {
                    PreferenceManager.putString(PREF_VIP_CONFIG, info.value);
                }
            }
        });
    }
}
