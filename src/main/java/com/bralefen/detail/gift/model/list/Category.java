/*
 * A gift-panel tab with the server's gift ids, the models they resolve to and its paging fields,
 * sent across a Parcel. checkList removes unresolved entries from gift and giftModels at the same
 * index. processPortList then cuts the remaining models into pages. writeToParcel and the
 * protected Parcel constructor write and read the fields in one fixed order.
 */
package com.bralefen.detail.gift.model.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.detail.gift.model.GiftModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the gift panel. gift holds the ids the server lists; giftModels the models they
 * resolve to, index by index. startIndex..endIndex is the tab's page range in
 * GiftListBean.giftPortTabModels.
 */
public class Category implements Parcelable {
    public String categoryName;
    public String name;
    public String category_id;
    public int platform;
    public boolean isShowCategoryTips;
    /**
     * The initialisers only cover construction. Unparcelling a null list gives null here, which
     * checkList replaces with an empty list.
     */
    public List<String> gift = new ArrayList<>();
    public transient List<GiftModel> giftModels = new ArrayList<>();
    public long updateTime;
    public int startIndex;
    public int endIndex;
    public int position;
    public int size;

    public Category() {
    }

    /**
     * Splits the models into pages of pageSize gifts. A tab without models gives no pages.
     */
    public List<List<GiftModel>> processPortList(int pageSize) {
        List<List<GiftModel>> pages = new ArrayList<>();
        if (giftModels == null || giftModels.isEmpty() || pageSize <= 0) {
            return pages;
        }
        // With 10 models and pageSize 8, start 0 gives [0,8) and start 8 gives [8, min(16,10)) =
        // [8,10), so there are two pages of 8 and 2.
        for (int start = 0; start < giftModels.size(); start += pageSize) {
            int end = Math.min(start + pageSize, giftModels.size());
            // subList is only a view of giftModels and breaks if the backing list changes
            // structurally. The copy gives each page its own list of the same model references.
            pages.add(new ArrayList<>(giftModels.subList(start, end)));
        }
        return pages;
    }

    public void initUpdateTime() {
        updateTime = System.currentTimeMillis();
    }

    /**
     * Drops ids whose model did not resolve, so gift and giftModels stay the same length and
     * aligned.
     */
    public void checkList() {
        if (gift == null) {
            gift = new ArrayList<>();
        }
        if (giftModels == null) {
            giftModels = new ArrayList<>();
        }
        // It walks backwards from the shorter length, so removing index i never shifts an index
        // still to be checked. For example, gift [a,b,c] with models [A,null,C] becomes [a,c] and
        // [A,C]. Entries past the shorter length are not checked.
        for (int i = Math.min(gift.size(), giftModels.size()) - 1; i >= 0; i--) {
            if (giftModels.get(i) == null) {
                giftModels.remove(i);
                gift.remove(i);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryName);
        dest.writeString(name);
        dest.writeString(category_id);
        dest.writeInt(platform);
        // The boolean travels as one byte, 1 or 0, and is read back as != 0.
        dest.writeByte((byte) (isShowCategoryTips ? 1 : 0));
        dest.writeStringList(gift);
        // transient does not affect Parcel, so giftModels is still written here and read back with
        // GiftModel.CREATOR.
        dest.writeTypedList(giftModels);
        dest.writeLong(updateTime);
        dest.writeInt(startIndex);
        dest.writeInt(endIndex);
        dest.writeInt(position);
        dest.writeInt(size);
    }

    protected Category(Parcel in) {
        categoryName = in.readString();
        name = in.readString();
        category_id = in.readString();
        platform = in.readInt();
        isShowCategoryTips = in.readByte() != 0;
        gift = in.createStringArrayList();
        giftModels = in.createTypedArrayList(GiftModel.CREATOR);
        updateTime = in.readLong();
        startIndex = in.readInt();
        endIndex = in.readInt();
        position = in.readInt();
        size = in.readInt();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
