/*
 * Converts one JSON object into a bean of type T.
 */
package com.bralefen.bean.feed;

import org.json.JSONObject;

/**
 * 接口解析
 */

public interface IParser<T> {
	T parse(JSONObject json);
}
