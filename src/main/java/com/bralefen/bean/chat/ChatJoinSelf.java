/*
 * Builds the chat message for the local user joining a room: parseExtends fills rank, noble flag,
 * role icon and an optional club from JSON, and the Parcelable methods carry the same fields. The
 * parcel constructor must read in the exact write order: superclass fields, rank, flag byte, icon,
 * then club.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.ClubBean;

import org.json.JSONObject;

public class ChatJoinSelf extends BaseChat {

	private static final String TAG = "ChatJoinQuit";
	
	public long rank;
	public ClubBean club; // 公会信息
	public boolean isNewNoble;
	public String role_icon;

	@Override
	public boolean parseExtends(int type, JSONObject jsonObject) {
		// Any other type leaves the fields unset and still returns true; only an exception while
		// parsing returns false.
		if (type == 14) { // 自己进入聊天室的消息类型
			try {
				rank = jsonObject.optLong("rank");
				isNewNoble = jsonObject.optBoolean("is_new_noble");
				String clubJson = jsonObject.optString("club");
				role_icon = jsonObject.optString("role_icon");
				// optString gives an empty string when the key is absent, so club then stays null.
				if (!TextUtils.isEmpty(clubJson)) {
					club = JSONUtils.fromJson(ClubBean.class, clubJson);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(this.rank);
		// The flag is stored as one byte, 1 for true and 0 for false; the constructor treats any
		// nonzero byte as true.
		dest.writeByte(this.isNewNoble ? (byte) 1 : (byte) 0);
		dest.writeString(role_icon);
		dest.writeParcelable(club,flags);
	}

	public ChatJoinSelf() {
	}

	protected ChatJoinSelf(Parcel in) {
		super(in);
		this.rank = in.readLong();
		this.isNewNoble = in.readByte() != 0;
		this.role_icon = in.readString();
		// ClubBean's class loader is needed to rebuild the nested object; a null club written
		// above reads back as null.
		this.club = in.readParcelable(ClubBean.class.getClassLoader());
	}

	public static final Parcelable.Creator<ChatJoinSelf> CREATOR = new Parcelable.Creator<ChatJoinSelf>() {
		public ChatJoinSelf createFromParcel(Parcel source) {
			return new ChatJoinSelf(source);
		}

		public ChatJoinSelf[] newArray(int size) {
			return new ChatJoinSelf[size];
		}
	};
}
