package com.bralefen.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * On a device every start of the app is a new process. Robolectric keeps a library's static state
 * from one test to the next, so before each test's Application is created ARouter forgets its
 * init (BaseApplication's ARouter.init then binds it to this test's Application, not an earlier
 * one), the app's event buses are made anew (a bus whose main-thread delivery was waiting in an
 * earlier test's looper would never deliver again), and the database, the push handler and the
 * cloud control cache that hold an earlier Application's data are let go.
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        clear("com.alibaba.android.arouter.launcher.ARouter", "hasInit");
        clear("com.alibaba.android.arouter.launcher._ARouter", "hasInit");
        clear("com.bralefen.manager.EventBusManager", "instance");
        clear("com.bralefen.manager.DbManager", "instance");
        clear("com.bralefen.push.PushMessage", "instance");
        clear("com.bralefen.cloudcontrol.ControlManager", "instance");
    }

    private static void clear(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className + "." + fieldName, e);
        }
    }
}
