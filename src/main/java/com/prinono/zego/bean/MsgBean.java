/*
 * Bundles a set of optional nested beans and a list of LashouSubscriptDefaultBean into one
 * Parcelable. writeToParcel and the Parcel constructor walk the fields in the same fixed order:
 * each nested bean goes through writeParcelable/readParcelable, and the list goes through
 * writeTypedList/createTypedArrayList. toString prints the fields for logging.
 */
package com.prinono.zego.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.LotterySyncBean;
import com.bralefen.bean.ProomBean;
import com.bralefen.bean.StreamBean;
import com.bralefen.bean.link.LinkInfoBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.fansgroup.bean.ClubMissionProgressBean;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.lashou.bean.ActivityIconBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.pk.competition.BattleReportBoardItemPushEntity;

import java.util.List;

public class MsgBean implements Parcelable {
    public static final Parcelable.Creator<MsgBean> CREATOR = new Parcelable.Creator<MsgBean>() {
        public MsgBean createFromParcel(Parcel param1Parcel) {
            return unpackMsgBean(param1Parcel);
        }

        public MsgBean[] newArray(int param1Int) {
            return allocMsgBeanArray(param1Int);
        }

        public MsgBean unpackMsgBean(Parcel param1Parcel) {
            return new MsgBean(param1Parcel);
        }

        public MsgBean[] allocMsgBeanArray(int param1Int) {
            return new MsgBean[param1Int];
        }
    };

    public LiveAnnouncement room_notice;
    public LinkInfoBean link;
    public LinkPkGetPkInfoBean link_pk;
    public PRoomLinkBean link_mic;
    public LotterySyncBean lottery_v2;
    public H5WanBean h5_wan;
    /**
     * Carried as a typed list, so the element CREATOR rebuilds each entry. A null list is written
     * as a -1 length and read back as null.
     */
    public List<LashouSubscriptDefaultBean> messages;
    public StreamBean stream;
    public BattleReportBoardItemPushEntity battle_report_update_rank;
    public ActivityIconBean activity_icon;
    public ProomBean proom;
    public ClubMissionProgressBean club_task;

    public MsgBean() {}

    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the Parcel layout, and the constructor below reads in the identical
     * order. Adding a field means inserting it at the same position in both.
     */
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        paramParcel.writeParcelable(this.link, paramInt);
        paramParcel.writeParcelable(this.h5_wan, paramInt);
        paramParcel.writeParcelable(this.room_notice, paramInt);
        paramParcel.writeTypedList(this.messages);
        paramParcel.writeParcelable(this.link_pk, paramInt);
        paramParcel.writeParcelable(this.stream, paramInt);
        paramParcel.writeParcelable(this.lottery_v2, paramInt);
        paramParcel.writeParcelable(this.link_mic, paramInt);
        paramParcel.writeParcelable(this.activity_icon, paramInt);
        paramParcel.writeParcelable(this.proom, paramInt);
        paramParcel.writeParcelable(this.club_task, paramInt);
    }

    /**
     * Each readParcelable gets its target type's class loader so the class name recorded by
     * writeParcelable can be resolved. A field written as null comes back null.
     */
    protected MsgBean(Parcel paramParcel) {
        this.link = (LinkInfoBean)paramParcel.readParcelable(LinkInfoBean.class.getClassLoader());
        this.h5_wan = (H5WanBean)paramParcel.readParcelable(H5WanBean.class.getClassLoader());
        this.room_notice = (LiveAnnouncement)paramParcel.readParcelable(LiveAnnouncement.class.getClassLoader());
        // Uses the element CREATOR rather than a class loader, because writeTypedList stores only
        // each element's body and a presence flag, not its class name.
        this.messages = paramParcel.createTypedArrayList(LashouSubscriptDefaultBean.CREATOR);
        this.link_pk = (LinkPkGetPkInfoBean)paramParcel.readParcelable(LinkPkGetPkInfoBean.class.getClassLoader());
        this.stream = (StreamBean)paramParcel.readParcelable(StreamBean.class.getClassLoader());
        this.lottery_v2 = (LotterySyncBean)paramParcel.readParcelable(LotterySyncBean.class.getClassLoader());
        this.link_mic = (PRoomLinkBean)paramParcel.readParcelable(PRoomLinkBean.class.getClassLoader());
        this.activity_icon = (ActivityIconBean)paramParcel.readParcelable(ActivityIconBean.class.getClassLoader());
        this.proom = (ProomBean)paramParcel.readParcelable(ProomBean.class.getClassLoader());
        this.club_task = (ClubMissionProgressBean)paramParcel.readParcelable(ClubMissionProgressBean.class.getClassLoader());
    }

    /**
     * Builds a one-line dump by string concatenation, which calls each nested bean's toString and
     * prints "null" for absent fields.
     */
    public String toString() {
        return "MsgBean{link=" + this.link + ", h5_wan=" + this.h5_wan + ", room_notice=" + this.room_notice + ", messages=" + this.messages + ", link_pk=" + this.link_pk + ", stream="+this.stream+", lottery_v2="+lottery_v2+", link_mic="+this.link_mic+", activity_icon="+this.activity_icon+", proom="+this.proom+", club_task_target="+this.club_task+"}";
    }

}
