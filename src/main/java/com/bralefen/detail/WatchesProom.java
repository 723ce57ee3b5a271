package com.bralefen.detail;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.link.SlaveLink;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomListBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PRoomSettingDialog;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomVideoCoverView;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.party.dialog.LoadingDialog;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.ToastUtils;
import com.engine.utils.JSONUtils;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.PlayView;
import com.prinono.zego.SyncPull;
import com.prinono.zego.bean.SyncPullBean;
import com.prinono.zego.widgets.LinkVideoView;

import java.util.List;

/**
 * The party-room mode of the live room, for a live whose feed names its public room: the user's
 * room permission, then the mic seats of the room's mic layout, one LinkVideoView (with its seat
 * cover) per seat in rows under the header, kept in the gift layer's proomManager. A tap on an
 * empty seat applies for it, on a linked one opens the gift panel for its user; a seat's "more"
 * leaves one's own seat or opens another user's card with the permission. Link changes (the
 * sync's link_mic, through LiveStateBean) lay the seats out anew. MaixuManager polls the room's
 * audience while the room is in it.
 */
class WatchesProom implements ProomVideoCoverView.ProomCoverListener, LiveStateBean.OnPRoomDataChangeListener,
        SyncPull.OnSyncPullListener {

    private static final int SEATS_PER_ROW = 4;

    private final WatchesListActivity room;
    private final LinearLayout seatsView;
    private final PlayView.ProomManager seats;
    private LoadingDialog loadingDialog;
    /** The live and its public room while the room is in one, else null. */
    private String liveId;
    private String proomId;
    private PRoomPermission permission;

    WatchesProom(WatchesListActivity room, LinearLayout seatsView, PlayView giftLayer) {
        this.room = room;
        this.seatsView = seatsView;
        this.seats = giftLayer.proomManager;
    }

    boolean isActive() {
        return proomId != null;
    }

    /** Enters the public room proomId of live liveId (whose sync the room registers). */
    void enter(String liveId, final String proomId) {
        this.liveId = liveId;
        this.proomId = proomId;
        room.stateBean.setPRoomListener(this);
        SyncPull.getInstance().addListener(SyncPull.SyncPullType.LINK_MIC, this);
        MaixuManager.getInstance().startFetch(liveId, 0);
        ProomNetUtils.getRoomDetail(proomId, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean bean) {
            }

            @Override
            public void onResponse(BaseBean bean) {
                if (TextUtils.equals(proomId, WatchesProom.this.proomId)) {
                    permission = JSONUtils.fromJson(PRoomPermission.class, bean.data);
                    room.profileGroup.setPermissionAndState(permission, room.stateBean);
                    fetchLayout();
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
                if (TextUtils.equals(proomId, WatchesProom.this.proomId)) {
                    fetchLayout();
                }
            }
        });
    }

    void leave() {
        if (proomId == null) {
            return;
        }
        proomId = null;
        permission = null;
        MaixuManager.getInstance().release();
        room.stateBean.setPRoomListener(null);
        seatsView.removeAllViews();
        seats.getLinkVideoViews().clear();
        seats.getLinkAuthors().clear();
        seats.getCoverViewMap().clear();
        seats.getProomLinkInfo().getContents().clear();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void fetchLayout() {
        final String requested = proomId;
        ProomNetUtils.getMicLayout(proomId, String.valueOf(SyncPull.getInstance().getVersion(SyncPull.SyncPullType.LINK_MIC)),
                new ModelRequestListener<LiveMicLayoutBean>() {
                    @Override
                    public void onAsyncResponse(LiveMicLayoutBean bean) {
                    }

                    @Override
                    public void onResponse(LiveMicLayoutBean bean) {
                        if (TextUtils.equals(requested, proomId)) {
                            showSeats(bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String msg, LiveMicLayoutBean bean) {
                        ToastUtils.showToast(room, msg);
                    }
                });
    }

    /**
     * One seat view per seat of layout, in rows; a linked seat's user is a link author (its rank
     * the seat's number) whose cover gift flights aim at.
     */
    private void showSeats(LiveMicLayoutBean layout) {
        seatsView.removeAllViews();
        List<LinkVideoView> views = seats.getLinkVideoViews();
        views.clear();
        seats.getLinkAuthors().clear();
        seats.getCoverViewMap().clear();
        seats.getProomLinkInfo().getContents().clear();
        boolean linked = false;
        int seatHeight = room.getResources().getDimensionPixelSize(R.dimen.proom_seat_height);
        for (int i = 0; layout.contents != null && i < layout.contents.size(); i++) {
            if (i % SEATS_PER_ROW == 0) {
                seatsView.addView(new LinearLayout(room), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, seatHeight));
            }
            LinkVideoView view = new LinkVideoView(room);
            view.setSupportDrag(false);
            view.setProomListener(this);
            ((LinearLayout) seatsView.getChildAt(i / SEATS_PER_ROW)).addView(view,
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            views.add(view);
            ContentsBean seat = layout.contents.get(i);
            view.bindProomPermission(permission);
            view.bindProomContent(layout.type, seat, false, i == 0);
            AuchorBean user = seat.hasLinkUser() && seat.getContent() != null ? seat.getContent().getAuthor() : null;
            seats.getProomLinkInfo().getContents().add(user);
            if (user != null) {
                user.rank = i + 1;
                seats.getLinkAuthors().add(user);
                seats.getCoverViewMap().put(user.uid, view.getProomVideoCover());
                SlaveLink link = new SlaveLink();
                link.guest = user;
                view.setSlaveLink(link);
                linked |= TextUtils.equals(user.uid, UserUtils.getUserId());
            }
        }
        room.stateBean.setPRoomLinked(linked);
    }

    /** The settings sheet of the room, with what the user may change there. */
    void showSettings() {
        ProomNetUtils.getProomList(liveId, new ModelRequestListener<PRoomListBean>() {
            @Override
            public void onAsyncResponse(PRoomListBean bean) {
            }

            @Override
            public void onResponse(PRoomListBean bean) {
                if (isActive()) {
                    new PRoomSettingDialog(room).showSetting(bean, permission);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, PRoomListBean bean) {
                ToastUtils.showToast(room, msg);
            }
        });
    }

    /** A request of the user's, run under the loading dialog; done (a string, or 0) shows after it. */
    private ModelRequestListener<BaseBean> underLoading(final int done) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(room);
        }
        loadingDialog.show();
        return new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean bean) {
            }

            @Override
            public void onResponse(BaseBean bean) {
                loadingDialog.dismiss();
                if (done != 0) {
                    ToastUtils.showToast(room, done);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
                loadingDialog.dismiss();
                ToastUtils.showToast(room, msg);
            }
        };
    }

    @Override
    public void onLinkedSeatClick(ContentsBean contentsBean) {
        room.showGift(contentsBean.getContent().getAuthor());
    }

    /** The room's admins take the seat themselves; others join its queue. */
    @Override
    public void onEmptySeatClick(PRoomPermission permission, int index) {
        if (PRoomPermission.isAdmin(permission)) {
            ProomNetUtils.applyForMicAtPos(liveId, true, String.valueOf(index), underLoading(0));
        } else {
            ProomNetUtils.applyForMic(liveId, String.valueOf(index), false, underLoading(R.string.proom_apply_sent));
        }
    }

    @Override
    public void onMoreClick(PRoomPermission permission, LinkControlBean linkControlBean) {
        if (TextUtils.equals(linkControlBean.getUserId(), UserUtils.getUserId())) {
            ProomNetUtils.leaveLink(linkControlBean.getLinkId(), underLoading(0));
            return;
        }
        for (AuchorBean user : seats.getLinkAuthors()) {
            if (TextUtils.equals(user.uid, linkControlBean.getUserId())) {
                room.profileGroup.showAuthorDialogWithPermission(user.uid, user.display_uid, user.getVerifiedName(), user,
                        "", permission, "public_room", proomId, liveId);
            }
        }
    }

    /** Co-host video needs the streaming SDK: the seat shows its cover either way. */
    @Override
    public void onAuthorStateChanged(String uid, boolean isOffLive) {
    }

    @Override
    public boolean canShowControls() {
        return true;
    }

    /** The room shows no time of its own. */
    @Override
    public void onPRoomTimeChanged(long time) {
    }

    @Override
    public void onPRoomLinkChanged(PRoomLinkBean bean) {
        if (isActive()) {
            fetchLayout();
        }
    }

    @Override
    public void onSyncPull(SyncPullBean bean) {
        room.stateBean.onPRoomLink(bean.msg.link_mic);
    }
}
