/*
 * Adds world-broadcast data to a gift message. parse runs ChatGift.parse, then reads feedid, ts_id
 * and the optional world_message text and duration. It keeps the whole payload, with liveid added,
 * as the JSON string mExtends. Its parcel fields follow all of ChatGift's, in the same order in
 * writeToParcel and the Parcel constructor. parseListChatGiftWorld splits a public-room message
 * per receiver the same way ChatGift does.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatGiftWorld extends ChatGift {

    /**
     * These hide ChatGift's title, scheme and creatime. ChatGift.parse fills the inherited fields,
     * so these get values only from a parcel or a direct assignment.
     */
    public String title;
    public String scheme;
    public String creatime;

    public String worldMessage;
    public float worldDuration;
    public String mExtends;

    public String ts_id;
    public String feedid;

    @Override
    protected boolean parse(JSONObject jsonExtends) {
        // The base result is ignored and the same three checks are repeated at the end.
        super.parse(jsonExtends);
        try {
            feedid = jsonExtends.optString("feedid");
            ts_id = jsonExtends.optString("ts_id");
            JSONObject world_messageJson = jsonExtends.optJSONObject("world_message");
            if (world_messageJson != null) {
                worldMessage = world_messageJson.optString("text");
                // Read as an int and widened to float; 0 when duration is missing.
                worldDuration = world_messageJson.optInt("duration");
            }
            // Adds liveid from the inherited roomId to the caller's own JSON object before it is
            // serialized into mExtends.
            jsonExtends.put("liveid", roomId);
            mExtends = jsonExtends.toString();
            return mAuthorBean != null && mReceiver != null && mGiftBean != null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static ArrayList<ChatGiftWorld> parseListChatGiftWorld(ChatGiftWorld chat) {
        if (chat == null) {
            return null;
        }
        if (isPublic_room_type(chat.public_room_type)) {
            ArrayList<ChatGiftWorld> list = new ArrayList<ChatGiftWorld>();
            if (chat.receiver_ids != null) {
                for (int i = 0; i < chat.receiver_ids.size(); i++) {
                    // copyWorld reads the parcel back through ChatGiftWorld's CREATOR, so the
                    // world fields survive the copy.
                    ChatGiftWorld queue = copyWorld(chat);
                    queue.mReceiver = chat.receiver_ids.get(i);
                    queue.mGiftBean.relativeInfo.repeatId = queue.mGiftBean.relativeInfo.repeatId
                            + queue.mReceiver.uid;
                    // Unlike ChatGift's version, copies here are marked false.
                    queue.isFirstProomQuanmaiQiftMessage = false;
                    queue.receiver_ids = null;
                    list.add(queue);
                }
            }
            return list;
        }
        return null;
    }

    public static ChatGiftWorld copyWorld(ChatGiftWorld bean) {
        Parcel p = null;
        try {
            p = Parcel.obtain();
            p.writeParcelable(bean, 0);
            p.setDataPosition(0);
            ChatGiftWorld gift = p.readParcelable(bean.getClass()
                    .getClassLoader());
            return gift;
        } finally {
            p.recycle();
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Appended after all ChatGift fields; the Parcel constructor reads them in this order
        // after super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(scheme);
        dest.writeString(creatime);
        dest.writeString(worldMessage);
        dest.writeFloat(worldDuration);
        dest.writeString(ts_id);
        dest.writeString(feedid);

        dest.writeString(mExtends);
    }

    public ChatGiftWorld() {
        super();
    }

    protected ChatGiftWorld(Parcel in) {
        super(in);
        title = in.readString();
        scheme = in.readString();
        creatime = in.readString();
        worldMessage = in.readString();
        worldDuration = in.readFloat();
        ts_id = in.readString();
        feedid = in.readString();
        mExtends = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatGiftWorld> CREATOR = new Creator<ChatGiftWorld>() {
        public ChatGiftWorld createFromParcel(Parcel source) {
            return new ChatGiftWorld(source);
        }

        public ChatGiftWorld[] newArray(int size) {
            return new ChatGiftWorld[size];
        }
    };
}
