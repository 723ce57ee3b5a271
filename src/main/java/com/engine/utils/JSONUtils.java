package com.engine.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to beans and back through one shared Gson.
 */
public class JSONUtils {

    private static final Gson GSON = new Gson();

    /**
     * The bean of class clazz read from json; null for null json.
     */
    public static <T> T fromJson(Class<T> clazz, String json) {
        if (json == null) {
            return null;
        }
        return GSON.fromJson(json, clazz);
    }

    /**
     * The value of the given (generic) type read from json; null for null json.
     */
    public static <T> T fromJson(String json, Type type) {
        if (json == null) {
            return null;
        }
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
