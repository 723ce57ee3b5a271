/*
 * Drives WatchesListActivity, the live room, end to end against ApiStandIn routes and PushStandIn
 * chat rooms. setUp grants the startup permissions, starts both servers, runs initBaseApplication,
 * opens MainActivity and registers live-1 by anchor a1. Each test reaches a room by deep link
 * through open, which builds every screen in between and follows the intents they start. Helpers
 * sign users in, speak into a chat room through push.say, read chat lines from the room's adapter,
 * and find party-room seats and backpack cells. Every wait goes through GiftTestSupport.await.
 */
package com.bralefen.detail;

import static com.bralefen.detail.gift.GiftTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.comm.service.BgService;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.send.GiftSendLayout;
import com.bralefen.detail.minimize.WatchesMinimizeService;
import com.bralefen.detail.minimize.WatchesMinimizeView;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PRoomSettingDialog;
import com.bralefen.dispatch.ActivityH5Dispatch;
import com.bralefen.gift.view.GiftBroadcastView;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.live.OpenAppNoticeDialog;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.main.MainActivity;
import com.bralefen.main.message.chatlist.ChatSessionListActivity;
import com.bralefen.party.dialog.LoadingDialog;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.tagging.SetMakingsTagsActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.FileUtilsLite;
import com.facebook.drawee.view.SimpleDraweeView;
import com.prinono.zego.PlayView;
import com.prinono.zego.widgets.LinkVideoView;

import org.json.JSONArray;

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
import org.robolectric.shadows.ShadowJsPromptResult;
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
import standin.GiftRoutes;
import standin.H5PluginRoutes;
import standin.LinkRoutes;
import standin.ProomRoutes;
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
    /**
     * The controller of the room open now, or null; tearDown destroys it if set, and tests that
     * open a second room destroy the first themselves.
     */
    private ActivityController<WatchesListActivity> room;

    @Before
    public void setUp() throws Exception {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        List<String> denied = new PermissionManager().getDeniedPermissions(app);
        // With every startup permission granted, the initBaseApplication call below is not held
        // back.
        shadowOf(app).grantPermissions(denied.toArray(new String[0]));
        api = ApiStandIn.start();
        api.useAsProxy();
        push = PushStandIn.start();
        push.useAsPushServer();
        app.initBaseApplication(); // what the cover screen calls once permissions are settled
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // live-1's title, anchor name and charmlevel 12 are the values the bare-live-id test later
        // expects in the room's header.
        LinkRoutes.addFeed(api, new JSONObject("{\"type\":1,\"author\":{\"uid\":\"a1\",\"nickname\":\"小北\",\"charmlevel\":12},"
                + "\"feed\":{\"relateid\":\"live-1\",\"title\":\"夜聊\"}}"));
    }

    @After
    public void tearDown() {
        if (room != null) {
            // Destroying the room makes it leave its chat room while the push server is still
            // running.
            room.pause().stop().destroy();
        }
        PushInitManager.getInstance().stop();
        // deepLinkFrom is static, so a value left by one test's link would carry into the next
        // test.
        BaseDeepLinkManager.deepLinkFrom = null;
        push.stop();
        api.stop();
    }

    /** Follows the screens the link opens, as the system would start them, up to the room. */
    private WatchesListActivity open(Intent intent) throws Exception {
        // At most four hops; a link that has not reached the room by then fails the test.
        for (int hop = 0; hop < 4; hop++) {
            if (intent.getComponent() == null) {
                // An implicit intent, such as the deep link, is resolved to its activity through
                // the package manager, as the system would do.
                intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (screen == WatchesListActivity.class) {
                room = Robolectric.buildActivity(WatchesListActivity.class, intent).setup();
                return room.get();
            }
            // Setting up a screen in between runs its onCreate, which starts the next screen;
            // nextStarted picks that intent up as the next hop.
            Robolectric.buildActivity(screen, intent).setup();
            intent = nextStarted();
        }
        throw new AssertionError("no room opened");
    }

    private Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        // The polled intent is stored inside the lambda, because each getNextStartedActivity call
        // consumes one intent.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private WatchesListActivity openLink(String link) throws Exception {
        // The link's path and query follow "goto/"; for example, "live?liveid=live-1" makes a view
        // intent for that room.
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse("streamapp://streamapp.example/goto/" + link)));
    }

    /** Opens the room of live by deep link, once the app's push channel has joined its chat room. */
    private WatchesListActivity joined(String live) throws Exception {
        WatchesListActivity watches = openLink("live?liveid=" + live);
        // members counts the push connections that joined live's chat room; waiting for one means
        // that messages said next reach the app.
        await(() -> push.members(live) > 0);
        return watches;
    }

    private void say(String uid, int type, String text, JSONObject ext) throws Exception {
        say("live-1", uid, type, text, ext);
    }

    private void say(String room, String uid, int type, String text, JSONObject ext) throws Exception {
        // Waits here too, so that nothing is said before the room is listening.
        await(() -> push.members(room) > 0);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", String.valueOf(type));
        params.put("text", text);
        // ext travels as its JSON text under "extends", and type as a string.
        params.put("extends", ext.toString());
        // say returns how many members received the message; exactly one means only this app's
        // connection.
        assertEquals(1, push.say(room, uid, params));
    }

    /** Signs a new user with nickname in, as a sign-in would leave the app; returns the uid. */
    private String signedIn(String nickname) {
        // For example, "Me".hashCode() is 2488, so the phone number is "139" + 10002488 =
        // 13910002488.
        String uid = AccountRoutes.addUser(api, "139" + (10000000 + nickname.hashCode() % 10000000), "secret1", nickname);
        AuchorMeBean bean = new AuchorMeBean();
        bean.uid = uid;
        bean.nickname = nickname;
        bean.token = api.signIn(uid);
        // Storing the bean as the current user makes the app's later requests carry this uid and
        // the token that api.signIn issued.
        UserUtils.updateUserInfo(bean);
        return uid;
    }

    private static JSONObject user(String uid, String name) throws Exception {
        return new JSONObject().put("uid", uid).put("nickname", name).put("level", 8);
    }

    private List<String> chatLines(int count) throws Exception {
        // The ListView's adapter is taken once; the same object keeps filling as messages arrive.
        final ListAdapter lines = ((ListView) room.get().findViewById(R.id.watches_chat)).getAdapter();
        // Waits for at least count lines but returns them all, so callers can also assert that
        // there are no extra lines.
        await(() -> lines.getCount() >= count);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < lines.getCount(); i++) {
            // Each item's toString is what the assertions compare, for example "Bob 你好".
            texts.add(lines.getItem(i).toString());
        }
        return texts;
    }

    @Test
    public void othersSpeakAndJoinAsChatLines() throws Exception {
        openLink("live?liveid=live-1");

        // Type 9 is a comment, with its sender nested under "sender"; type 10 is an entrance,
        // whose ext is the user object itself.
        say("u2", 9, "你好", new JSONObject().put("sender", user("u2", "Bob")));
        say("u3", 9, "hi", new JSONObject().put("sender", user("u3", "Cat")));
        say("u4", 10, "", user("u4", "Dan"));
        say("u5", 77, "?", user("u5", "Eve")); // a kind the room does not read
        say("u2", 9, "", new JSONObject().put("sender", user("u2", "Bob")));

        List<String> lines = chatLines(5);
        // The first line is the local topic tip made from the live's title, so said messages start
        // at index 1.
        assertEquals(app.getString(R.string.chat_local_tip_live_theme, "夜聊"), lines.get(0));
        assertEquals("Bob 你好", lines.get(1));
        assertEquals("Cat hi", lines.get(2));
        assertEquals("欢迎Dan进入房间", lines.get(3));
        // An empty text leaves the sender's name alone on the line.
        assertEquals("Bob ", lines.get(4));
        // Five lines: the tip and four messages, because the type-77 message was dropped.
        assertEquals(5, lines.size());

        // While open the room syncs its live's link and stream; on exit it leaves the chat room.
        await(() -> !SyncRoutes.calls(api).isEmpty());
        // The first sync request's key is the live id, and its type names both link and stream.
        Map<String, String> sync = SyncRoutes.calls(api).get(0);
        assertEquals("live-1", sync.get("key"));
        assertTrue(sync.get("type").contains("link") && sync.get("type").contains("stream"));
        room.pause().stop().destroy();
        room = null;
        // The member count falling to zero shows that destroying the room left the chat room.
        await(() -> push.members("live-1") == 0);
    }

    @Test
    public void giftsShowAsLinesAndABigGiftAsTheBanner() throws Exception {
        WatchesListActivity watches = openLink("live?liveid=live-1");
        // The rose is a repeat gift with repeatId r1, and the car is an effect gift with buff_type
        // b1.
        JSONObject rose = new JSONObject("{\"giftid\":\"g1\",\"giftname\":\"玫瑰\",\"icon\":\"http://img.example/rose.png\","
                + "\"relativeInfo\":{\"repeatId\":\"r1\",\"repeatNum\":1,\"property\":{\"repeatGift\":1}}}");
        JSONObject car = new JSONObject("{\"giftid\":\"g9\",\"giftname\":\"跑车\",\"amount\":1,"
                + "\"relativeInfo\":{\"property\":{\"effectGift\":1,\"buff_type\":\"b1\"}}}");
        // Each message copies this object through toString, so adding giftinfo to one message does
        // not change the shared base.
        JSONObject toAnchor = new JSONObject().put("sender", user("u2", "Bob")).put("receiver", user("a1", "小北"));

        say("u2", 30, "", new JSONObject(toAnchor.toString()).put("giftinfo", rose));
        // The second rose reuses repeatId r1 with repeatNum 2, continuing the same combo.
        rose.getJSONObject("relativeInfo").put("repeatNum", 2);
        say("u2", 30, "", new JSONObject(toAnchor.toString()).put("giftinfo", rose));
        say("u2", 30, "", new JSONObject(toAnchor.toString()).put("giftinfo", car).put("buff_total_endtime", 90));

        // Tip, two rose lines at indexes 1 and 2, and the car at index 3; only the second rose
        // line is checked.
        List<String> lines = chatLines(4);
        String sent = app.getString(R.string.chat_sent);
        assertEquals("Bob " + sent + "玫瑰", lines.get(2));
        // The effect gift's line adds the chat_one word before the gift name.
        assertEquals("Bob " + sent + app.getString(R.string.chat_one) + "跑车", lines.get(3));
        GiftBroadcastView banner = watches.findViewById(R.id.watches_gift_banner);
        await(() -> banner.getVisibility() == View.VISIBLE);
        // The banner's text is gift_send_gift formatted with the sender and the gift name.
        assertEquals(app.getString(R.string.gift_send_gift, "Bob", "跑车"), banner.getGiftText());
        TextView buff = watches.findViewById(R.id.watches_buff);
        assertEquals(View.VISIBLE, buff.getVisibility());
        // buff_total_endtime 90 shows as 01:30, minutes then seconds.
        assertEquals("01:30", buff.getText().toString());
    }

    @Test
    public void giftsFromThePanelArePaidAndSaidUntilTheBalanceIsTooLow() throws Exception {
        String me = signedIn("Me");
        // A balance of 25 pays for two roses at 10 and leaves too little for a third.
        AccountRoutes.deposit(api, me, 25);
        WatchesListActivity watches = joined("live-1");

        watches.findViewById(R.id.btn_present_gift).performClick();
        View panel = watches.findViewById(R.id.watches_gift_view);
        LinearLayout tabs = panel.findViewById(R.id.gift_view_tabs);
        // Four tabs: the welfare tab first, the two from the server, and the backpack last.
        await(() -> tabs.getChildCount() == 4);
        // The stand-in's tabs after the welfare one, then the backpack; its balance.
        assertEquals("热门", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("趣味", ((TextView) tabs.getChildAt(2)).getText().toString());
        TextView balance = panel.findViewById(R.id.gift_view_blood_count);
        // The panel shows the balance from the server, 25.
        await(() -> "25".equals(balance.getText().toString()));

        // The hot tab's rose (10) is chosen: two taps in a row make one combo.
        View send = panel.findViewById(R.id.gift_view_circle_send);
        send.performClick();
        // Each send takes 10 from the balance: 25 → 15, then 15 → 5.
        await(() -> "15".equals(balance.getText().toString()));
        send.performClick();
        await(() -> "5".equals(balance.getText().toString()));
        List<String> lines = chatLines(3);
        String sent = app.getString(R.string.chat_sent);
        // Both sends give the same line, "Me " plus the sent word plus rose; index 0 is the topic
        // tip.
        assertEquals("Me " + sent + "rose", lines.get(1));
        assertEquals(lines.get(1), lines.get(2));

        // Too low a balance: the app's recharge tip, nothing taken, nothing said.
        send.performClick();
        // With 5 left, a 10-cost send shows only the recharge toast.
        await(() -> app.getString(R.string.gift_recharge_tip).equals(ShadowToast.getTextOfLatestToast()));
        // The server still holds 5, and the chat still has its three lines.
        assertEquals(5, AccountRoutes.balance(api, me));
        assertEquals(3, chatLines(3).size());
    }

    @Test
    public void backClosesTheGiftPanelFirstThenLeaves() throws Exception {
        WatchesListActivity watches = openLink("live?liveid=live-1");
        watches.findViewById(R.id.btn_present_gift).performClick();
        View panel = watches.findViewById(R.id.watches_gift_view);
        assertEquals(View.VISIBLE, panel.getVisibility());

        watches.onBackPressed();
        // The first back press only hides the open gift panel.
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(watches.isFinishing());
        watches.onBackPressed();
        // With the panel closed, the second back press finishes the room.
        assertTrue(watches.isFinishing());
    }

    @Test
    public void anchorsCardShowsTheLargerGifterAsTopGifterAndTheGiftTotals() throws Exception {
        String anchor = AccountRoutes.addUser(api, "13900005555", "secret1", "Ann");
        // Ann hosts live-3, so the gifts below go to her.
        LinkRoutes.addFeed(api, new JSONObject().put("type", 1).put("author", user(anchor, "Ann"))
                .put("feed", new JSONObject("{\"relateid\":\"live-3\",\"title\":\"歌会\"}")));
        String bob = signedIn("Bob");
        AccountRoutes.deposit(api, bob, 20);
        WatchesListActivity watches = joined("live-3");
        watches.findViewById(R.id.btn_present_gift).performClick();
        TextView balance = watches.findViewById(R.id.gift_view_blood_count);
        // Bob's balance of 20 pays for exactly two roses.
        await(() -> "20".equals(balance.getText().toString()));
        View send = watches.findViewById(R.id.gift_view_circle_send);
        ListView chat = watches.findViewById(R.id.watches_chat);
        // Bob gives two of the hot tab's rose (10); the live's topic is the chat's first line.
        send.performClick();
        // Each send adds one line after the tip: two lines after the first send, three after the
        // second.
        await(() -> chat.getCount() == 2);
        send.performClick();
        await(() -> chat.getCount() == 3);
        // Amy, signed in on this phone after him, gives one.
        String amy = signedIn("Amy");
        // Signing Amy in while the room stays open makes the next send hers; 10 pays for one rose.
        AccountRoutes.deposit(api, amy, 10);
        send.performClick();
        await(() -> chat.getCount() == 4);
        assertEquals(0, AccountRoutes.balance(api, amy));

        watches.findViewById(R.id.watches_anchor).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        SimpleDraweeView guard = card.findViewById(R.id.img_header_guard);
        // The guard avatar gets a controller once the top gifter is loaded; Bob gave 20 against
        // Amy's 10.
        await(() -> guard.hasController());
        TextView received = card.findViewById(R.id.tv_gift_receive);
        // The anchor's received total is 20 + 10 = 30.
        await(() -> "30".equals(received.getText().toString()));
        // The top gifter's place opens his page.
        card.findViewById(R.id.layout_guard).performClick();
        Intent page = nextStarted();
        assertEquals(PersonalActivity.class.getName(), page.getComponent().getClassName());
        // The page opened is the top gifter's, Bob's.
        assertEquals(bob, page.getStringExtra(PersonalActivity.EXTRA_USER_ID));
        // Bob's gift line opens his card: he sent 20.
        chat.performItemClick(null, 1, 1);
        // Index 1 is Bob's first gift line, and his card shows 20 sent.
        TextView sent = ShadowDialog.getLatestDialog().findViewById(R.id.tv_gift_send);
        await(() -> "20".equals(sent.getText().toString()));
    }

    /** The room's gift panel on its backpack tab: the grid of the user's items, once two are in. */
    private static ViewGroup backpack(WatchesListActivity watches) throws Exception {
        // Opens the panel, waits for the four tabs, then clicks the last one, the backpack.
        watches.findViewById(R.id.btn_present_gift).performClick();
        LinearLayout tabs = watches.findViewById(R.id.gift_view_tabs);
        await(() -> tabs.getChildCount() == 4);
        tabs.getChildAt(3).performClick();
        // The item grid is the first child of the backpack container; the wait requires the
        // server's two items.
        ViewGroup grid = (ViewGroup) ((ViewGroup) watches.findViewById(R.id.gift_view_backpack_container)).getChildAt(0);
        await(() -> grid.getChildCount() == 2);
        return grid;
    }

    private static String left(ViewGroup grid, String name) {
        // Reads the remaining-count label of the item called name.
        return ((TextView) cell(grid, name).findViewById(R.id.backpack_item_surplus)).getText().toString();
    }

    @Test
    public void backpackItemsAreUsedUntilNoneIsLeftInTheUsersOwnBackpack() throws Exception {
        signedIn("Me");
        WatchesListActivity watches = openLink("live?liveid=live-1");
        // The stand-in's rename card (3 left) and speaker (1 left).
        ViewGroup grid = backpack(watches);
        // Using an item needs a cell selected first, then the use button.
        View use = watches.findViewById(R.id.gift_view_backpack_use);
        cell(grid, "rename card").performClick();
        use.performClick();
        // The rename card goes from 3 to 2 after one use.
        await(() -> "2".equals(left(grid, "rename card")));

        cell(grid, "speaker").performClick();
        use.performClick();
        // The speaker had 1; at 0 its count label becomes INVISIBLE instead of showing a number.
        await(() -> cell(grid, "speaker").findViewById(R.id.backpack_item_surplus).getVisibility() == View.INVISIBLE);
        cell(grid, "speaker").performClick();
        use.performClick();
        // Using it again with none left shows the server's message as a toast.
        await(() -> "no speaker left".equals(ShadowToast.getTextOfLatestToast()));

        // Another user has a backpack of their own, untouched.
        room.pause().stop().destroy();
        // A new user gets their own backpack, so the rename card is back at 3.
        signedIn("You");
        assertEquals("3", left(backpack(openLink("live?liveid=live-1")), "rename card"));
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
        // "hello" is sent as the line at index 1.
        send.performClick();
        // The emoji panel takes the keyboard's place; its first page starts with [微笑], [大笑].
        input.findViewById(R.id.edit_input_emoji).performClick();
        // The emoji button shows the panel in place of the keyboard.
        assertEquals(View.VISIBLE, input.findViewById(R.id.edit_input_panel).getVisibility());
        ViewGroup pager = input.findViewById(R.id.emoji_pager);
        await(() -> pager.getChildCount() > 0);
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        text.setText("nice");
        // The cursor at the end of "nice" (length 4) makes the two emoji codes go after it.
        text.setSelection(4);
        page.getChildAt(0).performClick();
        page.getChildAt(1).performClick();
        send.performClick();

        List<String> lines = chatLines(3);
        assertEquals("Me hello", lines.get(1));
        // The adapter item keeps the emoji as their bracket codes.
        assertEquals("Me nice[微笑][大笑]", lines.get(2));
        assertEquals(3, lines.size());
        ListView list = watches.findViewById(R.id.watches_chat);
        // The row view renders the same codes as Unicode emoji, here two surrogate pairs.
        assertEquals("Me nice\uD83D\uDE42\uD83D\uDE04",
                ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
    }

    @Test
    public void aHotWordOfTheCloudControlIsSentAsAComment() throws Exception {
        // The config is split on "/", so "主播好/666" gives two hot words.
        ControlRoutes.setConfig(api, "hot_words_list_config", "主播好/666", 3600);
        signedIn("Me");
        WatchesListActivity watches = joined("live-1");
        // The room saves the fetched config through PreferenceManager before the words can be
        // used.
        await(() -> "主播好/666".equals(PreferenceManager.getHotWords()));

        watches.findViewById(R.id.hot_words).performClick();
        // The words are in a popup window, found as the application's latest popup.
        LinearLayout words = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.hotwords_layout);
        assertEquals("主播好", ((TextView) words.getChildAt(0)).getText().toString());
        // Child 2, not child 1, holds the second word, 666.
        words.getChildAt(2).performClick();
        // Tapping a hot word sends it as the user's comment, at index 1 after the tip.
        assertEquals("Me 666", chatLines(2).get(1));
    }

    /** The names in the room's "more" panel of plugins. */
    private static List<String> plugins(WatchesListActivity watches) throws Exception {
        // Opens the "more" panel and waits until its list has laid out at least one plugin.
        watches.findViewById(R.id.btn_more).performClick();
        ViewGroup plugins = watches.findViewById(R.id.rv_wan_actions);
        await(() -> plugins.getChildCount() > 0);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < plugins.getChildCount(); i++) {
            names.add(((TextView) plugins.getChildAt(i).findViewById(R.id.tv_action_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void eachAnchorsRoomShowsTheAnchorsOwnPlugins() throws Exception {
        signedIn("Me");
        // Plugins are registered per anchor uid: a1 gets PK, and a2 gets the vote plugin.
        H5PluginRoutes.addPlugin(api, "a1", "pk", "PK", "https://h5.live.example/plugin/pk");
        H5PluginRoutes.addPlugin(api, "a2", "vote", "投票", "https://h5.live.example/plugin/vote");
        LinkRoutes.addFeed(api, new JSONObject("{\"type\":1,\"author\":{\"uid\":\"a2\",\"nickname\":\"小南\"},"
                + "\"feed\":{\"relateid\":\"live-2\",\"title\":\"晨读\"}}"));
        assertEquals("[PK]", plugins(openLink("live?liveid=live-1")).toString());
        // The first room is destroyed before the second link opens, so room then holds only
        // live-2.
        room.pause().stop().destroy();
        assertEquals("[投票]", plugins(openLink("live?liveid=live-2")).toString());
    }

    @Test
    public void morePanelListsThePluginsAndOpensOneInThePluginLayer() throws Exception {
        signedIn("Me");
        WatchesListActivity watches = openLink("live?liveid=live-1");
        watches.findViewById(R.id.btn_more).performClick();
        ViewGroup plugins = watches.findViewById(R.id.rv_wan_actions);
        // With no anchor-specific plugin added, live-1 shows two plugins from the server.
        await(() -> plugins.getChildCount() == 2);
        assertEquals("砸蛋", ((TextView) plugins.getChildAt(0).findViewById(R.id.tv_action_name)).getText().toString());

        plugins.getChildAt(1).performClick();
        // Opening a plugin closes the "more" panel.
        assertEquals(View.GONE, watches.findViewById(R.id.watches_more).getVisibility());
        // The plugin page loads in a WebView, the first child of watches_h5_parent.
        WebView layer = (WebView) ((ViewGroup) watches.findViewById(R.id.watches_h5_parent)).getChildAt(0);
        await(() -> shadowOf(layer).getLastLoadedUrl() != null);
        // The loaded URL is the turntable plugin's address followed by a query.
        assertTrue(shadowOf(layer).getLastLoadedUrl(), shadowOf(layer).getLastLoadedUrl().startsWith("https://h5.live.example/plugin/turntable?"));

        watches.findViewById(R.id.btn_live_close).performClick();
        // The close button finishes the room even while the plugin layer is open.
        assertTrue(watches.isFinishing());
    }

    @Test
    public void pluginPagesSharesAnswerEachItsOwnCallback() throws Exception {
        signedIn("Me");
        WatchesListActivity watches = openLink("live?liveid=live-1");
        watches.findViewById(R.id.btn_more).performClick();
        ViewGroup plugins = watches.findViewById(R.id.rv_wan_actions);
        await(() -> plugins.getChildCount() == 2);
        plugins.getChildAt(1).performClick();
        WebView layer = (WebView) ((ViewGroup) watches.findViewById(R.id.watches_h5_parent)).getChildAt(0);
        await(() -> shadowOf(layer).getLastLoadedUrl() != null);

        // The page shares to QQ, then to Weibo; neither app is installed, so each fails at once.
        for (String to : new String[]{"qq", "weibo"}) {
            // A page call is JSON with method, callbackId and args; callbackId names the
            // JavaScript function that receives the answer.
            JSONObject call = new JSONObject().put("method", "callShare").put("callbackId", "shared_" + to)
                    .put("args", new JSONObject().put("relateId", "live-1").put("url", "https://h5.live.example/s").put("shareTo", to));
            // The call is delivered the way a page's prompt() would reach the WebChromeClient.
            shadowOf(layer).getWebChromeClient().onJsPrompt(layer, shadowOf(layer).getLastLoadedUrl(), call.toString(), "",
                    ShadowJsPromptResult.newInstance());
            // The answer is JavaScript that calls shared_<to>( with a JSON whose shareTo echoes
            // the target and whose result is -1.
            String js = shadowOf(layer).getLastEvaluatedJavascript();
            assertTrue(js, js != null && js.startsWith("shared_" + to + "(") && js.contains("\"shareTo\":\"" + to + "\"")
                    && js.contains("\"result\":-1"));
        }
    }

    @Test
    public void cardsOfTheAnchorAndOfAChatLinesUserFollowAndReport() throws Exception {
        String me = signedIn("Me");
        String anchor = AccountRoutes.addUser(api, "13900002222", "secret1", "Ann");
        String bob = AccountRoutes.addUser(api, "13900003333", "secret1", "Bob");
        LinkRoutes.addFeed(api, new JSONObject().put("type", 1).put("author", user(anchor, "Ann"))
                .put("feed", new JSONObject("{\"relateid\":\"live-2\",\"title\":\"歌会\"}")));
        // With notifications turned off, following an anchor should show OpenAppNoticeDialog.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        WatchesListActivity watches = openLink("live?liveid=live-2");

        watches.findViewById(R.id.watches_anchor).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        TextView name = card.findViewById(R.id.username_tv);
        TextView follow = card.findViewById(R.id.user_follow_tv);
        // The card is ready once the name is loaded and the follow label shows the unfollowed
        // text.
        await(() -> "Ann".equals(name.getText().toString()) && "关注".equals(follow.getText().toString()));
        card.findViewById(R.id.layout_focus).performClick();
        // Waits both for the server's follow record and for the label to change to the followed
        // text.
        await(() -> AccountRoutes.follows(api, me, anchor) && "已关注".equals(follow.getText().toString()));
        // Notifications are off: following an anchor asks to turn them on.
        assertTrue(ShadowDialog.getLatestDialog() instanceof OpenAppNoticeDialog);

        card.findViewById(R.id.tv_report).performClick();
        // Picks the first report reason; the server records the reported uid, which must be the
        // anchor's.
        ShadowDialog.getLatestDialog().findViewById(R.id.report_1).performClick();
        await(() -> !AccountRoutes.reports(api).isEmpty());
        assertEquals(anchor, AccountRoutes.reports(api).get(0).getString("uid"));
        // Its tag entry opens the tag screen for the anchor.
        card.findViewById(R.id.makings_add_tag_btn).performClick();
        // The tag screen receives the anchor's uid as the "uid" extra.
        Intent tags = nextStarted();
        assertEquals(SetMakingsTagsActivity.class.getName(), tags.getComponent().getClassName());
        assertEquals(anchor, tags.getStringExtra("uid"));
        // "Say" addresses the anchor in the comment input.
        card.findViewById(R.id.layout_say).performClick();
        // "Say" opens the comment input prefilled with "@Ann ".
        assertEquals("@Ann ", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_input_text)).getText().toString());

        // A tap on a chat line opens its speaker's card.
        say("live-2", bob, 9, "hi", new JSONObject().put("sender", user(bob, "Bob")));
        ListView list = watches.findViewById(R.id.watches_chat);
        // Two lines, the tip and Bob's, so item 1 is Bob's line.
        await(() -> list.getCount() == 2);
        list.performItemClick(null, 1, 1);
        TextView other = ShadowDialog.getLatestDialog().findViewById(R.id.username_tv);
        await(() -> "Bob".equals(other.getText().toString()));
    }

    /** Makes live-p the party room pr-1 of owner: the anchor's seat, two linked guests' and an empty one. */
    private void partyRoom(String owner) throws Exception {
        // publicroom pr-1 in the feed makes live-p a party room.
        LinkRoutes.addFeed(api, new JSONObject("{\"type\":1,\"author\":{\"uid\":\"a1\",\"nickname\":\"小北\"},"
                + "\"feed\":{\"relateid\":\"live-p\",\"title\":\"派对\",\"publicroom\":\"pr-1\"}}"));
        ProomRoutes.addRoom(api, "live-p", "pr-1", owner);
        // Three linked seats, a1, Amy and Ben, leaving the fourth seat empty.
        seat("a1", "小北", "g1", "Amy", "g2", "Ben");
    }

    /** Puts pr-1's four radio seats, the first ones linked to the users given as uid, name pairs. */
    private void seat(String... linked) throws Exception {
        JSONArray seats = new JSONArray();
        for (int i = 0; i < 4; i++) {
            // Positions and seat numbers are the strings "1" to "4".
            JSONObject seat = new JSONObject().put("position", String.valueOf(i + 1)).put("seat", String.valueOf(i + 1));
            // Arguments come in uid, name pairs: seat i is linked only if pair i exists, so three
            // pairs fill seats 1 to 3 and eight strings fill all four.
            if (2 * i < linked.length) {
                seat.put("uid", linked[2 * i]).put("linkid", "l" + i).put("type", 5)
                        .put("content", new JSONObject().put("author", user(linked[2 * i], linked[2 * i + 1])));
            }
            seats.put(seat);
        }
        ProomRoutes.setSeats(api, "pr-1", 3, seats);
    }

    /** The names the party room's seats show, in order. */
    private static List<String> seatNames(WatchesListActivity watches) {
        List<String> names = new ArrayList<String>();
        ViewGroup rows = watches.findViewById(R.id.watches_proom_seats);
        // Seats are laid out in rows, and names are read row by row, left to right.
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                names.add(((TextView) row.getChildAt(i).findViewById(R.id.proom_radio_name)).getText().toString());
            }
        }
        return names;
    }

    /** The seat that shows name, or null. */
    private static LinkVideoView seat(WatchesListActivity watches, String name) {
        int at = seatNames(watches).indexOf(name);
        if (at < 0) {
            return null;
        }
        ViewGroup rows = watches.findViewById(R.id.watches_proom_seats);
        // Four seats per row: index at maps to row at / 4, column at % 4; for example, index 5 is
        // row 1, column 1.
        return (LinkVideoView) ((ViewGroup) rows.getChildAt(at / 4)).getChildAt(at % 4);
    }

    @Test
    public void partyRoomShowsItsSeatsWithTheLinkedGuestsAndFollowsALinkPush() throws Exception {
        partyRoom("a1");
        WatchesListActivity watches = joined("live-p");

        await(() -> seatNames(watches).size() == 4);
        // The empty seat shows the proom_empty_seat string instead of a name.
        assertEquals(java.util.Arrays.asList("小北", "Amy", "Ben", app.getString(R.string.proom_empty_seat)), seatNames(watches));
        // A viewer has no menu on the guests' seats; the bar is the party room's, with its "more".
        assertEquals(View.GONE, seat(watches, "Amy").findViewById(R.id.proom_radio_more).getVisibility());
        // The party room's bar shows its own "more" button, and the regular gift button is
        // INVISIBLE.
        assertEquals(View.VISIBLE, watches.findViewById(R.id.btn_proom_more).getVisibility());
        assertEquals(View.INVISIBLE, watches.findViewById(R.id.btn_gift).getVisibility());

        // A link push (type 163) lays the seats out anew; the service the app starts hands pushes on.
        seat("a1", "小北", "g1", "Amy", "g2", "Ben", "g3", "Cid");
        // The seats now have four pairs, so only a reload makes Cid appear.
        Robolectric.setupService(BgService.class);
        push.push(null, new JSONObject().put("type", 163).put("traceid", "t163").put("extends", new JSONObject()).toString());
        // Cid's seat appearing shows that the type-163 push made the room lay out its seats again.
        await(() -> seat(watches, "Cid") != null);
    }

    @Test
    public void viewerAppliesForAnEmptySeatIsSeatedAndLeaves() throws Exception {
        String me = signedIn("Me");
        partyRoom("a1");
        // A state value that the sync route reads; the connect below has to reach the room through
        // that sync.
        api.state.put("sync.callfreq", 1);
        WatchesListActivity watches = openLink("live?liveid=live-p");
        String empty = app.getString(R.string.proom_empty_seat);
        // The fourth seat is the empty one until the viewer applies.
        await(() -> seat(watches, empty) != null);

        seat(watches, empty).getProomVideoCover().performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Applying shows a LoadingDialog until the server answers.
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        await(() -> app.getString(R.string.proom_apply_sent).equals(ShadowToast.getTextOfLatestToast()));
        // The answer closes the dialog and shows the proom_apply_sent toast.
        assertFalse(loading.isShowing());
        JSONObject apply = ProomRoutes.applies(api).get(0);
        // apply_pos "4": the empty seat is the fourth one.
        assertEquals("4", apply.getString("apply_pos"));
        assertEquals(me, apply.getString("uid"));
        // Once queued, the server refuses another apply.
        seat(watches, empty).getProomVideoCover().performClick();
        // The second apply gets the server's refusal as a toast, and no second apply is recorded.
        await(() -> "你已在麦序中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ProomRoutes.applies(api).size());

        // The host connects the apply: the sync's link change seats the viewer, whose menu leaves.
        ProomRoutes.connect(api, apply.getString("linkid"));
        // Connecting by the apply's linkid seats the viewer once the next sync brings the link
        // change.
        await(() -> seat(watches, "Me") != null);
        seat(watches, "Me").findViewById(R.id.proom_radio_more).performClick();
        // The seated viewer's own menu takes them off, and the seat shows empty again.
        await(() -> seat(watches, "Me") == null && seat(watches, empty) != null);
    }

    /** Opens the party room's settings sheet from the bar, once the user's permission and the seats are in. */
    private Dialog roomSettings(WatchesListActivity watches) throws Exception {
        await(() -> seatNames(watches).size() == 4);
        // The wait below needs a dialog newer than this one, so a settings sheet left from an
        // earlier open does not count.
        Dialog before = ShadowDialog.getLatestDialog();
        watches.findViewById(R.id.btn_proom_more).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof PRoomSettingDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void giftPanelOnASeatPointsAtItUntilItHides() throws Exception {
        signedIn("Me");
        partyRoom("a1");
        // One gift, 301 "party rose", in the category whose tab is titled 派对.
        GiftRoutes.setGiftList(api, GiftBaseCache.TYPE_PROOM, "p1", new JSONObject[]{GiftRoutes.gift("301", "party rose", 1, 10)},
                new JSONObject[]{GiftRoutes.category("party", "派对", "301")}, null);
        WatchesListActivity watches = openLink("live?liveid=live-p");
        await(() -> seat(watches, "Amy") != null);

        seat(watches, "Amy").getProomVideoCover().performClick();
        // The pointer is the giftAnimView of the PlayView layer.
        GiftSendLayout pointer = ((PlayView) watches.findViewById(R.id.watches_gift_layer)).giftAnimView;
        View amy = seat(watches, "Amy").findViewById(R.id.proom_radio_gift_select);
        // Tapping Amy's seat opens the panel pointing at her, and marks her seat with the
        // gift-select view.
        await(() -> pointer.isShowing() && amy.getVisibility() == View.VISIBLE);
        // A tap above the panel hides it, and the pointer with it.
        watches.findViewById(R.id.watches_gift_view).performClick();
        // A tap on the gift view outside the panel hides the panel, and the seat's marker goes
        // with it.
        assertFalse(pointer.isShowing());
        assertEquals(View.GONE, amy.getVisibility());
    }

    @Test
    public void partyBarsMessageButtonOpensTheMessageList() throws Exception {
        partyRoom("a1");
        WatchesListActivity watches = openLink("live?liveid=live-p");
        View msg = watches.findViewById(R.id.btn_msg);
        // The message button shows only once the party room's bar is in place.
        await(() -> msg.getVisibility() == View.VISIBLE);

        msg.performClick();
        assertEquals(ChatSessionListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void roomOwnerSavesTheLinkSettingWhichTheSheetShowsAfter() throws Exception {
        String host = signedIn("Host");
        // The signed-in user owns the room, so the sheet lets them change the link setting.
        partyRoom(host);
        WatchesListActivity watches = openLink("live?liveid=live-p");

        Dialog settings = roomSettings(watches);
        Switch link = settings.findViewById(R.id.proom_setting_link);
        // The link setting starts off.
        assertFalse(link.isChecked());
        link.setChecked(true);
        settings.findViewById(R.id.proom_setting_save).performClick();
        // Saving closes the sheet at once, and the server's is_link becomes 1 afterwards.
        assertFalse(settings.isShowing());
        await(() -> ProomRoutes.settings(api, "live-p").optInt("is_link") == 1);
        // Reopening the sheet reads back the saved setting, now checked.
        assertTrue(((Switch) roomSettings(watches).findViewById(R.id.proom_setting_link)).isChecked());
    }

    @Test
    public void roomOwnerTakesAnEmptySeatAtOnceAndOpensAGuestsCardFromItsSeat() throws Exception {
        String host = signedIn("Host");
        partyRoom(host);
        api.state.put("sync.callfreq", 1);
        WatchesListActivity watches = openLink("live?liveid=live-p");
        await(() -> seatNames(watches).size() == 4);

        seat(watches, app.getString(R.string.proom_empty_seat)).getProomVideoCover().performClick();
        // The owner takes the empty seat directly, so no apply is recorded.
        await(() -> seat(watches, "Host") != null);
        assertTrue(ProomRoutes.applies(api).isEmpty());
        // The owner's menu on a guest's seat opens the guest's card.
        seat(watches, "Amy").findViewById(R.id.proom_radio_more).performClick();
        // Unlike a viewer, the owner has a menu on guests' seats, and it opens the guest's card.
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.username_tv);
        await(() -> "Amy".equals(name.getText().toString()));
    }

    @Test
    public void plainViewersSettingsSheetHasNothingToSave() throws Exception {
        signedIn("Me");
        partyRoom("a1");
        WatchesListActivity watches = openLink("live?liveid=live-p");

        Dialog settings = roomSettings(watches);
        // A plain viewer gets no link row, and the save button is INVISIBLE yet still clickable.
        assertEquals(View.GONE, settings.findViewById(R.id.proom_setting_link_layout).getVisibility());
        View save = settings.findViewById(R.id.proom_setting_save);
        assertEquals(View.INVISIBLE, save.getVisibility());
        save.performClick();
        // Clicking save just closes the sheet; after a further second, nothing is stored for
        // live-p.
        assertFalse(settings.isShowing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, ProomRoutes.settings(api, "live-p").length());
    }

    @Test
    public void giftsToASeatedGuestFlyToItsSeatAsACombo() throws Exception {
        String me = signedIn("Me");
        // 30 pays for three party roses at 10 each; two are sent.
        AccountRoutes.deposit(api, me, 30);
        partyRoom("a1");
        GiftRoutes.setGiftList(api, GiftBaseCache.TYPE_PROOM, "p1",
                new JSONObject[]{GiftRoutes.gift("301", "party rose", 1, 10).put("property", new JSONObject().put("repeatGift", 1))},
                new JSONObject[]{GiftRoutes.category("party", "派对", "301")}, null);
        WatchesListActivity watches = joined("live-p");
        await(() -> seat(watches, "Amy") != null);

        // A tap on a guest's seat opens the party room's gifts for the guest; two sends make a combo.
        seat(watches, "Amy").getProomVideoCover().performClick();
        // The tabs fill in asynchronously, so the wait below looks for the party tab by its title.
        View send = watches.findViewById(R.id.gift_view_circle_send);
        LinearLayout tabs = watches.findViewById(R.id.gift_view_tabs);
        await(() -> {
            for (int i = 0; i < tabs.getChildCount(); i++) {
                if ("派对".contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                    return true;
                }
            }
            return false;
        });
        await(() -> "30".equals(((TextView) watches.findViewById(R.id.gift_view_blood_count)).getText().toString()));
        send.performClick();
        // Each send takes 10 on the server: 30 → 20 → 10.
        await(() -> AccountRoutes.balance(api, me) == 20);
        send.performClick();
        await(() -> AccountRoutes.balance(api, me) == 10);

        // Said in the chat room, it comes back and flies to Amy's seat, counting up there.
        ViewGroup flights = (ViewGroup) ((PlayView) watches.findViewById(R.id.watches_gift_layer)).giftAnimView.getChildAt(1);
        // One flight labelled "x2" shows that the two sends joined into one combo.
        await(() -> flights.getChildCount() == 1
                && "x2".equals(((TextView) flights.getChildAt(0).findViewById(R.id.continue_send_event)).getText().toString()));
        View flight = flights.getChildAt(0);
        Rect avatar = new Rect();
        seat(watches, "Amy").findViewById(R.id.proom_radio_avatar).getGlobalVisibleRect(avatar);
        // The flight's horizontal centre (left + translationX + half its width) must be within 1
        // px of Amy's avatar centre.
        assertEquals(avatar.centerX(), flight.getLeft() + flight.getTranslationX() + flight.getWidth() / 2f, 1f);
    }

    /** The backpack cell that shows the item called name. */
    private static View cell(ViewGroup grid, String name) {
        // Matches cells on their description text; a name that is not found fails the test.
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
        // The wait above needs the home screen's downloads of mount m1's files and mount 1001's
        // entrance drawable.
        WatchesListActivity watches = openLink("live?liveid=live-1");

        // A type-10 entrance whose user carries mount 1001 in its equipments.
        say("u6", 10, "", user("u6", "Gus").put("equipments",
                new JSONObject("{\"activity\":{\"mounts\":{\"id\":\"1001\",\"url\":\"http://img.example/m1\"}}}")));

        // The entrance plays for a few seconds and hides again; its text is the mount's.
        TextView entrance = watches.findViewById(R.id.watches_tuhao_enter).findViewById(R.id.enter_text);
        // The entrance text is the user's name followed by the mount's name.
        await(() -> "Gus golden horse".equals(entrance.getText().toString()));
        // A tap opens the user's card.
        watches.findViewById(R.id.watches_tuhao_enter).performClick();
        // Tapping the entrance opens the entering user's card.
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals("Gus", ((TextView) card.findViewById(R.id.username_tv)).getText().toString());
    }

    @Test
    public void bareLiveIdIsFetchedAndAnUnknownOneShowsTheServersMessage() throws Exception {
        // The link has a userid but no liveid; the room asks the server for a1's live and puts
        // live-1 into its own intent.
        WatchesListActivity watches = openLink("live?from=deeplink&type=1&userid=a1");
        assertEquals("live-1", watches.getIntent().getStringExtra(WatchesListActivity.EXTRA_LIVE_ID));
        await(() -> "夜聊".equals(((TextView) watches.findViewById(R.id.watches_title)).getText().toString()));
        assertEquals("小北", ((TextView) watches.findViewById(R.id.watches_anchor)).getText().toString());
        assertEquals("12", ((TextView) watches.findViewById(R.id.watches_anchor_level)).getText().toString());

        room.pause().stop().destroy();
        // Opens an unknown live the way a push would, through the app's jump helper.
        ActivityJumpUtils.jumpLiveActivity(home.get(), "live-404", "push", "", 0, null);
        WatchesListActivity unknown = open(nextStarted());
        TextView state = unknown.findViewById(R.id.watches_state);
        // For an unknown live, the state view shows the server's message and the title stays
        // empty.
        await(() -> "直播已结束".equals(state.getText().toString()));
        assertEquals("", ((TextView) unknown.findViewById(R.id.watches_title)).getText().toString());
    }

    @Test
    public void minimisedRoomComesBackOnATapAndCloses() throws Exception {
        ShadowSettings.setCanDrawOverlays(true); // the user allowed the floating window
        WatchesListActivity watches = openLink("live?liveid=live-1");

        WatchesMinimizeView widget = minimise(watches);
        // The widget shows the anchor's name and a line with the live id.
        assertEquals("小北", ((TextView) widget.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("直播间ID：live-1", ((TextView) widget.findViewById(R.id.tv_anchor_name)).getText().toString());

        widget.findViewById(R.id.root).performClick();
        // Tapping the widget hides it and stops its service.
        widgetHides(widget);
        Intent back = nextStarted();
        assertEquals(WatchesListActivity.class.getName(), back.getComponent().getClassName());
        // Delivering the intent the widget started brings the room back, neither minimised nor
        // finishing.
        room.newIntent(back).resume();
        assertTrue(!watches.isMinimizedState() && !watches.isFinishing());

        widget = minimise(watches);
        // The widget's close button hides it and finishes the room.
        widget.findViewById(R.id.img_close).performClick();
        widgetHides(widget);
        assertTrue(watches.isFinishing());
    }

    /**
     * Set by minimise; widgetHides destroys it once the widget has stopped it.
     */
    private ServiceController<WatchesMinimizeService> widgetService;

    /**
     * Minimises the room: home comes to the front and starts the service that shows the widget.
     * The widget's avatar spins without end while it shows, so the main looper is not run until
     * a tap hides it and the service that holds it is stopped.
     */
    private WatchesMinimizeView minimise(WatchesListActivity watches) throws Exception {
        watches.findViewById(R.id.watches_minimize).performClick();
        Intent main = nextStarted();
        // Minimising first brings the home screen to the front.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The room is paused, as it would be once home covers it.
        room.pause();
        // Home takes the intent and resumes, which starts the widget's service.
        home.newIntent(main).pause().resume();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        // The service's onStartCommand runs with flags 0 and startId 1, which adds the widget to
        // the window manager.
        widgetService = Robolectric.buildService(WatchesMinimizeService.class, service).create().startCommand(0, 1);
        WatchesMinimizeView widget = null;
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The widget is found among the views added to the window manager; if more than one
        // matches, the last one is used.
        for (View view : windows.getViews()) {
            if (view instanceof WatchesMinimizeView) {
                widget = (WatchesMinimizeView) view;
            }
        }
        assertEquals(View.VISIBLE, widget.getVisibility());
        // Drains stops from before the room was minimised, so widgetHides reads only the widget's
        // own stop.
        while (shadowOf(app).getNextStoppedService() != null) {
            // earlier screens' stops, from before the room was minimised
        }
        return widget;
    }

    /** The widget hides and stops its service, which the host then ends. */
    private void widgetHides(WatchesMinimizeView widget) {
        assertEquals(View.GONE, widget.getVisibility());
        // The first stop recorded after minimising must be the widget service's.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(WatchesMinimizeService.class.getName(), stopped.getComponent().getClassName());
        // The widget only asks for the stop, so the controller ends the service here.
        widgetService.destroy();
    }
}
