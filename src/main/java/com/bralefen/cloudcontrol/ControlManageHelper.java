/*
 * Maps each startup control key to a processor that passes the key's value string, unparsed, to a
 * BlackWhiteList setter or to PrivilegeManager, so the value's format is up to the receiving
 * setter. Every processor skips a null entry and forwards nothing else, so each setter runs only
 * when an entry exists. The map is filled once, by the static initializer, when the class loads.
 */
package com.bralefen.cloudcontrol;

import com.bralefen.cloudcontrol.info.ControlDBInfo;
import com.bralefen.manager.PrivilegeManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The controls requested at startup (CoverActivity): the device model lists that BlackWhiteList
 * turns into per-device flags, and the level privileges that PrivilegeManager keeps.
 */
public class ControlManageHelper {

    /**
     * Keys are IControlManager's control key constants. A put under a key that is already present
     * replaces the earlier processor, so two entries with the same constant leave only the later
     * one. The map is public and mutable, so callers can add or remove keys after the class loads.
     */
    public static final Map<String, ControlProcessor> STARTUP_CONTROLS = new HashMap<>();

    static {
        STARTUP_CONTROLS.put(IControlManager.blackListSupportCameraPlugin, new ControlProcessor() {
            @Override
            public void onControlInfo(ControlDBInfo info) {
                // A null entry means parse could not read the server's JSON. The setter is then
                // not called, so the flag keeps whatever it held before; it is not cleared.
                if (info != null) {
                    BlackWhiteList.setCameraPluginBlack(info.value);
                }
            }
        });
        STARTUP_CONTROLS.put(IControlManager.blackListSupportToffeePlugin, new ControlProcessor() {
            @Override
            public void onControlInfo(ControlDBInfo info) {
                if (info != null) {
                    BlackWhiteList.setToffeePluginBlack(info.value);
                }
            }
        });
        STARTUP_CONTROLS.put(IControlManager.whiteListEarFeedBack, new ControlProcessor() {
            @Override
            public void onControlInfo(ControlDBInfo info) {
                if (info != null) {
                    BlackWhiteList.setEarFeedBackWhite(info.value);
                }
            }
        });
        STARTUP_CONTROLS.put(IControlManager.blackListNotUseCustomNotification, new ControlProcessor() {
            @Override
            public void onControlInfo(ControlDBInfo info) {
                if (info != null) {
                    BlackWhiteList.setNotUseCustomNotificationBlack(info.value);
                }
            }
        });
        STARTUP_CONTROLS.put(IControlManager.LocalVideo.iosPlayErrorList, new ControlProcessor() {
            @Override
            public void onControlInfo(ControlDBInfo info) {
                if (info != null) {
                    BlackWhiteList.setIosPlayError(info.value);
                }
            }
        });
        STARTUP_CONTROLS.put(IControlManager.LiveVideo.nullPreviewTextureList, new ControlProcessor() {
            @Override
            public void onControlInfo(ControlDBInfo info) {
                if (info != null) {
                    BlackWhiteList.setLiveVideoNotSetPreviewTexture(info.value);
                }
            }
        });
        STARTUP_CONTROLS.put(IControlManager.LiveVideo.livevideoSizeChangeWhiteList, new ControlProcessor() {
            @Override
            public void onControlInfo(ControlDBInfo info) {
                if (info != null) {
                    BlackWhiteList.setSizeChangeWhite(info.value);
                }
            }
        });
        // The one entry that does not set a device flag: the value goes to the PrivilegeManager
        // singleton, which loads the level privileges from it.
        STARTUP_CONTROLS.put(IControlManager.userLevelPrivilege, new ControlProcessor() {
            @Override
            public void onControlInfo(ControlDBInfo info) {
                if (info != null) {
                    PrivilegeManager.getInstance().loadPrivilegeInfo(info.value);
                }
            }
        });
    }
}
