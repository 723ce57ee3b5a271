package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the page beans parsed from a ServerData envelope (CardBean, FocusData). The request that
 * parsed the bean hands it the envelope through storeData. The envelope is not parcelled.
 */
public abstract class BaseStoreData implements IStoreData, Parcelable {

	protected ServerData serverData;

	public BaseStoreData() {
	}

	@Override
	public void storeData(ServerData serverData) {
		this.serverData = serverData;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	protected BaseStoreData(Parcel in) {
	}
}
