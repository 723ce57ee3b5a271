package com.bralefen.kotlin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters of a use case, as name/value pairs in insertion order.
 */
public class Params {

    private final Map<String, String> params = new LinkedHashMap<>();

    public Map<String, String> getParams() {
        return params;
    }
}
