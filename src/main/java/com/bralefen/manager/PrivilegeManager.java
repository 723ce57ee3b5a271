/*
 * Level thresholds for user privileges are kept here, taken from a JSON string that is passed in
 * or read back from the local cache. loadPrivilegeInfo saves a non-empty string to
 * PreferenceManager and parses it into the shared PrivilegeInfo. An empty argument makes it parse
 * the cached string instead. Each getter creates a default PrivilegeInfo when nothing has been
 * parsed yet, so calls made before or without loading return built-in defaults.
 */
package com.bralefen.manager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 等级权限管理，限制信息可由外部传入并缓存到本地，没有时使用默认值
 */
public class PrivilegeManager {

    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static PrivilegeManager instance;

    /**
     * Null until a load parses successfully or a getter fills it with defaults; a later successful
     * load replaces the default object.
     */
    private PrivilegeInfo privilegeInfo;

    public static PrivilegeManager getInstance() {
        if (instance == null) {
            instance = new PrivilegeManager();
        }

        return instance;
    }


    /**
     * 解析并缓存限制信息，参数为空时读取本地缓存
     */

    public void loadPrivilegeInfo(String privilege) {
        // Any storage or parse exception is caught and printed, and privilegeInfo keeps whatever
        // value it had before the call.
        try {
            // A non-empty argument overwrites the cached copy; null or empty reuses the last
            // cached string, so a call with null restores the previous session's limits.
            if (!TextUtils.isEmpty(privilege)) {
                PreferenceManager.putString("user_level_privilege", privilege);
            } else {
                privilege = PreferenceManager.getString("user_level_privilege");
            }
            // When both the argument and the cache are empty, nothing is parsed and the current
            // object, or null, stays in place.
            if (!TextUtils.isEmpty(privilege)) {
                privilegeInfo = JSONUtils.fromJson(PrivilegeInfo.class, privilege);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 评论特效对应的等级列表
     *
     * @return 等级列表，不足5项时使用默认值
     */
    public List<Integer> getPraiseLevel2() {
        // Lazily falls back to an object holding only field defaults, so the result is never null.
        if (privilegeInfo == null) {
            privilegeInfo = new PrivilegeInfo();
        }
        return privilegeInfo.getPraiseLevel();
    }

    /**
     * 获取普通私密门票最小等级
     *
     * @return 普通门票的最小等级
     */
    public int getSecretTicketMinLevel2() {
        if (privilegeInfo == null) {
            privilegeInfo = new PrivilegeInfo();
        }
        return privilegeInfo.getSecretTicketMinLevel();
    }

    /**
     * 获取连麦的限制
     */
    public int getLinkmicLevel2() {
        if (privilegeInfo == null) {
            privilegeInfo = new PrivilegeInfo();
        }
        return privilegeInfo.getLinkmicLevel();
    }


    /**
     * 获取隐藏定位的最小等级
     * @return 最小值
     */
    public int getHiddenNearbyMinLevel2() {
        if (privilegeInfo == null) {
            privilegeInfo = new PrivilegeInfo();
        }
        return privilegeInfo.getHiddenNearbyMinLevel();
    }
    /**
     * 授权详细
     */
    static class PrivilegeInfo implements Parcelable {

        /**
         * Lower bound applied by getLinkmicLevel to whatever value was parsed.
         */
        private static final int MIN_LINKMIC_LEVEL=1;

        public List<Integer> praise_level;
        //普通私密门票等级
        public int secret_ticket_level = 11;
        //隐藏定位
        public int hidden_nearby_level = 15;
        //连麦等级
        public int linkmic_level = MIN_LINKMIC_LEVEL;

        // 礼物竞拍的出价等级
        public int gift_competition_level = 3;

        public static final Parcelable.Creator<PrivilegeInfo> CREATOR = new Parcelable.Creator<PrivilegeInfo>() {
            @Override
            public PrivilegeInfo createFromParcel(Parcel source) {
                return new PrivilegeInfo(source);
            }

            @Override
            public PrivilegeInfo[] newArray(int size) {
                return new PrivilegeInfo[size];
            }
        };

        public PrivilegeInfo() {
        }

        /**
         * Reads in the same order writeToParcel writes: list, secret ticket level, hidden nearby
         * level; fields not in the parcel keep their declared defaults.
         */
        protected PrivilegeInfo(Parcel in) {
            praise_level = new ArrayList<Integer>();
            in.readList(praise_level, Integer.class.getClassLoader());
            secret_ticket_level = in.readInt();
            hidden_nearby_level = in.readInt();
        }

        public int getSecretTicketMinLevel() {
            return secret_ticket_level;
        }

        public int getHiddenNearbyMinLevel() {
            return hidden_nearby_level;
        }

        public int getLinkmicLevel() {
            // Clamps to at least 1; a parsed 0 or -2 returns 1, while 3 returns 3.
            return linkmic_level >= MIN_LINKMIC_LEVEL ? linkmic_level : MIN_LINKMIC_LEVEL;
        }

        public List<Integer> getPraiseLevel() {
            // A missing list, or one with fewer than five entries, is cleared and refilled in
            // place with the five default levels, so [2, 4, 6] becomes [5, 13, 18, 33, 43]. Lists
            // of five or more are returned as the same stored object.
            if (praise_level == null || praise_level.size() < 5) {
                if (praise_level == null) {
                    praise_level = new ArrayList<Integer>();
                }
                praise_level.clear();
                praise_level.add(5);
                praise_level.add(13);
                praise_level.add(18);
                praise_level.add(33);
                praise_level.add(43);
            }
            return praise_level;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "PrivilegeInfo{" +
                    ", praise_level=" + praise_level +
                    ", secret_ticket_level=" + secret_ticket_level +
                    ", hidden_nearby_level=" + hidden_nearby_level +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Parcel constructor's read order, or values land in
            // the wrong fields.
            dest.writeList(praise_level);
            dest.writeInt(secret_ticket_level);
            dest.writeInt(hidden_nearby_level);
        }
    }
}
