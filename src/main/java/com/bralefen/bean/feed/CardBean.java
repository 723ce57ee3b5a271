/*
 * Wraps a list of CardInfo parsed from a JSON "cards" array and carries it through parcels after
 * the base store data.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.main.home.bean.CardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardBean extends BaseStoreData {

	public List<CardInfo> cards;

	public CardBean() { }

	public CardBean(List<CardInfo> cards) {
		this.cards = cards;
	}

	/**
	 * Returns null for null input or when "cards" is absent; an empty array yields a bean with an
	 * empty list, which isValid rejects. Non-object entries are skipped, so the list can be
	 * shorter than the array.
	 */
	public static CardBean fromJSON(JSONObject json) {
		if (json == null) return null;
		JSONArray jsonArray = json.optJSONArray("cards");
		if (jsonArray != null) {
			CardBean cards = new CardBean();
			int count = jsonArray.length();
			List<CardInfo> list = new ArrayList<CardInfo>(count);
			for(int i = 0; i < count; i++) {
				JSONObject object = jsonArray.optJSONObject(i);
				if (object != null) {
					CardInfo card = CardInfo.fromJson(object);
					list.add(card);
				}
			}
			cards.cards = list;
			return cards;
		}
		return null;
	}

	public boolean isValid() {
		return cards != null && cards.size() > 0;
	}

	/**
	 * Null-safe accessor: a null bean gives null rather than an empty list.
	 */
	public static  List<CardInfo> getCards(CardBean cardBean) {
		return cardBean == null ? null : cardBean.cards;
	}

	public static class CardBeanParser implements IParser<CardBean> {
		@Override
		public CardBean parse(JSONObject json) {
			return parseCard(json);
		}

		public CardBean parseCard(JSONObject json) {
			return CardBean.fromJSON(json);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(cards);
	}

	/**
	 * Reads the card list after super's fields, matching writeToParcel, and rebuilds each element
	 * with CardInfo.CREATOR.
	 */
	protected CardBean(Parcel in) {
		super(in);
		this.cards = in.createTypedArrayList(CardInfo.CREATOR);
	}

	public static final Parcelable.Creator<CardBean> CREATOR = new Parcelable.Creator<CardBean>() {
		public CardBean createFromParcel(Parcel source) {
			return new CardBean(source);
		}

		public CardBean[] newArray(int count) {
			return new CardBean[count];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
