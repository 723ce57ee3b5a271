/*
 * Parcelable holder for a count string and a list of gift version entries; writeToParcel writes
 * the list before totalnum, and the parcel constructor reads them back in that same order after
 * the base class fields.
 */
package com.bralefen.detail.gift.model.version;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * 记录礼物下载的版本信息
 */
public class GiftVersionBean extends BaseBean {

    public String totalnum;//版本信息总个数
	public List<GiftVersionList> list = null;//版本信息list
	
	public GiftVersionBean() {
		super();
	}

	/**
	 * The order here must mirror writeToParcel, or the list and the count would read each other's
	 * bytes.
	 */
	protected GiftVersionBean(Parcel source) {
		super(source);
		list = source.createTypedArrayList(GiftVersionList.CREATOR);
		totalnum = source.readString();
	}

	public static final Parcelable.Creator<GiftVersionBean> CREATOR = new Parcelable.Creator<GiftVersionBean>() {

		@Override
		public GiftVersionBean createFromParcel(Parcel source) {
			return new GiftVersionBean(source);
		}

		@Override
		public GiftVersionBean[] newArray(int size) {
			return new GiftVersionBean[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(list);
		dest.writeString(totalnum);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
