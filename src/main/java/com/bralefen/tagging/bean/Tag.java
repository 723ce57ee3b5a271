/*
 * Holds one tag as it is shown and edited in tag lists, can be passed between components as a
 * Parcelable, and sorts by text. Equality and hashing follow the text when it is non-empty and
 * fall back to object identity otherwise, so two tags with the same text count as one in sets and
 * contains checks. getLabel builds the displayed string from text, count and selection, and the
 * nested interfaces hold int constants used with the tag fields and editing limits.
 */
package com.bralefen.tagging.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bralefen.utils.NumberUtils;

public class Tag implements Parcelable, Comparable<Tag> {
	public static final Creator<Tag> CREATOR = new Creator<Tag>() {
		@Override
		public Tag createFromParcel(Parcel in) {
			return new Tag(in);
		}

		@Override
		public Tag[] newArray(int size) {
			return new Tag[size];
		}
	};
	public int position;
	public String text;
	public boolean edit;
	public boolean selected;
	public String sex;
	public boolean add;
	public long count;
	public int type;
	/**
	 * The default of 0 matches MarkedType.NONE.
	 */
	public int marked = 0;
	public boolean enableTagSuffixCount = false;
	/**
	 * New tags count as official unless a constructor or setOfficial says otherwise.
	 */
	public boolean isOfficial = true;

	public Tag() {
	}

	public Tag(String text) {
		this.text = text;
	}
	
	public Tag(String text, int position) {
		this.text = text;
		this.position = position;
	}
	public Tag(String text, boolean isOfficial) {
		this.text = text;
		this.isOfficial = isOfficial;
	}
	public Tag(int position, String text, boolean edit, boolean selected) {
		this.position = position;
		this.text = text;
		this.edit = edit;
		this.selected = selected;
	}

	public Tag(int position, String text, boolean edit, boolean selected,
			String sex) {
		this.position = position;
		this.text = text;
		this.edit = edit;
		this.selected = selected;
		this.sex = sex;
	}

	public Tag(int position, String text, boolean edit, boolean selected,
			boolean add) {
		this.position = position;
		this.text = text;
		this.edit = edit;
		this.selected = selected;
		this.add = add;
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them, and changing either side
	 * alone shifts every later field. Booleans travel as one byte, where nonzero means true.
	 */
	protected Tag(Parcel in) {
		position = in.readInt();
		text = in.readString();
		edit = in.readByte() != 0;
		selected = in.readByte() != 0;
		sex = in.readString();
		add = in.readByte() != 0;
		count = in.readLong();
		type = in.readInt();
		marked = in.readInt();
		enableTagSuffixCount = in.readByte() != 0;
		isOfficial = in.readByte() != 0;
	}

	@Override
	public String toString() {
		return "Tag{" +
				"position=" + position +
				", text='" + text + '\'' +
				", edit=" + edit +
				", selected=" + selected +
				", sex='" + sex + '\'' +
				", add=" + add +
				", count=" + count +
				", type=" + type +
				", marked=" + marked +
				", enableTagSuffixCount=" + enableTagSuffixCount +
				'}';
	}

	/**
	 * The suffix applies only when enableTagSuffixCount is set. E.g. text "Art" with count 12 and
	 * selected gives "Art(" + formatCount(12) + "+1)"; count 0 and selected gives "Art(+1)"; count
	 * 0 and unselected gives plain "Art".
	 */
	public String getLabel() {
		if (enableTagSuffixCount) {
			if (count > 0) {
				if(selected)
					return text + "(" + NumberUtils.formatCount(count) + "+1)";
				else
					return text + "(" + NumberUtils.formatCount(count) + ")";
			} else {
				if(selected)
					return text + "(+1)";
			}
		}
		return text;
	}

	public boolean isOfficial() {
		return isOfficial;
	}

	public void setOfficial(boolean official) {
		isOfficial = official;
	}

	@Override
	public int compareTo(@NonNull Tag t) {
		// Tags are ordered by text, and equal texts compare as 0. A null text sorts as an empty
		// one.
		if (t == null) {
			return 0;
		}
		String a = text == null ? "" : text;
		String b = t.text == null ? "" : t.text;
		return a.compareTo(b);
	}

	@Override
	public boolean equals(Object obj) {
		Tag t = (Tag) obj;
		// When both texts are non-empty, their content decides equality; if either text is null or
		// empty, a tag equals only itself.
		if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(t.text)) {
			return TextUtils.equals(text, t.text);
		} else {
			return super.equals(obj);
		}
	}

	@Override
	public int hashCode() {
		// Matches equals: the same non-empty text gives the same hash, and otherwise the identity
		// hash is used.
		return !TextUtils.isEmpty(text) ? text.hashCode() : super.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(position);
		dest.writeString(text);
		dest.writeByte((byte) (edit ? 1 : 0));
		dest.writeByte((byte) (selected ? 1 : 0));
		dest.writeString(sex);
		dest.writeByte((byte) (add ? 1 : 0));
		dest.writeLong(count);
		dest.writeInt(type);
		dest.writeInt(marked);
		dest.writeByte((byte) (enableTagSuffixCount ? 1 : 0));
		dest.writeByte((byte) (isOfficial ? 1 : 0));
	}

	public interface FromWhere {
		int FROM_LIST = 0;
		int FROM_EDIT = 1;
	}

	public interface MaxSelectCount {
		int DEFAULT_COUNT = 3;
		int SINGLE_COUNT = 1;
		int PAIR_COUNT = 2;
	}

	public interface MaxEditLength {
		int DEFAULT_LENGTH = 4;
		int COMPACT_LENGTH = 4;
		int EXTENDED_LENGTH = 6;
	}

	public interface MarkedType {
		int NONE = 0;
		int HOT = 1;
		int TOP = 2;
		int PINNED = 3;
	}
}
