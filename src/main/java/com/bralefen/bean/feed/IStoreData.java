package com.bralefen.bean.feed;

/**
 * A parsed bean that keeps the envelope it came in.
 */
public interface IStoreData {

	void storeData(ServerData serverData);
}
