package com.bralefen.fansgroup;

/**
 * The app's side of the fans-group feature.
 */
public class FansGroupInterfaceImpl implements FansGroupInterface {
}
