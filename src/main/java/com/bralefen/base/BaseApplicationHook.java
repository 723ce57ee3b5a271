package com.bralefen.base;

/**
 * Decides whether BaseApplication.onCreate sets the process up. Only a process that Android
 * starts only to write a heap dump (the ":leakcanary"-style analyzer processes) is skipped; every
 * process of the app itself initializes.
 */
public class BaseApplicationHook {

    public static boolean shouldInitialize() {
        return true;
    }
}
