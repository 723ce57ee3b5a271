package com.bralefen.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * On a device every start of the app is a new process. Robolectric keeps a library's static state
 * from one test to the next, so before each test's Application is created ARouter forgets its
 * init (BaseApplication's ARouter.init then binds it to this test's Application, not an earlier
 * one) and the app's event buses are made anew (a bus whose main-thread delivery was waiting in an
 * earlier test's looper would never deliver again); the upgrade's and the sign-in page's
 * process-wide flags start as a new process has them, and the location SDK's manager, the
 * database, the push handler, the cloud control cache, the privileges, the page stack and the
 * gift and equipment caches with their download queues are made anew on this test's Application (each holds the
 * Application's services, data folder, screens or main-thread handler, or a download that an
 * earlier test left running).
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        clear("com.alibaba.android.arouter.launcher.ARouter", "hasInit");
        clear("com.alibaba.android.arouter.launcher._ARouter", "hasInit");
        clear("com.bralefen.manager.EventBusManager", "instance");
        clear("com.bralefen.upgrade.Upgrade", "loadingShowing");
        clear("com.bralefen.upgrade.Upgrade", "dialogShowing");
        clear("com.bralefen.upgrade.Upgrade", "downloading");
        clear("com.bralefen.user.LoginAndRegisterActivity", "lastLaunchTime");
        quitLocationWorker();
        clear("com.norbelix.mobile.lbs.location.QHLocationManager", "instance");
        clear("com.bralefen.manager.DbManager", "instance");
        clear("com.bralefen.push.PushMessage", "instance");
        clear("com.bralefen.cloudcontrol.ControlManager", "instance");
        clear("com.bralefen.manager.PrivilegeManager", "instance");
        clear("com.bralefen.base.AppPageManager", "instance");
        // the gift and equipment caches and their download queues
        clear("com.bralefen.detail.gift.GiftManagerCache", "instance");
        clear("com.bralefen.detail.gift.GiftBaseCache", "localVersions");
        clear("com.bralefen.detail.gift.preload.GiftResManager", "instance");
        clear("com.bralefen.detail.gift.GiftRepeatManager", "instance");
        clear("com.bralefen.gift.faceanim.FaceAnimManager", "instance");
        clear("com.bralefen.lashou.LaShouBaseManager", "instance");
        clear("com.bralefen.lashou.preload.LaShouResManager", "sInstance");
        clear("com.bralefen.lashou.manager.LaShouMountManager", "instance");
        clear("com.bralefen.lashou.manager.LaShouBorderManager", "instance");
        clear("com.bralefen.lashou.manager.LaShouMedalManager", "instance");
        clear("com.bralefen.lashou.manager.LaShouNoticeDownloadManager", "instance");
        clear("com.bralefen.lashou.warmup.LaShouNoticeManager", "instance");
        clear("com.bralefen.lashou.warmup.LaShouNoticeResManager", "instance");
    }

    /** The earlier process's location manager ends with it: its worker thread quits. */
    private static void quitLocationWorker() {
        try {
            Field instance = Class.forName("com.norbelix.mobile.lbs.location.QHLocationManager").getDeclaredField("instance");
            instance.setAccessible(true);
            Object manager = instance.get(null);
            if (manager != null) {
                Field worker = manager.getClass().getDeclaredField("workerThread");
                worker.setAccessible(true);
                Object thread = worker.get(manager);
                thread.getClass().getMethod("quit").invoke(thread);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("QHLocationManager.workerThread", e);
        }
    }

    private static void clear(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            if (java.util.Map.class.isAssignableFrom(field.getType())) {
                ((java.util.Map<?, ?>) field.get(null)).clear();
            } else {
                field.set(null, field.getType() == boolean.class ? Boolean.FALSE : field.getType() == long.class ? (Object) 0L : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className + "." + fieldName, e);
        }
    }
}
