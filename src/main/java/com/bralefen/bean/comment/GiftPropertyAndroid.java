/*
 * Holds the Android-side effect settings of a gift message: integer flags, display strings,
 * world-gift texts, buff values and nested effect descriptions. A few helpers turn single flags
 * into booleans. writeToParcel and the Parcel constructor, reached through CREATOR, move all
 * forty-one fields in one fixed order, so the two lists must stay in step.
 */
package com.bralefen.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.detail.gift.model.GiftEffectModel;

import java.util.List;

/**
 * The Android part of a gift message's property: which kind of effect the gift plays and its
 * files. A flag is on when its value is 1.
 */
public class GiftPropertyAndroid implements Parcelable {
    public int graffitiGift;
    public int repeatGift;
    public int faceuGift;
    public String faceuRepeatNum;
    public int effectGift;
    public int interactiveGift;
    public int business_id;
    public int repeat_gift_num;
    public String repeat_gift_name;
    public int ugly_time;
    public int privilege;
    public int effectPngGift;
    public int effectWebmGift;
    public int effect3DGift;
    public String rand_pic;
    public int isWorldGift;
    public String worldDesc;
    public String worldHeadIcon;
    public String worldBackground;
    public String worldIcon;
    public String worldTitle;
    public String worldDuration;
    public String screenshottime;
    public String buff_type;
    public float buff_ratio;
    public int buff_time;
    public List<String> rand_pics;
    public String pic;
    public String desctop;
    public String desc;
    public int level;
    public String tagImage;
    public String click_toast;
    public String activity_gift;
    public String activity_skip_toast;
    public GiftEffectModel preview;
    public int is_guard;
    public int guard_life;
    public GiftEffectModel guard_preview;
    public GiftPropertyEffect effect;
    public GiftPropertyEffect effectWebm;

    public GiftPropertyAndroid() {
    }

    public boolean isFaceU() {
        // Only exactly 1 counts; 0, 2 or any other value returns false, e.g. faceuGift 2 gives
        // false.
        return faceuGift == 1;
    }

    public boolean isInteractive() {
        // GiftBean.isAndroidInteractive consults this; interactiveGift 1 gives true, anything else
        // false.
        return interactiveGift == 1;
    }

    public boolean isTuyaGift() {
        return graffitiGift == 1;
    }

    public boolean is3DGift() {
        return effect3DGift == 1;
    }

    public boolean isPrivilegeGift() {
        return privilege == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here pairs with the read at the same position in the Parcel constructor;
        // reordering or skipping one misreads every field after it.
        dest.writeInt(graffitiGift);
        dest.writeInt(repeatGift);
        dest.writeInt(faceuGift);
        dest.writeString(faceuRepeatNum);
        dest.writeInt(effectGift);
        dest.writeInt(interactiveGift);
        dest.writeInt(business_id);
        dest.writeInt(repeat_gift_num);
        dest.writeString(repeat_gift_name);
        dest.writeInt(ugly_time);
        dest.writeInt(privilege);
        dest.writeInt(effectPngGift);
        dest.writeInt(effectWebmGift);
        dest.writeInt(effect3DGift);
        dest.writeString(rand_pic);
        dest.writeInt(isWorldGift);
        dest.writeString(worldDesc);
        dest.writeString(worldHeadIcon);
        dest.writeString(worldBackground);
        dest.writeString(worldIcon);
        dest.writeString(worldTitle);
        dest.writeString(worldDuration);
        dest.writeString(screenshottime);
        dest.writeString(buff_type);
        // buff_ratio travels as a float; its read must use readFloat at the same position, or the
        // following int and string reads drift.
        dest.writeFloat(buff_ratio);
        dest.writeInt(buff_time);
        // writeStringList stores the length first, so the read below rebuilds the same number of
        // strings.
        dest.writeStringList(rand_pics);
        dest.writeString(pic);
        dest.writeString(desctop);
        dest.writeString(desc);
        dest.writeInt(level);
        dest.writeString(tagImage);
        dest.writeString(click_toast);
        dest.writeString(activity_gift);
        dest.writeString(activity_skip_toast);
        // The nested effect models are written with their class names; a null model is written as
        // null and read back as null.
        dest.writeParcelable(preview, flags);
        dest.writeInt(is_guard);
        dest.writeInt(guard_life);
        dest.writeParcelable(guard_preview, flags);
        dest.writeParcelable(effect, flags);
        dest.writeParcelable(effectWebm, flags);
    }

    protected GiftPropertyAndroid(Parcel in) {
        // Reads mirror writeToParcel field by field: 26 leading values, then the string list, then
        // the rest, ending with the three nested parcelables.
        graffitiGift = in.readInt();
        repeatGift = in.readInt();
        faceuGift = in.readInt();
        faceuRepeatNum = in.readString();
        effectGift = in.readInt();
        interactiveGift = in.readInt();
        business_id = in.readInt();
        repeat_gift_num = in.readInt();
        repeat_gift_name = in.readString();
        ugly_time = in.readInt();
        privilege = in.readInt();
        effectPngGift = in.readInt();
        effectWebmGift = in.readInt();
        effect3DGift = in.readInt();
        rand_pic = in.readString();
        isWorldGift = in.readInt();
        worldDesc = in.readString();
        worldHeadIcon = in.readString();
        worldBackground = in.readString();
        worldIcon = in.readString();
        worldTitle = in.readString();
        worldDuration = in.readString();
        screenshottime = in.readString();
        buff_type = in.readString();
        buff_ratio = in.readFloat();
        buff_time = in.readInt();
        // Gives a new ArrayList each time; a list written as null comes back null.
        rand_pics = in.createStringArrayList();
        pic = in.readString();
        desctop = in.readString();
        desc = in.readString();
        level = in.readInt();
        tagImage = in.readString();
        click_toast = in.readString();
        activity_gift = in.readString();
        activity_skip_toast = in.readString();
        // Each nested object uses its own class's loader so Parcel can find the concrete class by
        // name.
        preview = in.readParcelable(GiftEffectModel.class.getClassLoader());
        is_guard = in.readInt();
        guard_life = in.readInt();
        guard_preview = in.readParcelable(GiftEffectModel.class.getClassLoader());
        // effect and effectWebm share a type and are told apart only by position, so their order
        // must match the writes.
        effect = in.readParcelable(GiftPropertyEffect.class.getClassLoader());
        effectWebm = in.readParcelable(GiftPropertyEffect.class.getClassLoader());
    }

    public static final Creator<GiftPropertyAndroid> CREATOR = new Creator<GiftPropertyAndroid>() {
        @Override
        public GiftPropertyAndroid createFromParcel(Parcel source) {
            return new GiftPropertyAndroid(source);
        }

        @Override
        public GiftPropertyAndroid[] newArray(int size) {
            return new GiftPropertyAndroid[size];
        }
    };
}
