/*
 * Holds one gift chat message. parse reads a JSON payload into the sender, receiver, gift bean,
 * optional PK info and balance and income figures. It succeeds only when the sender, receiver and
 * gift bean are all present. For a public-room gift with several receivers, parseListChatGift
 * turns one message into one copy per receiver, and copy makes each one by a Parcel round trip.
 * The Parcel constructor and writeToParcel handle the same fields in the same order after the
 * superclass's, and ChatGiftWorld appends its fields after these, so any change here shifts its
 * layout.
 */
package com.bralefen.bean.chat;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.user.UserUtilsLite;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public class ChatGift extends BaseChatText implements IJoinQuit {
    /**
     * Values for fullScreenType. parse never sets it, so it keeps FULL_SCREEN_ANIM unless a caller
     * or an incoming parcel changes it.
     */
    public static final int FULL_SCREEN_ANIM = 0;
    public static final int FULL_SCREEN_REDPACKAGE = 1;
    /**
     * The "type" value that marks a gift to several receivers; parse and isPublic_room_type
     * compare against it.
     */
    public static String PUBLIC_ROOM = "public_room";
    public String title;
    public String scheme;
    public String creatime;
    public long receiverBalance;
    public long receiver_income_p;
    public long receiver_income_p_seven_days;
    public long buff_total_endtime;

    public String senderid;
    public String receiverid;
    public String public_room_type;
    public ArrayList<AuchorBean> receiver_ids;
    public AuchorBean mReceiver;
    public GiftBean mGiftBean;
    public LinkPkGetPkInfoBean mPkInfo;
    public int largev;
    public int fullScreenType = FULL_SCREEN_ANIM;
    public String fullScreenAnimUrl = null;
    /**
     * Length of the JSON receiver_ids array, counting entries that failed to parse, so it can
     * exceed receiver_ids.size().
     */
    public int mReceiverSize = 0;
    /**
     * Set to true on every per-receiver copy made by parseListChatGift; parse itself never sets
     * it.
     */
    public boolean isFirstProomQuanmaiQiftMessage;
    /**
     * Set to -1 both here and in parse when the key is absent, so -1 tells a missing value apart
     * from an explicit 0.
     */
    public long limit_amount = -1;

    public ChatGift() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them after super(in); a mismatch
     * shifts every later read. receiverid and senderid are never set by parse, so they only carry
     * what a caller assigned before parceling.
     */
    protected ChatGift(Parcel in) {
        super(in);
        fullScreenType = in.readInt();
        fullScreenAnimUrl = in.readString();
        title = in.readString();
        scheme = in.readString();
        public_room_type = in.readString();
        mReceiverSize = in.readInt();
        creatime = in.readString();
        limit_amount = in.readLong();
        receiverBalance = in.readLong();
        receiver_income_p = in.readLong();
        receiver_income_p_seven_days = in.readLong();
        buff_total_endtime = in.readLong();
        mReceiver = in.readParcelable(AuchorBean.class.getClassLoader());
        receiver_ids = in.createTypedArrayList(AuchorBean.CREATOR);
        mGiftBean = in.readParcelable(GiftBean.class.getClassLoader());
        mPkInfo = in.readParcelable(LinkPkGetPkInfoBean.class.getClassLoader());
        receiverid = in.readString();
        senderid = in.readString();
        isFirstProomQuanmaiQiftMessage = in.readByte() != 0;
        largev = in.readInt();
    }

    public static final Creator<ChatGift> CREATOR = new Creator<ChatGift>() {
        @Override
        public ChatGift createFromParcel(Parcel in) {
            return new ChatGift(in);
        }

        @Override
        public ChatGift[] newArray(int size) {
            return new ChatGift[size];
        }
    };

    /**
     * True only for exactly "public_room"; null or empty gives false.
     */
    public static boolean isPublic_room_type(String public_room_type) {
        return !TextUtils.isEmpty(public_room_type) && PUBLIC_ROOM.equals(public_room_type);
    }

    /**
     * The boolean from parse is discarded, so the returned object may be partly filled. Callers
     * needing a valid gift must check mAuthorBean, mReceiver and mGiftBean themselves.
     */
    public static ChatGift createChatGift(JSONObject jsonExtends) {
        ChatGift chat = new ChatGift();
        chat.parse(jsonExtends);
        return chat;
    }

    public long getIncome() {
        return receiver_income_p_seven_days;
    }

    @Override
    protected boolean parse(JSONObject jsonExtends) {
        try {
            // optString and optLong yield an empty string and 0 for missing keys, so absent fields
            // never throw here.
            title = jsonExtends.optString("title");
            scheme = jsonExtends.optString("scheme");
            creatime = jsonExtends.optString("creatime");
            receiverBalance = jsonExtends.optLong("receiver_balance");
            receiver_income_p = jsonExtends.optLong("receiver_income_p");
            receiver_income_p_seven_days = jsonExtends.optLong("receiver_income_p_seven_days");
            limit_amount = jsonExtends.optLong("limit_amount", -1);
            largev = jsonExtends.optInt("largev", 0);
            buff_total_endtime = jsonExtends.optLong("buff_total_endtime", 0);
            JSONObject senderJson = jsonExtends.optJSONObject("sender");
            if (senderJson != null) {
                mAuthorBean = ChatJsonUtils.parseAuchorBean(senderJson);
            }
            JSONObject receiverJson = jsonExtends.optJSONObject("receiver");
            if (receiverJson != null) {
                mReceiver = ChatJsonUtils.parseAuchorBean(receiverJson);
            }
            // receiver_ids is replaced with a new empty list only when "type" is present, and it
            // stays empty unless the type is PUBLIC_ROOM. Without the key it keeps its earlier
            // value.
            if (jsonExtends.has("type")) {
                receiver_ids = new ArrayList<AuchorBean>();
                public_room_type = jsonExtends.optString("type");
                if (!TextUtils.isEmpty(public_room_type) && public_room_type.equals(PUBLIC_ROOM)) {
                    JSONArray jsArr = jsonExtends.optJSONArray("receiver_ids");
                    if (jsArr != null) {
                        mReceiverSize = jsArr.length();
                        for (int i = 0; i < jsArr.length(); i++) {
                            JSONObject receiverIdsObj = (JSONObject) jsArr.get(i);
                            if (receiverIdsObj != null) {
                                AuchorBean auchorBean = ChatJsonUtils.parseAuchorBean(receiverIdsObj);
                                // Entries that parse to null are dropped, so three array entries
                                // with one bad one leave two receivers but mReceiverSize 3.
                                if (auchorBean != null) {
                                    receiver_ids.add(auchorBean);
                                }
                            }
                        }
                    }
                }
            }
            JSONObject giftinfo = jsonExtends.optJSONObject("giftinfo");
            if (giftinfo != null) {
                mGiftBean = ChatJsonUtils.parseGiftBean(giftinfo);
            }
            // support_player sits at the top level but is copied into the PK info only when pkinfo
            // parsed, its context is non-null and the value is non-empty.
            String support_player = jsonExtends.optString("support_player");
            JSONObject pkinfo = jsonExtends.optJSONObject("pkinfo");
            if (pkinfo != null) {
                mPkInfo = ChatJsonUtils
                        .parseLinkPkInfoBean(pkinfo);
                if (mPkInfo != null && mPkInfo.getContext() != null
                        && !TextUtils.isEmpty(support_player)) {
                    mPkInfo.setSupport_player(support_player);
                }
            }
            // A public-room gift still needs a top-level "receiver" object to count as parsed.
            return mAuthorBean != null && mReceiver != null && mGiftBean != null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deep-copies through a Parcel. writeParcelable records the concrete class, and readParcelable
     * with that class's loader rebuilds it through that class's own CREATOR. The Parcel is
     * recycled even when reading throws.
     */
    public static ChatGift copy(ChatGift bean) {
        Parcel p = null;
        try {
            p = Parcel.obtain();
            p.writeParcelable(bean, 0);
            p.setDataPosition(0);
            ChatGift gift = p.readParcelable(bean.getClass()
                    .getClassLoader());
            return gift;
        } finally {
            p.recycle();
        }

    }
    /**
     * Returns null for a null message or a non-public type, and an empty list when receiver_ids is
     * null or empty. With three receivers it returns three copies, each holding one receiver.
     */
    public static ArrayList<ChatGift> parseListChatGift(ChatGift chat) {
        if (chat == null) {
            return null;
        }
        if (isPublic_room_type(chat.public_room_type)) {
            ArrayList<ChatGift> list = new ArrayList<ChatGift>();
            if (chat.receiver_ids != null) {
                for (int i = 0; i < chat.receiver_ids.size(); i++) {
                    // A fresh copy per receiver keeps the repeatId edit below from reaching the
                    // original or the other copies.
                    ChatGift queue = copy(chat);
                    // The receiver object is taken from the original's list, so it is shared
                    // rather than copied.
                    queue.mReceiver = chat.receiver_ids.get(i);
                    // Makes each copy's repeatId distinct per receiver: id "r1" with uid "42"
                    // becomes "r142". The copy's gift bean and relativeInfo must be non-null
                    // here.
                    queue.mGiftBean.relativeInfo.repeatId = queue.mGiftBean.relativeInfo.repeatId
                            + queue.mReceiver.uid;
                    queue.isFirstProomQuanmaiQiftMessage = true;
                    // Cleared so a copy passed back in here yields an empty list instead of being
                    // split again.
                    queue.receiver_ids = null;
                    list.add(queue);
                }
            }
            return list;
        }
        return null;
    }

    public static String getGiftUUID() {
        return UUID.randomUUID().toString();
    }

    public int getSkinIndex() {
        return mGiftBean == null ? 0 : mGiftBean.getSkinIndex();
    }


    public boolean isPKRoomInfo(String liveId) {
        return mPkInfo != null && mPkInfo.isRoomInfo(liveId);
    }

    /**
     * The PK info is returned only when a gift bean is also present.
     */
    public LinkPkGetPkInfoBean getPKScoreInfo() {
        if (mGiftBean != null && mPkInfo != null) {
            return mPkInfo;
        }
        return null;
    }
    /**
     * Walks the chain null-safely and returns null when any link is missing.
     */
    public GiftEffectModel getBuffEffect() {
        if (mGiftBean != null
                && mGiftBean.relativeInfo != null
                && mGiftBean.relativeInfo.property != null
                && mGiftBean.relativeInfo.property.buff_effect != null) {
            return mGiftBean.relativeInfo.property.buff_effect;
        }
        return null;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public AuchorBean getAuchorBean() {
        return mAuthorBean;
    }

    @Override
    public String getRelateid() {
        return mRelateId;
    }

    @Override
    public int getWatches() {
        return 0;
    }

    /**
     * Compares the receiver's uid with the current user's id; TextUtils.equals also treats two
     * nulls as equal.
     */
    public boolean isToMe() {
        return mReceiver != null && TextUtils.equals(mReceiver.getUid(), UserUtilsLite.getUserId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(fullScreenType);
        dest.writeString(fullScreenAnimUrl);
        dest.writeString(title);
        dest.writeString(scheme);
        dest.writeString(public_room_type);
        dest.writeInt(mReceiverSize);
        dest.writeString(creatime);
        dest.writeLong(limit_amount);
        dest.writeLong(receiverBalance);
        dest.writeLong(receiver_income_p);
        dest.writeLong(receiver_income_p_seven_days);
        dest.writeLong(buff_total_endtime);
        dest.writeParcelable(mReceiver, flags);
        dest.writeTypedList(receiver_ids);
        dest.writeParcelable(mGiftBean, flags);
        dest.writeParcelable(mPkInfo, flags);
        dest.writeString(receiverid);
        dest.writeString(senderid);
        dest.writeByte((byte) (isFirstProomQuanmaiQiftMessage ? 1 : 0));
        dest.writeInt(largev);
    }

}
