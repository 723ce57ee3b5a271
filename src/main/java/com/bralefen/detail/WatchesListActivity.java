package com.bralefen.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.cloudcontrol.ControlProcessor;
import com.bralefen.cloudcontrol.IControlManager;
import com.bralefen.cloudcontrol.info.ControlDBInfo;
import com.bralefen.comm.chatroomresults.Result;
import com.bralefen.detail.gift.GiftHost;
import com.bralefen.detail.gift.GiftView;
import com.bralefen.detail.gift.RepeatSendHelper;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.send.GiftAnimManager;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.detail.refactor.DataSupport;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.profile.ProfileListener;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView;
import com.bralefen.gift.view.GiftBroadcastView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.h5plugin.H5PluginListener;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.h5plugin.PopupViewObserver;
import com.bralefen.h5plugin.bean.WebAppData;
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lashou.view.buff.BuffGiftView;
import com.bralefen.main.MainActivity;
import com.bralefen.main.liveroomkeybroaddialog.LiveRoomKeyBroadDialog;
import com.bralefen.main.message.chatlist.ChatSessionListActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.play.BralefenPlayView;
import com.bralefen.push.chat.spannablehelper.ChatSpannableHelper;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.HostLevelView;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.prinono.zego.HotWordsPopMenu;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayBottomView;
import com.prinono.zego.PlayView;
import com.prinono.zego.SyncPull;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The live room: plays the live stream in a BralefenPlayView under the room's header (title,
 * anchor, the anchor's level, the host's buff). While open it is a member of the live's chat room
 * (PushInitManager) and shows each message as a chat line; gift messages go to the gift layer
 * (GiftAnimManager on the PlayView) and, with effects, to the big gift queue; member joins to the
 * entrance banner. It registers the live with SyncPull. A bare "liveid" extra is looked up first
 * (DataSupport). The room can be minimised to the floating WatchesMinimizeView.
 * The viewer's controls are on the bottom bar (PlayBottomView): the gift panel (GiftView), the
 * comment input (LiveRoomKeyBroadDialog with EditInputView), the hot words of the cloud control,
 * the "more" panel of H5 plugins (WatchMoreWanView, whose pages open in H5PluginManager's web
 * layer) and leaving the room. A tap on the anchor or on a chat line's user opens the user's card.
 * A live whose feed names its public room is a party room (WatchesProom): its mic seats show under
 * the header, the bar takes the party layout, whose "more" opens the room's settings and whose
 * message button the message list, and a seat's user is the gift panel's target.
 */
public class WatchesListActivity extends Activity implements DataSupport.OnGetFeedInfoListener {

    private static final String TAG = "WatchesListActivity";

    public static final String EXTRA_FEED = "feed";
    public static final String EXTRA_LIVE_ID = "liveid";
    public static final String EXTRA_FROM = "from";

    /** True between onCreate and onDestroy. */
    public static boolean isActive;
    /** True while the room is in the foreground. */
    public static boolean isShowing;

    private LiveFeed feed;
    final LiveStateBean stateBean = new LiveStateBean();
    private final DataSupport dataSupport = new DataSupport();
    private BralefenPlayView playView;
    private TextView stateView;
    private PlayView giftLayer;
    private GiftAnimManager giftAnimManager;
    private BigGiftWrapper bigGiftWrapper;
    private TuhaoEnterView tuhaoEnterView;
    private HostLevelView anchorLevelView;
    private BuffGiftView buffGiftView;
    WatchProfileGroup profileGroup;
    private ArrayAdapter<CharSequence> chatAdapter;
    /** The messages of chatAdapter's lines, in the same order. */
    private final List<BaseChat> chats = new ArrayList<BaseChat>();
    private GiftView giftView;
    private PlayBottomView bottomView;
    /** The party-room mode, in a live whose feed names its public room. */
    private WatchesProom proom;
    private WatchMoreWanView moreView;
    /** Null where the H5 plugins are not supported (signed out). */
    private H5PluginManager h5PluginManager;
    private LiveRoomKeyBroadDialog commentDialog;
    private EditInputView inputView;
    /** The live whose chat room and sync the room has joined. */
    private String joinedLiveId;
    private boolean minimized;

    public static class WatchIntent {
        /**
         * Opens the room on feed. position, tag and type describe where in a list the feed was
         * picked; worldGift, jumpMain and subTag are passed through to the room.
         */
        public static void start(Context context, LiveFeed feed, String from, int position, String tag, int type,
                String worldGift, boolean newTask, int jumpMain, String subTag) {
            Intent intent = new Intent(context, WatchesListActivity.class);
            intent.putExtra(EXTRA_FEED, feed);
            intent.putExtra(EXTRA_FROM, from);
            intent.putExtra("position", position);
            intent.putExtra("tag", tag);
            intent.putExtra("type", type);
            intent.putExtra("wolrd_gift", worldGift);
            intent.putExtra("jumpmain", jumpMain);
            intent.putExtra("subtag", subTag);
            if (newTask || !(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        // The minimised widget reaches the room through the manager (close, expanded state).
        WatchesMinimizeManager.Companion.getInstance().setListActivity(this);
        setContentView(R.layout.activity_watches_list);
        playView = (BralefenPlayView) findViewById(R.id.watches_play_view);
        stateView = (TextView) findViewById(R.id.watches_state);
        giftLayer = (PlayView) findViewById(R.id.watches_gift_layer);
        giftAnimManager = GiftAnimManager.create(giftLayer);
        proom = new WatchesProom(this, (LinearLayout) findViewById(R.id.watches_proom_seats), giftLayer);
        bigGiftWrapper = new BigGiftWrapper((BigGiftView) findViewById(R.id.watches_big_gift),
                (GiftBroadcastView) findViewById(R.id.watches_gift_banner),
                (VoteSurface) findViewById(R.id.watches_vote_surface));
        anchorLevelView = (HostLevelView) findViewById(R.id.watches_anchor_level);
        buffGiftView = (BuffGiftView) findViewById(R.id.watches_buff);
        BuffGiftManager.getInstance().setBuffGiftView(buffGiftView);
        profileGroup = new WatchProfileGroup(new ProfileListener() {
            @Override
            public void onNickSelected(String nick) {
                showComment("@" + nick + " ");
            }

            /** Asked only from a card opened with a host uid, which this room never gives. */
            @Override
            public void onUserKicked(String uid) {
            }
        });
        profileGroup.setActivity(this);
        tuhaoEnterView = (TuhaoEnterView) findViewById(R.id.watches_tuhao_enter);
        tuhaoEnterView.setLiveBottomMargin();
        // Creates the entrance's MountsManager, which fetches and times the mounts; the room has
        // no mount view of its own for the callback to hide.
        tuhaoEnterView.setMountCallBack(null);
        tuhaoEnterView.setTuhaoClickListener(new TuhaoEnterView.TuhaoEnterClickListener() {
            @Override
            public void onTuhaoClick(AuchorBean auchorBean) {
                showUserCard(auchorBean);
            }
        });
        chatAdapter = new ArrayAdapter<CharSequence>(this, R.layout.watches_chat_item);
        ListView chatList = (ListView) findViewById(R.id.watches_chat);
        chatList.setAdapter(chatAdapter);
        chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (chats.get(position) instanceof BaseChatText) {
                    showUserCard(((BaseChatText) chats.get(position)).mAuthorBean);
                }
            }
        });
        findViewById(R.id.watches_anchor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileGroup.showUserCard(feed.author);
            }
        });
        initControls();
        findViewById(R.id.watches_minimize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minimize();
            }
        });
        dataSupport.setFeedInfoListener(this);
        EventBusManager.getInstance().getChatBus().register(this);
        openFeed(getIntent());
    }

    /** The bottom bar, the gift panel, the hot words and the H5 plugins' "more" panel. */
    private void initControls() {
        bottomView = (PlayBottomView) findViewById(R.id.watches_bottom);
        bottomView.updateLiveLayout(false, false, false, false, true, false);
        bottomView.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_present_gift:
                    case R.id.btn_present_gift_buff:
                        giftView.show(feed, giftAnimManager);
                        break;
                    case R.id.btn_comment:
                        showComment(null);
                        break;
                    case R.id.btn_more:
                        showMore();
                        break;
                    case R.id.hot_words:
                        showHotWords(v);
                        break;
                    case R.id.btn_live_close:
                        tryExit(true);
                        break;
                    case R.id.btn_proom_more:
                        proom.showSettings();
                        break;
                    case R.id.btn_msg:
                        startActivity(new Intent(WatchesListActivity.this, ChatSessionListActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
        giftView = (GiftView) findViewById(R.id.watches_gift_view);
        GiftHost giftHost = new GiftHost();
        // A combo's taps count up on the gift layer.
        giftHost.repeatSendHelper = new RepeatSendHelper() {
            @Override
            public void onRepeatSend(ChatGift gift, GiftModel giftModel, int type, JSONObject welfareJSONobject,
                                     JSONObject originResult) {
                try {
                    giftAnimManager.sendGift(gift, giftModel, 0, null, new JSONObject().put("isRepeat", true).put("sendNum", 1));
                } catch (JSONException e) {
                    LivingLog.error(TAG, "combo " + e);
                }
            }
        };
        giftView.setGiftHost(giftHost);
        giftView.setGiftSendCallback(new GiftView.GiftSendCallback() {
            @Override
            public void onGiftSent(ChatGift gift, GiftModel giftModel) {
                if (!giftModel.isSupportRepeatSendGift()) {
                    giftAnimManager.sendGift(gift, giftModel, 0, null, null);
                }
            }

            @Override
            public void onSendFinished(GiftModel giftModel, int result, String msg) {
            }
        });
        // The words of the hot-words menu come from the cloud control.
        ControlManager.getInstance().requestControl(IControlManager.hotWordsListConfig, new ControlProcessor() {
            @Override
            public void onControlInfo(ControlDBInfo info) {
                if (info != null) {
                    PreferenceManager.setHotWords(info.value);
                }
            }
        });
        moreView = (WatchMoreWanView) findViewById(R.id.watches_more);
        moreView.setOnWanClickListener(new WatchMoreWanView.OnWanClickListener() {
            @Override
            public void onItemClick(View clickedView, WebAppWatchLiveItemBean item) {
                hideMore();
                h5PluginManager.loadPage(item.url);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }
        });
        if (H5PluginManager.isSupported()) {
            h5PluginManager = new H5PluginManager(this);
            h5PluginManager.initWebView((RelativeLayout) findViewById(R.id.watches_root),
                    (LinearLayout) findViewById(R.id.watches_h5_parent), new H5PluginListener() {
                        @Override
                        public void showWatchLiveList(List<WebAppWatchLiveItemBean> watchLiveList, String config, String pushExtra, String roomId) {
                        }

                        @Override
                        public void hide() {
                            hideMore();
                        }

                        @Override
                        public void setPlayerRect(String rectname, int x, int y, int w, int h) {
                        }

                        @Override
                        public HashMap<String, Rect> getRectMap() {
                            return null;
                        }

                        @Override
                        public void setTouchRects(ArrayList<Rect> list) {
                        }

                        @Override
                        public void loadUrl(String url) {
                            h5PluginManager.loadPage(url);
                        }

                        @Override
                        public void loadPage(int page, String url) {
                        }

                        @Override
                        public void resume() {
                        }

                        @Override
                        public void openWebApp(WebAppData data, String topApp, String leftTopApp, String topApps) {
                            moreView.setData(data);
                        }

                        @Override
                        public void callJsFunction(String functionName, String appId) {
                        }

                        @Override
                        public void onPageFinished() {
                        }

                        @Override
                        public void onTokenChanged(String token) {
                            moreView.setH5Token(token);
                        }

                        @Override
                        public void showWanPopup() {
                            showMore();
                        }

                        @Override
                        public void onPlayViewLayout(String uid, int left, int top, int right, int bottom) {
                        }
                    });
            moreView.setObserver(new PopupViewObserver() {
                @Override
                public void show(String popupName) {
                    h5PluginManager.notifyPopViewChange(popupName, true);
                }

                @Override
                public void dismiss(String popupName) {
                    h5PluginManager.notifyPopViewChange(popupName, false);
                }
            });
        }
    }

    /** Opens the gift panel for target, a party room's seat user. */
    void showGift(AuchorBean target) {
        giftView.show(feed, giftAnimManager);
        giftView.setTargetUser(target);
    }

    /** Opens the comment input, with text in it when given (e.g. "@nick " from a user's card). */
    private void showComment(String text) {
        if (commentDialog == null) {
            inputView = new EditInputView(this);
            inputView.setOnSendListener(new EditInputView.OnSendListener() {
                @Override
                public void onSend(String comment) {
                    sendComment(comment);
                }
            });
            commentDialog = new LiveRoomKeyBroadDialog(this, inputView);
        }
        if (text != null) {
            inputView.getEditText().setText(text);
            inputView.getEditText().setSelection(text.length());
        }
        commentDialog.showInMode(LiveRoomKeyBroadDialog.MODE_KEYBOARD);
    }

    /** A comment goes to the live's chat room, which hands it back to every member as a chat line. */
    private void sendComment(String text) {
        if (joinedLiveId == null) {
            return;
        }
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("type", "9");
        params.put("text", text);
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        try {
            params.put("extends", new JSONObject().put("sender", JSBridgeUtil.authorToJson(UserUtils.getCurrentUser())).toString());
        } catch (JSONException e) {
            LivingLog.error(TAG, "comment " + e);
        }
        PushInitManager.getInstance().sendChatRoomMessage(joinedLiveId, params);
    }

    private void showHotWords(View anchor) {
        HotWordsPopMenu menu = new HotWordsPopMenu(this);
        menu.setClickListener(new HotWordsPopMenu.HotWordsPopMenuClick() {
            @Override
            public void onWordClick(String word) {
                sendComment(word);
            }

            @Override
            public void onDismiss2() {
            }
        });
        menu.showAt(anchor, HotWordsPopMenu.POS_ABOVE);
    }

    /** The "more" panel lists the H5 plugins of the live's author. */
    private void showMore() {
        if (h5PluginManager == null) {
            return;
        }
        moreView.setVisibility(View.VISIBLE);
        moreView.show();
        h5PluginManager.loadWatchData(feed.getAuthorId(), feed.relateid, false, false, false);
    }

    private void hideMore() {
        moreView.hide(true);
        moreView.setVisibility(View.GONE);
    }

    /** Back closes the gift panel or the "more" panel first. */
    @Override
    public void onBackPressed() {
        if (giftView.isShowing()) {
            giftView.setShowing(false);
            return;
        }
        if (moreView.getVisibility() == View.VISIBLE) {
            hideMore();
            return;
        }
        super.onBackPressed();
    }

    private void showUserCard(AuchorBean user) {
        if (user != null) {
            profileGroup.showAuthorDialog(user.uid, user.display_uid, user.getVerifiedName(), user, "");
        }
    }

    /**
     * A new live opens in this room; an intent without one (the minimised widget's) only brings
     * the room back.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra(EXTRA_FEED) || intent.hasExtra(EXTRA_LIVE_ID)) {
            setIntent(intent);
            leaveRoom();
            chatAdapter.clear();
            chats.clear();
            openFeed(intent);
        }
    }

    private void openFeed(Intent intent) {
        feed = intent.getParcelableExtra(EXTRA_FEED);
        stateBean.reset();
        if (feed != null) {
            enterRoom();
            return;
        }
        String liveId = intent.getStringExtra(EXTRA_LIVE_ID);
        if (TextUtils.isEmpty(liveId)) {
            finish();
            return;
        }
        // Only the live id is known: the room shows once the feed is fetched.
        feed = new LiveFeed();
        feed.relateid = liveId;
        stateBean.liveId = liveId;
        dataSupport.requestFeedInfo(liveId, false);
    }

    @Override
    public void onFeedInfoStart() {
        stateView.setText(R.string.watches_connecting);
    }

    @Override
    public void onFeedInfoReceived(BaseFocusFeed baseFeed, String relateId, boolean showMember) {
        if (!TextUtils.equals(relateId, feed.relateid)) {
            return;
        }
        if (baseFeed instanceof LiveFeed) {
            feed = (LiveFeed) baseFeed;
            enterRoom();
        } else {
            stateView.setText(R.string.watches_live_ended);
        }
    }

    @Override
    public void onFeedInfoFailed(int errno, String error, boolean showMember) {
        stateView.setText(error);
    }

    /** Shows the live's header, joins its chat room and sync, and plays its stream. */
    private void enterRoom() {
        AuchorBean anchor = feed.author;
        stateBean.feed = feed;
        stateBean.liveId = feed.relateid;
        stateBean.anchor = anchor;
        giftLayer.liveInfo = feed;
        profileGroup.setLiveFeed(feed);
        moreView.setRelateId(feed.relateid);
        moreView.setAuthorId(feed.getAuthorId());
        ((TextView) findViewById(R.id.watches_title)).setText(feed.title);
        ((TextView) findViewById(R.id.watches_anchor)).setText(anchor != null ? anchor.nickname : null);
        anchorLevelView.setLevel(anchor != null ? anchor.charmlevel : 0);
        if (anchor != null) {
            ChatJsonUtils.putAuchorBean(feed.relateid, anchor);
            BuffGiftManager.getInstance().setHostUid(anchor.uid);
        }
        if (!TextUtils.isEmpty(feed.title)) {
            ChatLocalTips tip = new ChatLocalTips();
            tip.type = -102;
            tip.text = feed.title;
            showChat(tip);
        }
        joinedLiveId = feed.relateid;
        PushInitManager.getInstance().joinChatRoom(joinedLiveId, !UserUtils.isLoggedIn());
        Map<String, Long> versions = new HashMap<String, Long>();
        versions.put(SyncPull.SyncPullType.LINK, 0L);
        versions.put(SyncPull.SyncPullType.STREAM, 0L);
        // A party room lays out its mic seats and follows their links; its bar has the room's "more".
        if (!TextUtils.isEmpty(stateBean.getPublicRoom())) {
            versions.put(SyncPull.SyncPullType.LINK_MIC, 0L);
            proom.enter(joinedLiveId, stateBean.getPublicRoom());
            bottomView.updateFullLayout(false, false);
        } else {
            bottomView.updateLiveLayout(false, false, false, false, true, false);
        }
        SyncPull.getInstance().updateVersions(joinedLiveId, versions);
        play();
    }

    private void play() {
        stateView.setText(R.string.watches_connecting);
        playView.setOnPlayStateListener(new BralefenPlayView.OnPlayStateListener() {
            @Override
            public void onPlayInfo() {
                stateBean.setReady(true);
                stateView.setText(null);
            }

            @Override
            public void onPlayEvent() {
            }

            @Override
            public void onCompletion() {
                stateBean.setReady(false);
                stateView.setText(R.string.watches_live_ended);
            }

            @Override
            public void onSeekComplete() {
            }

            @Override
            public void onBufferingStart() {
            }

            @Override
            public void onBufferingStop() {
            }

            @Override
            public void onProgressChanged(int playMs, int durationMs) {
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
            }

            @Override
            public void onError(int what, int extra) {
                stateBean.setReady(false);
                stateView.setText(R.string.watches_play_failed);
            }
        });
        // A live stream is named by its id; there is no separate pull address in the feed.
        playView.setVideoInfo(feed.relateid, feed.relateid);
        playView.startPlayback();
    }

    /** A message of a chat room, handed on by the push channel; only this live's are read. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatRoomResult(Result result) {
        if (TextUtils.isEmpty(result.content) || !TextUtils.equals(result.room, joinedLiveId)) {
            return;
        }
        BaseChat chat = ChatJsonUtils.parseChat(result.room, result.sender, result.content);
        if (chat == null) {
            return;
        }
        showChat(chat);
        if (chat instanceof ChatGift) {
            onGift((ChatGift) chat);
        } else if (chat instanceof ChatJoinQuit && chat.type != 193) {
            onJoin(((ChatJoinQuit) chat).mAuthorBean);
        }
    }

    /** A party room's link change, pushed (types 163-172) on the net bus, which is the chat bus. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPRoomLink(PRoomLinkBean bean) {
        stateBean.onPRoomLink(bean);
    }

    private void showChat(BaseChat chat) {
        SpannableStringBuilder line = ChatSpannableHelper.buildChatLine(chat);
        if (chat instanceof BaseChatText) {
            ((BaseChatText) chat).mChatText = line;
        }
        if (line != null) {
            chats.add(chat);
            chatAdapter.add(line);
        }
    }

    /**
     * Every gift goes to the gift layer (a public-room gift once per receiver); one with effects
     * also to the big gift queue, and a buff gift starts the host's buff countdown. A gift without
     * its relative info (combo, effects) has only its chat line.
     */
    private void onGift(ChatGift gift) {
        GiftRelativeInfo relativeInfo = gift.mGiftBean.relativeInfo;
        if (relativeInfo == null) {
            return;
        }
        List<ChatGift> perReceiver = ChatGift.parseListChatGift(gift);
        if (perReceiver == null) {
            giftAnimManager.onGiftMessage(gift);
        } else {
            for (ChatGift one : perReceiver) {
                giftAnimManager.onGiftMessage(one);
            }
        }
        if (relativeInfo.isSupportEffectGift()) {
            bigGiftWrapper.enqueueGift(gift);
        }
        if (relativeInfo.property != null && !TextUtils.isEmpty(relativeInfo.property.buff_type)
                && gift.buff_total_endtime > 0) {
            BuffGiftView.BuffInfo buff = new BuffGiftView.BuffInfo();
            buff.buff_type = relativeInfo.property.buff_type;
            buff.endtime = gift.buff_total_endtime;
            buffGiftView.setTime(gift.time);
            buffGiftView.setBuffInfo(buff);
        }
    }

    /** A member's entrance; the viewer's own join tells whether the viewer entered invisibly. */
    private void onJoin(AuchorBean user) {
        if (TextUtils.equals(user.uid, UserUtils.getUserId())) {
            NobleInvisibleHelper.setInvisibleActive(user.noble != null && user.noble.mystery_online);
        }
        tuhaoEnterView.enqueue(user);
    }

    /**
     * Keeps the room (its stream and chat room) running behind the home screen, which shows the
     * floating widget with the room's info (BaseApplication.refreshMinimizeView).
     */
    private void minimize() {
        AuchorBean anchor = feed.author;
        WatchesMinimizeManager.Companion.getInstance().setInfoFields(feed.relateid,
                anchor != null && anchor.avatar != null ? anchor.avatar : "",
                anchor != null ? anchor.getVerifiedName() : "", feed.title != null ? feed.title : "");
        minimized = true;
        startActivity(new MainActivity.MainIntent().buildIntent(this).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    private void leaveRoom() {
        if (joinedLiveId != null) {
            PushInitManager.getInstance().quitChatRoom(joinedLiveId);
            ChatJsonUtils.removeAuchorBean(joinedLiveId);
            SyncPull.getInstance().stop();
            proom.leave();
            joinedLiveId = null;
        }
        dataSupport.cancelAll();
    }

    public LiveFeed getFeed() {
        return feed;
    }

    /** True once the stream shows pictures. */
    public boolean isLiveStateReady() {
        return stateBean.getReady();
    }

    /** True while the room runs minimised behind other screens. */
    public boolean isMinimizedState() {
        return minimized;
    }

    /** Leaves the room; true when it was closed. */
    public boolean tryExit(boolean force) {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowing = true;
        minimized = false;
        if (h5PluginManager != null) {
            h5PluginManager.notifyHostResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowing = false;
        if (h5PluginManager != null) {
            h5PluginManager.notifyHostPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        EventBusManager.getInstance().getChatBus().unregister(this);
        leaveRoom();
        dataSupport.release();
        bigGiftWrapper.destroy();
        tuhaoEnterView.release();
        profileGroup.release();
        playView.release();
        if (h5PluginManager != null) {
            h5PluginManager.onHostDestroy();
        }
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
    }
}
