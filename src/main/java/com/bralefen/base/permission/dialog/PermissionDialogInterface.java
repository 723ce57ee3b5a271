/*
 * Show and dismiss control for a permission dialog, whatever implements it.
 */
package com.bralefen.base.permission.dialog;

public interface PermissionDialogInterface {
    void show();

    void dismiss();
}
