/*
 * Carries a PK competition badge taken from a JSON string. The String constructor extracts
 * ladderPK.userBadge and maps it to PKCompetitionLevel, and parseExtends only reports whether that
 * worked. The badge is parceled after the BaseChat fields and read back in the same position.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  H5 PK 信息数据实体对象包裹
 */
public class ChatH5PKUpdate extends BaseChat {
    public PKCompetitionLevel mPkCompetitionLevel;
    /**
     * True once mPkCompetitionLevel is set. The level is set by the String constructor, never
     * here.
     */
    @Override
    public boolean parseExtends(int index, JSONObject jsonExtends) {
        return mPkCompetitionLevel != null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mPkCompetitionLevel, flags);

    }
    /**
     * Reads ladderPK.userBadge. Null or empty data, or JSON without ladderPK or userBadge, leaves
     * mPkCompetitionLevel null.
     */
    public ChatH5PKUpdate(String data){
        if(data!=null&&!TextUtils.isEmpty(data)){
            try{
                JSONObject obj = new JSONObject(data);
                JSONObject ladderObj = obj.optJSONObject("ladderPK");
                JSONObject badgeObj = ladderObj != null ? ladderObj.optJSONObject("userBadge") : null;
                if (badgeObj != null) {
                    // Only the userBadge object is re-serialized and mapped to PKCompetitionLevel;
                    // other ladderPK keys are ignored.
                    mPkCompetitionLevel = JSONUtils.fromJson(PKCompetitionLevel.class, badgeObj.toString());
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    protected ChatH5PKUpdate(Parcel in) {
        super(in);
        mPkCompetitionLevel = in.readParcelable(PKCompetitionLevel.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChatH5PKUpdate> CREATOR = new Parcelable.Creator<ChatH5PKUpdate>() {
        @Override
        public ChatH5PKUpdate createFromParcel(Parcel in) {
            return new ChatH5PKUpdate(in);
        }

        @Override
        public ChatH5PKUpdate[] newArray(int size) {
            return new ChatH5PKUpdate[size];
        }
    };

}
