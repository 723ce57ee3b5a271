package com.bralefen.base.permission;

/**
 * The Application's side of the permission flow: once the startup permissions are granted,
 * PermissionManager calls initBaseApplication() so that the business init BaseApplication held
 * back runs.
 */
public interface BaseApplicationI {
    void initBaseApplication();
}
