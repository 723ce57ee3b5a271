package com.bralefen.utils;

/**
 * The extra-information argument that Security's native init methods take; nothing in the app
 * builds one yet.
 */
public class ExtraInfo {
}
