package com.bralefen.fansgroup;

/**
 * What the fans-group feature asks of the app; the app hands its implementation to InjectHelper.
 */
public interface FansGroupInterface {
}
