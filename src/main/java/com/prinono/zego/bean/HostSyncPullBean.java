/*
 * Models a pulled sync payload as a tree of Parcelable beans. The outer bean holds callfreq, a
 * MessageBean and a key. MessageBean holds a BuffPrice plus two beans from other packages, and
 * BuffPrice carries numeric and string fields and an AuchorBean. Each writeToParcel flattens its
 * fields in a fixed order, nesting children through writeParcelable, and the matching Parcel
 * constructor reads them back in exactly that order, so each write/read pair must change together.
 */
package com.prinono.zego.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGift;
import com.bralefen.fansgroup.bean.ClubMissionProgressBean;
import com.lidroid.xutils.BaseBean;

public class HostSyncPullBean extends BaseBean{
    /**
     * Pairs a nickname with a sender id and round-trips both through a Parcel, as a string
     * followed by a long.
     */
    public static class ActiveBuffInfo implements Parcelable {
        String nickname;
        long sender;

        /**
         * createFromParcel and newArray pass through to the two helpers below, which either call
         * the Parcel constructor or allocate an array of the requested length.
         */
        public static final Parcelable.Creator<ActiveBuffInfo> CREATOR = new Parcelable.Creator<ActiveBuffInfo>() {
            public ActiveBuffInfo createFromParcel(Parcel param1Parcel) {
                return unpackActiveBuffInfo(param1Parcel);
            }

            public ActiveBuffInfo[] newArray(int param1Int) {
                return allocActiveBuffInfoArray(param1Int);
            }

            public ActiveBuffInfo unpackActiveBuffInfo(Parcel param1Parcel) {
                return new ActiveBuffInfo(param1Parcel);
            }

            public ActiveBuffInfo[] allocActiveBuffInfoArray(int param1Int) {
                return new ActiveBuffInfo[param1Int];
            }
        };


        public ActiveBuffInfo() {}

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel paramParcel, int paramInt) {
            paramParcel.writeString(this.nickname);
            paramParcel.writeLong(this.sender);
        }

        /**
         * Reads nickname before sender to mirror writeToParcel; swapping them would read string
         * data as the long and the long as string data.
         */
        protected ActiveBuffInfo(Parcel paramParcel) {
            this.nickname = paramParcel.readString();
            this.sender = paramParcel.readLong();
        }
    }

    /**
     * Written right after the BaseBean data, and read back from that same slot by the Parcel
     * constructor.
     */
    public int callfreq;
    /**
     * Groups three nested beans, each written with writeParcelable, so a null field is carried as
     * null and comes back null.
     */
    public static class MessageBean implements Parcelable {
        public BuffPrice buff_price;
        public ClubMissionProgressBean club_task_target;
        public FastGift external_gift;

        public static final Parcelable.Creator<MessageBean> CREATOR = new Parcelable.Creator<MessageBean>() {
            public MessageBean createFromParcel(Parcel param1Parcel) {
                return unpackMessageBean(param1Parcel);
            }

            public MessageBean[] newArray(int param1Int) {
                return allocMessageBeanArray(param1Int);
            }

            public MessageBean unpackMessageBean(Parcel param1Parcel) {
                return new MessageBean(param1Parcel);
            }

            public MessageBean[] allocMessageBeanArray(int param1Int) {
                return new MessageBean[param1Int];
            }
        };


        public MessageBean() {}

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel paramParcel, int paramInt) {
            paramParcel.writeParcelable(this.buff_price, paramInt);
            paramParcel.writeParcelable(this.club_task_target, paramInt);
            paramParcel.writeParcelable(this.external_gift, paramInt);
        }

        /**
         * Reads each child with the class loader of its declared type, so Parcel can resolve the
         * concrete class recorded in the stream. The order buff_price, club_task_target,
         * external_gift matches the write side.
         */
        protected MessageBean(Parcel paramParcel) {
            this.buff_price = (BuffPrice)paramParcel.readParcelable(BuffPrice.class.getClassLoader());
            this.club_task_target = (ClubMissionProgressBean)paramParcel.readParcelable(ClubMissionProgressBean.class.getClassLoader());
            this.external_gift = (FastGift)paramParcel.readParcelable(FastGift.class.getClassLoader());
        }
    }

    public MessageBean msg;
    /**
     * Holds buff_type, buff_ratio, buff_time, ver, giftid, sync, time, total_endtime and version
     * as plain values, plus an AuchorBean in active_buff_info.
     */
    public static class BuffPrice implements Parcelable {
        public float buff_ratio;
        public int buff_time;
        public String ver;
        public AuchorBean active_buff_info;
        public GiftEffectModel buff_effect;
        public long giftid;
        public String buff_type;
        public String sync;
        public long time;
        public long total_endtime;
        public long version;

        public static final Parcelable.Creator<BuffPrice> CREATOR = new Parcelable.Creator<BuffPrice>() {
            public BuffPrice createFromParcel(Parcel param1Parcel) {
                return unpackBuffPrice(param1Parcel);
            }

            public BuffPrice[] newArray(int param1Int) {
                return allocBuffPriceArray(param1Int);
            }

            public BuffPrice unpackBuffPrice(Parcel param1Parcel) {
                return new BuffPrice(param1Parcel);
            }

            public BuffPrice[] allocBuffPriceArray(int param1Int) {
                return new BuffPrice[param1Int];
            }
        };

        public BuffPrice() {}

        public int describeContents() {
            return 0;
        }

        /**
         * Lays out the strings, float, int and longs in this sequence, then active_buff_info last
         * as a nested Parcelable carrying its own class name.
         */
        public void writeToParcel(Parcel paramParcel, int paramInt) {
            paramParcel.writeString(this.buff_type);
            paramParcel.writeFloat(this.buff_ratio);
            paramParcel.writeInt(this.buff_time);
            paramParcel.writeString(this.ver);
            paramParcel.writeLong(this.giftid);
            paramParcel.writeString(this.sync);
            paramParcel.writeLong(this.time);
            paramParcel.writeLong(this.total_endtime);
            paramParcel.writeLong(this.version);
            paramParcel.writeParcelable(this.active_buff_info, paramInt);
        }

        /**
         * Mirrors writeToParcel field for field. The float and the int must be read with readFloat
         * and readInt at the same positions, or every later long and string shifts.
         */
        protected BuffPrice(Parcel paramParcel) {
            this.buff_type = paramParcel.readString();
            this.buff_ratio = paramParcel.readFloat();
            this.buff_time = paramParcel.readInt();
            this.ver = paramParcel.readString();
            this.giftid = paramParcel.readLong();
            this.sync = paramParcel.readString();
            this.time = paramParcel.readLong();
            this.total_endtime = paramParcel.readLong();
            this.version = paramParcel.readLong();
            this.active_buff_info = (AuchorBean)paramParcel.readParcelable(ActiveBuffInfo.class.getClassLoader());
        }
    }

    /**
     * Written last, after msg, so the Parcel constructor also reads it last.
     */
    public String key;


    /**
     * Builds outer beans through the Parcel constructor, which lets BaseBean read its own part
     * first.
     */
    public static final Parcelable.Creator<HostSyncPullBean> CREATOR = new Parcelable.Creator<HostSyncPullBean>() {
        public HostSyncPullBean createFromParcel(Parcel param1Parcel) {
            return unpackHostSyncPullBean(param1Parcel);
        }

        public HostSyncPullBean[] newArray(int param1Int) {
            return allocHostSyncPullBeanArray(param1Int);
        }

        public HostSyncPullBean unpackHostSyncPullBean(Parcel param1Parcel) {
            return new HostSyncPullBean(param1Parcel);
        }

        public HostSyncPullBean[] allocHostSyncPullBeanArray(int param1Int) {
            return new HostSyncPullBean[param1Int];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Calls the superclass first so BaseBean's data occupies the front of the Parcel, then appends
     * callfreq, msg and key. The whole msg subtree (MessageBean, BuffPrice, AuchorBean) is nested
     * inline at this point.
     */
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        super.writeToParcel(paramParcel, paramInt);
        paramParcel.writeInt(this.callfreq);
        paramParcel.writeParcelable(this.msg, paramInt);
        paramParcel.writeString(this.key);
    }


    public HostSyncPullBean() {}

    /**
     * Must consume the data in the same sequence as writeToParcel: the superclass part, then the
     * int, then the nested MessageBean, then the string.
     */
    protected HostSyncPullBean(Parcel paramParcel) {
        super(paramParcel);
        this.callfreq = paramParcel.readInt();
        this.msg = (MessageBean)paramParcel.readParcelable(MessageBean.class.getClassLoader());
        this.key = paramParcel.readString();
    }

}
