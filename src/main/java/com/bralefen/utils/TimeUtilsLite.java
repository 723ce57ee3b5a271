package com.bralefen.utils;

/**
 * The base that TimeUtils extends.
 */
public class TimeUtilsLite {
}
