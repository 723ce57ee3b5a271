package com.bralefen.detail;

import static com.bralefen.detail.gift.GiftTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.minimize.WatchesMinimizeService;
import com.bralefen.detail.minimize.WatchesMinimizeView;
import com.bralefen.dispatch.ActivityH5Dispatch;
import com.bralefen.gift.view.GiftBroadcastView;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.live.OpenAppNoticeDialog;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.main.MainActivity;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.FileUtilsLite;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AccountRoutes;
import standin.ApiStandIn;
import standin.ControlRoutes;
import standin.LinkRoutes;
import standin.PushStandIn;
import standin.SyncRoutes;

/**
 * The live room as the app opens it, with the API and push stand-ins: what is said, given and who
 * enters in its chat room, a bare live id, and the minimised room.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchesListActivityTest {

    private BaseApplication app;
    private ApiStandIn api;
    private PushStandIn push;
    private ActivityController<MainActivity> home;
    private ActivityController<WatchesListActivity> room;

    @Before
    public void setUp() throws Exception {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        List<String> denied = new PermissionManager().getDeniedPermissions(app);
        shadowOf(app).grantPermissions(denied.toArray(new String[0]));
        api = ApiStandIn.start();
        api.useAsProxy();
        push = PushStandIn.start();
        push.useAsPushServer();
        app.initBaseApplication(); // what the cover screen calls once permissions are settled
        home = Robolectric.buildActivity(MainActivity.class).setup();
        LinkRoutes.addFeed(api, new JSONObject("{\"type\":1,\"author\":{\"uid\":\"a1\",\"nickname\":\"小北\",\"charmlevel\":12},"
                + "\"feed\":{\"relateid\":\"live-1\",\"title\":\"夜聊\"}}"));
    }

    @After
    public void tearDown() {
        if (room != null) {
            room.pause().stop().destroy();
        }
        PushInitManager.getInstance().stop();
        BaseDeepLinkManager.deepLinkFrom = null;
        push.stop();
        api.stop();
    }

    /** Follows the screens the link opens, as the system would start them, up to the room. */
    private WatchesListActivity open(Intent intent) throws Exception {
        for (int hop = 0; hop < 4; hop++) {
            if (intent.getComponent() == null) {
                intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (screen == WatchesListActivity.class) {
                room = Robolectric.buildActivity(WatchesListActivity.class, intent).setup();
                return room.get();
            }
            Robolectric.buildActivity(screen, intent).setup();
            intent = nextStarted();
        }
        throw new AssertionError("no room opened");
    }

    private Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private WatchesListActivity openLink(String link) throws Exception {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse("streamapp://streamapp.example/goto/" + link)));
    }

    /** Opens the room of live by deep link, once the app's push channel has joined its chat room. */
    private WatchesListActivity joined(String live) throws Exception {
        WatchesListActivity watches = openLink("live?liveid=" + live);
        await(() -> push.members(live) > 0);
        return watches;
    }

    private void say(String uid, int type, String text, JSONObject ext) throws Exception {
        say("live-1", uid, type, text, ext);
    }

    private void say(String room, String uid, int type, String text, JSONObject ext) throws Exception {
        await(() -> push.members(room) > 0);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", String.valueOf(type));
        params.put("text", text);
        params.put("extends", ext.toString());
        assertEquals(1, push.say(room, uid, params));
    }

    /** Signs a new user with nickname in, as a sign-in would leave the app; returns the uid. */
    private String signedIn(String nickname) {
        String uid = AccountRoutes.addUser(api, "139" + (10000000 + nickname.hashCode() % 10000000), "secret1", nickname);
        AuchorMeBean bean = new AuchorMeBean();
        bean.uid = uid;
        bean.nickname = nickname;
        bean.token = api.signIn(uid);
        UserUtils.updateUserInfo(bean);
        return uid;
    }

    private static JSONObject user(String uid, String name) throws Exception {
        return new JSONObject().put("uid", uid).put("nickname", name).put("level", 8);
    }

    private List<String> chatLines(int count) throws Exception {
        final ListAdapter lines = ((ListView) room.get().findViewById(R.id.watches_chat)).getAdapter();
        await(() -> lines.getCount() >= count);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < lines.getCount(); i++) {
            texts.add(lines.getItem(i).toString());
        }
        return texts;
    }

    @Test
    public void othersSpeakAndJoinAsChatLines() throws Exception {
        openLink("live?liveid=live-1");

        say("u2", 9, "你好", new JSONObject().put("sender", user("u2", "Bob")));
        say("u3", 9, "hi", new JSONObject().put("sender", user("u3", "Cat")));
        say("u4", 10, "", user("u4", "Dan"));
        say("u5", 77, "?", user("u5", "Eve")); // a kind the room does not read
        say("u2", 9, "", new JSONObject().put("sender", user("u2", "Bob")));

        List<String> lines = chatLines(5);
        assertEquals(app.getString(R.string.chat_local_tip_live_theme, "夜聊"), lines.get(0));
        assertEquals("Bob 你好", lines.get(1));
        assertEquals("Cat hi", lines.get(2));
        assertEquals("欢迎Dan进入房间", lines.get(3));
        // An empty text leaves the sender's name alone on the line.
        assertEquals("Bob ", lines.get(4));
        assertEquals(5, lines.size());

        // While open the room syncs its live's link and stream; on exit it leaves the chat room.
        await(() -> !SyncRoutes.calls(api).isEmpty());
        Map<String, String> sync = SyncRoutes.calls(api).get(0);
        assertEquals("live-1", sync.get("key"));
        assertTrue(sync.get("type").contains("link") && sync.get("type").contains("stream"));
        room.pause().stop().destroy();
        room = null;
        await(() -> push.members("live-1") == 0);
    }

    @Test
    public void giftsShowAsLinesAndABigGiftAsTheBanner() throws Exception {
        WatchesListActivity watches = openLink("live?liveid=live-1");
        JSONObject rose = new JSONObject("{\"giftid\":\"g1\",\"giftname\":\"玫瑰\",\"icon\":\"http://img.example/rose.png\","
                + "\"relativeInfo\":{\"repeatId\":\"r1\",\"repeatNum\":1,\"property\":{\"repeatGift\":1}}}");
        JSONObject car = new JSONObject("{\"giftid\":\"g9\",\"giftname\":\"跑车\",\"amount\":1,"
                + "\"relativeInfo\":{\"property\":{\"effectGift\":1,\"buff_type\":\"b1\"}}}");
        JSONObject toAnchor = new JSONObject().put("sender", user("u2", "Bob")).put("receiver", user("a1", "小北"));

        say("u2", 30, "", new JSONObject(toAnchor.toString()).put("giftinfo", rose));
        rose.getJSONObject("relativeInfo").put("repeatNum", 2);
        say("u2", 30, "", new JSONObject(toAnchor.toString()).put("giftinfo", rose));
        say("u2", 30, "", new JSONObject(toAnchor.toString()).put("giftinfo", car).put("buff_total_endtime", 90));

        List<String> lines = chatLines(4);
        String sent = app.getString(R.string.chat_sent);
        assertEquals("Bob " + sent + "玫瑰", lines.get(2));
        assertEquals("Bob " + sent + app.getString(R.string.chat_one) + "跑车", lines.get(3));
        GiftBroadcastView banner = watches.findViewById(R.id.watches_gift_banner);
        await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.gift_send_gift, "Bob", "跑车"), banner.getGiftText());
        TextView buff = watches.findViewById(R.id.watches_buff);
        assertEquals(View.VISIBLE, buff.getVisibility());
        assertEquals("01:30", buff.getText().toString());
    }

    @Test
    public void giftsFromThePanelArePaidAndSaidUntilTheBalanceIsTooLow() throws Exception {
        String me = signedIn("Me");
        AccountRoutes.deposit(api, me, 25);
        WatchesListActivity watches = joined("live-1");

        watches.findViewById(R.id.btn_present_gift).performClick();
        View panel = watches.findViewById(R.id.watches_gift_view);
        LinearLayout tabs = panel.findViewById(R.id.gift_view_tabs);
        await(() -> tabs.getChildCount() == 4);
        // The stand-in's tabs after the welfare one, then the backpack; its balance.
        assertEquals("热门", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("趣味", ((TextView) tabs.getChildAt(2)).getText().toString());
        TextView balance = panel.findViewById(R.id.gift_view_blood_count);
        await(() -> "25".equals(balance.getText().toString()));

        // The hot tab's rose (10) is chosen: two taps in a row make one combo.
        View send = panel.findViewById(R.id.gift_view_circle_send);
        send.performClick();
        await(() -> "15".equals(balance.getText().toString()));
        send.performClick();
        await(() -> "5".equals(balance.getText().toString()));
        List<String> lines = chatLines(3);
        String sent = app.getString(R.string.chat_sent);
        assertEquals("Me " + sent + "rose", lines.get(1));
        assertEquals(lines.get(1), lines.get(2));

        // Too low a balance: the app's recharge tip, nothing taken, nothing said.
        send.performClick();
        await(() -> app.getString(R.string.gift_recharge_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, AccountRoutes.balance(api, me));
        assertEquals(3, chatLines(3).size());
    }

    @Test
    public void backpackItemsAreUsedUntilNoneIsLeft() throws Exception {
        signedIn("Me");
        WatchesListActivity watches = openLink("live?liveid=live-1");
        watches.findViewById(R.id.btn_present_gift).performClick();
        LinearLayout tabs = watches.findViewById(R.id.gift_view_tabs);
        await(() -> tabs.getChildCount() == 4);
        tabs.getChildAt(3).performClick();
        ViewGroup grid = (ViewGroup) ((ViewGroup) watches.findViewById(R.id.gift_view_backpack_container)).getChildAt(0);
        // The stand-in's rename card (3 left) and speaker (1 left).
        await(() -> grid.getChildCount() == 2);
        View use = watches.findViewById(R.id.gift_view_backpack_use);
        cell(grid, "rename card").performClick();
        use.performClick();
        await(() -> "2".equals(((TextView) cell(grid, "rename card").findViewById(R.id.backpack_item_surplus)).getText().toString()));

        cell(grid, "speaker").performClick();
        use.performClick();
        await(() -> cell(grid, "speaker").findViewById(R.id.backpack_item_surplus).getVisibility() == View.INVISIBLE);
        cell(grid, "speaker").performClick();
        use.performClick();
        await(() -> "no speaker left".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void commentsWithEmojiFromThePanelComeBackAsChatLines() throws Exception {
        signedIn("Me");
        WatchesListActivity watches = joined("live-1");
        watches.findViewById(R.id.btn_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText text = input.findViewById(R.id.edit_input_text);
        View send = input.findViewById(R.id.edit_input_send);

        send.performClick(); // empty: not sent
        text.setText("hello");
        send.performClick();
        // The emoji panel takes the keyboard's place; its first page starts with [微笑], [大笑].
        input.findViewById(R.id.edit_input_emoji).performClick();
        assertEquals(View.VISIBLE, input.findViewById(R.id.edit_input_panel).getVisibility());
        ViewGroup pager = input.findViewById(R.id.emoji_pager);
        await(() -> pager.getChildCount() > 0);
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        text.setText("nice");
        text.setSelection(4);
        page.getChildAt(0).performClick();
        page.getChildAt(1).performClick();
        send.performClick();

        List<String> lines = chatLines(3);
        assertEquals("Me hello", lines.get(1));
        assertEquals("Me nice[微笑][大笑]", lines.get(2));
        assertEquals(3, lines.size());
        ListView list = watches.findViewById(R.id.watches_chat);
        assertEquals("Me nice\uD83D\uDE42\uD83D\uDE04",
                ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
    }

    @Test
    public void aHotWordOfTheCloudControlIsSentAsAComment() throws Exception {
        ControlRoutes.setConfig(api, "hot_words_list_config", "主播好/666", 3600);
        signedIn("Me");
        WatchesListActivity watches = joined("live-1");
        await(() -> "主播好/666".equals(PreferenceManager.getHotWords()));

        watches.findViewById(R.id.hot_words).performClick();
        LinearLayout words = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.hotwords_layout);
        assertEquals("主播好", ((TextView) words.getChildAt(0)).getText().toString());
        words.getChildAt(2).performClick();
        assertEquals("Me 666", chatLines(2).get(1));
    }

    @Test
    public void morePanelListsThePluginsAndOpensOneInThePluginLayer() throws Exception {
        signedIn("Me");
        WatchesListActivity watches = openLink("live?liveid=live-1");
        watches.findViewById(R.id.btn_more).performClick();
        ViewGroup plugins = watches.findViewById(R.id.rv_wan_actions);
        await(() -> plugins.getChildCount() == 2);
        assertEquals("砸蛋", ((TextView) plugins.getChildAt(0).findViewById(R.id.tv_action_name)).getText().toString());

        plugins.getChildAt(1).performClick();
        assertEquals(View.GONE, watches.findViewById(R.id.watches_more).getVisibility());
        WebView layer = (WebView) ((ViewGroup) watches.findViewById(R.id.watches_h5_parent)).getChildAt(0);
        await(() -> shadowOf(layer).getLastLoadedUrl() != null);
        assertTrue(shadowOf(layer).getLastLoadedUrl(), shadowOf(layer).getLastLoadedUrl().startsWith("https://h5.live.example/plugin/turntable?"));

        watches.findViewById(R.id.btn_live_close).performClick();
        assertTrue(watches.isFinishing());
    }

    @Test
    public void cardsOfTheAnchorAndOfAChatLinesUserFollowAndReport() throws Exception {
        String me = signedIn("Me");
        String anchor = AccountRoutes.addUser(api, "13900002222", "secret1", "Ann");
        String bob = AccountRoutes.addUser(api, "13900003333", "secret1", "Bob");
        LinkRoutes.addFeed(api, new JSONObject().put("type", 1).put("author", user(anchor, "Ann"))
                .put("feed", new JSONObject("{\"relateid\":\"live-2\",\"title\":\"歌会\"}")));
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        WatchesListActivity watches = openLink("live?liveid=live-2");

        watches.findViewById(R.id.watches_anchor).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        TextView name = card.findViewById(R.id.username_tv);
        TextView follow = card.findViewById(R.id.user_follow_tv);
        await(() -> "Ann".equals(name.getText().toString()) && "关注".equals(follow.getText().toString()));
        card.findViewById(R.id.layout_focus).performClick();
        await(() -> AccountRoutes.follows(api, me, anchor) && "已关注".equals(follow.getText().toString()));
        // Notifications are off: following an anchor asks to turn them on.
        assertTrue(ShadowDialog.getLatestDialog() instanceof OpenAppNoticeDialog);

        card.findViewById(R.id.tv_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.report_1).performClick();
        await(() -> !AccountRoutes.reports(api).isEmpty());
        assertEquals(anchor, AccountRoutes.reports(api).get(0).getString("uid"));
        // "Say" addresses the anchor in the comment input.
        card.findViewById(R.id.layout_say).performClick();
        assertEquals("@Ann ", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_input_text)).getText().toString());

        // A tap on a chat line opens its speaker's card.
        say("live-2", bob, 9, "hi", new JSONObject().put("sender", user(bob, "Bob")));
        ListView list = watches.findViewById(R.id.watches_chat);
        await(() -> list.getCount() == 2);
        list.performItemClick(null, 1, 1);
        TextView other = ShadowDialog.getLatestDialog().findViewById(R.id.username_tv);
        await(() -> "Bob".equals(other.getText().toString()));
    }

    /** The backpack cell that shows the item called name. */
    private static View cell(ViewGroup grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (name.equals(((TextView) cell.findViewById(R.id.backpack_item_description)).getText().toString())) {
                return cell;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    @Test
    public void richUserWithAMountEntersWithTheBanner() throws Exception {
        // The home screen's resource check fetches the equipment list and the mount's files.
        await(() -> new File(FileUtilsLite.getMountsDir() + "m1" + File.separator + "gold" + File.separator + "bg.png").isFile()
                && LaShouBaseManager.getInstance().getMountEnterDrawable("1001") != null);
        WatchesListActivity watches = openLink("live?liveid=live-1");

        say("u6", 10, "", user("u6", "Gus").put("equipments",
                new JSONObject("{\"activity\":{\"mounts\":{\"id\":\"1001\",\"url\":\"http://img.example/m1\"}}}")));

        // The entrance plays for a few seconds and hides again; its text is the mount's.
        TextView entrance = watches.findViewById(R.id.watches_tuhao_enter).findViewById(R.id.enter_text);
        await(() -> "Gus golden horse".equals(entrance.getText().toString()));
        // A tap opens the user's card.
        watches.findViewById(R.id.watches_tuhao_enter).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals("Gus", ((TextView) card.findViewById(R.id.username_tv)).getText().toString());
    }

    @Test
    public void bareLiveIdIsFetchedAndAnUnknownOneShowsTheServersMessage() throws Exception {
        WatchesListActivity watches = openLink("live?from=deeplink&type=1&userid=a1");
        assertEquals("live-1", watches.getIntent().getStringExtra(WatchesListActivity.EXTRA_LIVE_ID));
        await(() -> "夜聊".equals(((TextView) watches.findViewById(R.id.watches_title)).getText().toString()));
        assertEquals("小北", ((TextView) watches.findViewById(R.id.watches_anchor)).getText().toString());
        assertEquals("12", ((TextView) watches.findViewById(R.id.watches_anchor_level)).getText().toString());

        room.pause().stop().destroy();
        ActivityJumpUtils.jumpLiveActivity(home.get(), "live-404", "push", "", 0, null);
        WatchesListActivity unknown = open(nextStarted());
        TextView state = unknown.findViewById(R.id.watches_state);
        await(() -> "直播已结束".equals(state.getText().toString()));
        assertEquals("", ((TextView) unknown.findViewById(R.id.watches_title)).getText().toString());
    }

    @Test
    public void minimisedRoomComesBackOnATapAndCloses() throws Exception {
        ShadowSettings.setCanDrawOverlays(true); // the user allowed the floating window
        WatchesListActivity watches = openLink("live?liveid=live-1");

        WatchesMinimizeView widget = minimise(watches);
        assertEquals("小北", ((TextView) widget.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("直播间ID：live-1", ((TextView) widget.findViewById(R.id.tv_anchor_name)).getText().toString());

        widget.findViewById(R.id.root).performClick();
        widgetHides(widget);
        Intent back = nextStarted();
        assertEquals(WatchesListActivity.class.getName(), back.getComponent().getClassName());
        room.newIntent(back).resume();
        assertTrue(!watches.isMinimizedState() && !watches.isFinishing());

        widget = minimise(watches);
        widget.findViewById(R.id.img_close).performClick();
        widgetHides(widget);
        assertTrue(watches.isFinishing());
    }

    private ServiceController<WatchesMinimizeService> widgetService;

    /**
     * Minimises the room: home comes to the front and starts the service that shows the widget.
     * The widget's avatar spins without end while it shows, so the main looper is not run until
     * a tap hides it and the service that holds it is stopped.
     */
    private WatchesMinimizeView minimise(WatchesListActivity watches) throws Exception {
        watches.findViewById(R.id.watches_minimize).performClick();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        room.pause();
        home.newIntent(main).pause().resume();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        widgetService = Robolectric.buildService(WatchesMinimizeService.class, service).create().startCommand(0, 1);
        WatchesMinimizeView widget = null;
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof WatchesMinimizeView) {
                widget = (WatchesMinimizeView) view;
            }
        }
        assertEquals(View.VISIBLE, widget.getVisibility());
        while (shadowOf(app).getNextStoppedService() != null) {
            // earlier screens' stops, from before the room was minimised
        }
        return widget;
    }

    /** The widget hides and stops its service, which the host then ends. */
    private void widgetHides(WatchesMinimizeView widget) {
        assertEquals(View.GONE, widget.getVisibility());
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(WatchesMinimizeService.class.getName(), stopped.getComponent().getClassName());
        widgetService.destroy();
    }
}
