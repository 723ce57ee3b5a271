package com.bralefen.bean.feed;

import org.json.JSONObject;

/**
 * The envelope of a feed answer (errno, errmsg) with the "data" object's text, handed to the parsed
 * page bean through IStoreData.
 */
public class ServerData {

	public int errno;
	public String errmsg;
	public String data;

	/**
	 * Null when there is no root object.
	 */
	public static ServerData fromJSON(JSONObject root, String data) {
		if (root == null) {
			return null;
		}
		ServerData serverData = new ServerData();
		serverData.errno = root.optInt("errno");
		serverData.errmsg = root.optString("errmsg");
		serverData.data = data;
		return serverData;
	}
}
