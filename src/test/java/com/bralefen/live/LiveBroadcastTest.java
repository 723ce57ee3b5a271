/*
 * Runs the broadcast flow from the home screen against an ApiStandIn server for a signed-in user
 * whose id is not numeric. openPrepare grants the camera and microphone, opens MainActivity, waits
 * for the face-effect list, and follows publish and the live button to PrepareLiveActivity. start
 * clicks the start control and builds the LiveActivity it launched, keeping its controller in room
 * so tearDown can close it. The tests read private state of the render view through reflection.
 * They cover the picked effect and slot map, the notification and held-back pushes, the link
 * engine's keys and release, the camera slot without EGL, and the refused-permission dialog.
 */
package com.bralefen.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.cloudcontrol.IControlManager;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.live.faceu.FaceuListManager;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.push.bean.PushOfficialBean;
import com.bralefen.push.notification.PushNotification;
import com.bralefen.user.UserUtils;
import com.bralefen.video_render.IVideoRenderItem;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.bribenor.SurfaceTextureBaseSurface;
import com.hw.gles.EglCoreProxy;
import com.qihoo.livecloud.hostin.sdk.zego.QHLiveCloudZegoMananger;
import com.qihoo.livecloud.tools.RC4;
import com.qihoo.livecloudrefactor.hostin.main.HostInCallBackEvent;
import com.qihoo.livecloudrefactor.hostin.main.HostInCallback;
import com.zego.zegoavkit2.ZegoAVKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ApiStandIn;
import standin.ControlRoutes;
import standin.LiveRoutes;
import standin.SyncRoutes;

/**
 * The broadcast from the home screen: publish → 直播 → the prepare screen (face effects from the
 * stand-in, one picked) → start → the broadcaster's room, with its notification, the push kit's
 * state and the sync poller; the end control closes it all.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastTest {
    private ApiStandIn api;
    private String me;
    /**
     * Set by start. Tests that end the room themselves reset it to null so tearDown does not
     * destroy the room twice.
     */
    private ActivityController<LiveActivity> room;

    @Before
    public void setUp() {
        api = ApiStandIn.start();
        api.useAsProxy();
        // a device runs the service the room binds
        System.setProperty("robolectric.bindRealServices", "true");
        // a user id that is no number
        me = "guest_ab";
        AuchorMeBean bean = new AuchorMeBean();
        bean.uid = me;
        bean.nickname = "anchor";
        bean.token = api.signIn(me);
        UserUtils.updateUserInfo(bean);
    }

    @After
    public void tearDown() {
        if (room != null) {
            room.pause().stop().destroy();
        }
        System.clearProperty("robolectric.bindRealServices");
        api.stop();
    }

    /**
     * Up to 200 rounds of idling the main looper and sleeping 25 ms (about 5 seconds), then one
     * final assertion.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    private static Object field(Object o, String name) throws Exception {
        return field(VideoRenderSurfaceViewPlugin.class, o, name);
    }

    /**
     * Reads a private field declared on the given class, not on a superclass; a missing name
     * throws NoSuchFieldException.
     */
    private static Object field(Class<?> type, Object o, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Home → publish → 直播, the camera and microphone granted: the prepare screen. */
    private ActivityController<PrepareLiveActivity> openPrepare() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Runs the application's initialization explicitly before any activity is built.
        app.initBaseApplication();
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the face-effect list is fetched with the gift resources after the home screen opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        waitFor(() -> !FaceuListManager.getFaceuListJson().isEmpty());
        home.findViewById(R.id.main_tab_publish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.main_float_zhibo).performClick();
        // getNextStartedActivity consumes the intent, which must target PrepareLiveActivity.
        Intent prepare = shadowOf(home).getNextStartedActivity();
        assertEquals(PrepareLiveActivity.class.getName(), prepare.getComponent().getClassName());
        return Robolectric.buildActivity(PrepareLiveActivity.class, prepare).setup();
    }

    /** The prepare screen's start control: the room it opens. */
    private ActivityController<LiveActivity> start(final Activity prepare) throws Exception {
        prepare.findViewById(R.id.prepare_start).performClick();
        // peekNextStartedActivity waits without consuming, so getNextStartedActivity on the next
        // line still returns the room's intent.
        waitFor(() -> shadowOf(prepare).peekNextStartedActivity() != null);
        room = Robolectric.buildActivity(LiveActivity.class, shadowOf(prepare).getNextStartedActivity()).setup();
        return room;
    }

    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void pickedEffectAndCameraReachTheRoomWhosePushIsNotConnected() throws Exception {
        final PrepareLiveActivity prepare = openPrepare().get();
        ViewGroup picker = (ViewGroup) prepare.findViewById(R.id.prepare_faceu);
        // my favourites and the stand-in's category
        RecyclerView categories = (RecyclerView) picker.findViewById(R.id.category_view);
        // Two categories, favourites and the server's one; the pager starts on page 1, the
        // server's category.
        assertEquals(2, categories.getAdapter().getItemCount());
        final ViewPager pages = (ViewPager) picker.findViewById(R.id.faceu_viewpager);
        assertEquals(1, pages.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView effects = null;
        // Picks the page whose adapter holds two items (none plus one effect); if no page matches,
        // effects stays null and the click below throws.
        for (int i = 0; i < pages.getChildCount(); i++) {
            RecyclerView page = (RecyclerView) pages.getChildAt(i);
            // the category's page: "none" and its effect
            if (page.getAdapter().getItemCount() == 2) {
                effects = page;
            }
        }
        // Child 1 is the effect, since child 0 is "none"; clicking it downloads and unpacks the
        // pack and sets faceuPath.
        effects.getChildAt(1).findViewById(R.id.img).performClick();
        // its pack is downloaded from the stand-in and unpacked
        waitFor(() -> prepareFaceu(prepare) != null);
        assertTrue(prepareFaceu(prepare).endsWith("faceeff/e1"));

        LiveActivity room = start(prepare).get();
        // Starting the room finishes the prepare screen.
        assertTrue(prepare.isFinishing());
        final VideoRenderSurfaceViewPlugin view = (VideoRenderSurfaceViewPlugin) room.findViewById(R.id.live_render_view);
        // The slot map is read only after faceUSurface exists; the user's id must hold slot 0.
        waitFor(() -> field(view, "faceUSurface") != null);
        @SuppressWarnings("unchecked")
        Map<String, Integer> slots = (Map<String, Integer>) field(view, "keyIndexMap");
        assertEquals(Integer.valueOf(0), slots.get(me));
        final TextView state = (TextView) room.findViewById(R.id.live_state);
        // The room's state label reports that the push stream is not connected, which the waitFor
        // accepts as the end state.
        waitFor(() -> "直播推流未连接".equals(state.getText().toString()));
    }

    private static String prepareFaceu(PrepareLiveActivity prepare) throws Exception {
        Field f = PrepareLiveActivity.class.getDeclaredField("faceuPath");
        f.setAccessible(true);
        return (String) f.get(prepare);
    }

    @Test
    public void notificationAndHeldBackPushesLastAsLongAsTheBroadcast() throws Exception {
        ActivityController<LiveActivity> live = start(openPrepare().get());
        // The live id from the room's intent must be the key of the first sync call.
        final String liveId = live.get().getIntent().getStringExtra(LiveActivity.EXTRA_LIVE_ID);
        waitFor(() -> !notifications().isEmpty());
        // The notification text is the nickname "anchor" followed by the live suffix.
        assertEquals("anchor正在直播中", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        waitFor(() -> !SyncRoutes.calls(api).isEmpty());
        assertEquals(liveId, SyncRoutes.calls(api).get(0).get("key"));

        PushOfficialBean message = new PushOfficialBean();
        // A push is shown while the broadcast runs, yet the count stays at 1, so only the
        // broadcast notification is visible.
        message.mType = -9999;
        PushNotification pushNotification = new PushNotification(RuntimeEnvironment.getApplication());
        pushNotification.showPushNotification(message);
        assertEquals(1, notifications().size());

        // The end control finishes the room, and the test then drives the rest of the lifecycle
        // itself.
        live.get().findViewById(R.id.live_end).performClick();
        assertTrue(live.get().isFinishing());
        live.pause().stop().destroy();
        room = null;
        shadowOf(Looper.getMainLooper()).idle();
        // After the server marks the live as stopped, the broadcast notification is gone and the
        // same push now shows as the only notification.
        waitFor(() -> "stopped".equals(LiveRoutes.live(api, liveId).optString("state")));
        assertTrue(notifications().isEmpty());
        pushNotification.showPushNotification(message);
        assertEquals(1, notifications().size());
    }

    @Test
    public void linkPushStartsTheZegoEngineWithTheConsoleKeysUntilItsNotConnectedEndsTheLink() throws Exception {
        // The app id is configured as a number that must reach the kit unchanged as a long.
        ControlRoutes.setConfig(api, IControlManager.zegoConfigAppId, "20240601", 3600);
        // the console's 32-byte sign key, sealed as the Zego manager unseals it (RC4, Base64, twice)
        byte[] key = "0123456789abcdef0123456789ABCDEF".getBytes("UTF-8");
        String rc4Key = "RC4_KEY_PLACEHOLDER";
        // RC4 with a fixed key is symmetric, so calling the decrypt routine seals the key.
        // Applying it with URL-safe, no-wrap Base64 twice gives the console value that the manager
        // must peel back to the original bytes.
        String inner = Base64.encodeToString(RC4.decry_RC4_toByte(key, rc4Key), Base64.NO_WRAP | Base64.URL_SAFE);
        ControlRoutes.setConfig(api, IControlManager.zegoConfigSignKey, Base64.encodeToString(
                RC4.decry_RC4_toByte(inner.getBytes("UTF-8"), rc4Key), Base64.NO_WRAP | Base64.URL_SAFE), 3600);
        // Copy-on-write lists because the callback may run on an engine thread while the test
        // thread reads them.
        final List<String> heard = new CopyOnWriteArrayList<String>();
        final List<Object> init = new CopyOnWriteArrayList<Object>();
        // A one-element array so the callback can read the render view, which is assigned only
        // after the room opens.
        final VideoRenderSurfaceViewPlugin[] view = new VideoRenderSurfaceViewPlugin[1];
        // hears the engine's events before the room does, while the Zego kit is still set up
        HostInCallBackEvent ear = (HostInCallBackEvent) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HostInCallBackEvent.class}, (proxy, method, args) -> {
                    // equals is answered by identity so that comparisons against the proxy are not
                    // recorded as engine events.
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    // Each event records its name and arguments, plus " linked" if the render view
                    // still held hostInEngine at that moment. It also snapshots the kit's appId
                    // and signKey while the kit exists.
                    heard.add(method.getName() + Arrays.toString(args) + (field(view[0], "hostInEngine") != null ? " linked" : ""));
                    ZegoAVKit kit = QHLiveCloudZegoMananger.getInstance().getZegoAVKit();
                    init.add(field(ZegoAVKit.class, kit, "appId"));
                    init.add(field(ZegoAVKit.class, kit, "signKey"));
                    return null;
                });
        HostInCallback.getInstance().addCallBack(ear);
        try {
            view[0] = (VideoRenderSurfaceViewPlugin) start(openPrepare().get()).get().findViewById(R.id.live_render_view);
            PushLianmaiBean link = new PushLianmaiBean();
            link.mType = 53;
            // as PushMessage posts a link push that arrives
            EventBusManager.getInstance().getNetBus().post(link);
            waitFor(() -> !heard.isEmpty());
            // Exactly one event must arrive: onError with 3601 and ERROR_NOT_CONNECTED, seen while
            // the engine was still attached.
            assertEquals("[onError[3601, " + ZegoAVKit.ERROR_NOT_CONNECTED + "] linked]", heard.toString());
            assertEquals(20240601L, init.get(0));
            // The sign key the kit received equals the original bytes, which proves both sealing
            // layers were undone.
            assertArrayEquals(key, (byte[]) init.get(1));
            // the room ended the link: the engine is released and gone from the render view
            assertNull(field(view[0], "hostInEngine"));
            assertNull(QHLiveCloudZegoMananger.getInstance().getZegoAVKit());
        } finally {
            // Removes the callback even on failure, so later tests do not record into these lists.
            HostInCallback.getInstance().removeCallBack(ear);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cameraSlotWaitsForTheGlContextOnlyADeviceGives() throws Exception {
        final VideoRenderSurfaceViewPlugin view =
                (VideoRenderSurfaceViewPlugin) start(openPrepare().get()).get().findViewById(R.id.live_render_view);
        // the camera slot's surface is made on the render view's GL thread...
        waitFor(() -> ((SparseArray<?>) field(view, "renderItemSurfaces")).get(0) != null);
        Object slot = ((SparseArray<?>) field(view, "renderItemSurfaces")).get(0);
        // ...which has no EGL context here: no texture, so the camera item is never attached
        assertFalse(EglCoreProxy.haveEGLContext());
        assertNull(field(SurfaceTextureBaseSurface.class, slot, "mSurfaceTexture"));
        assertNull(((List<IVideoRenderItem>) field(view, "renderItems")).get(0).getCameraControl());
    }

    /** Home → publish → 拍视频 with the camera and microphone refused, twice. */
    @Test
    public void refusedCameraShowsTheDialogThatOpensSettingsOrLeaves() throws Exception {
        // Camera and microphone are not granted here, unlike in openPrepare.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.initBaseApplication();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.main_tab_publish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.main_float_shipin).performClick();
        Intent maker = shadowOf(home).getNextStartedActivity();
        // The video button opens PrepareLiveActivity with JUMP_VIDEO as its jump type.
        assertEquals(PrepareLiveActivity.JUMP_VIDEO, maker.getStringExtra(PrepareLiveActivity.EXTRA_JUMP_TYPE));

        // the system asks, the user refuses and is back on the screen
        ActivityController<PrepareLiveActivity> prepare = Robolectric.buildActivity(PrepareLiveActivity.class, maker).setup();
        // Pausing and resuming stands for returning from the refused permission request, after
        // which the explanation dialog is showing.
        prepare.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dlg_ok).performClick();
        Intent settings = shadowOf(prepare.get()).getNextStartedActivity();
        // OK opens this app's details page in system settings and leaves the prepare screen open.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(prepare.get().isFinishing());

        // A fresh prepare screen shows the dialog again, and cancelling it finishes the screen.
        prepare = Robolectric.buildActivity(PrepareLiveActivity.class, maker).setup();
        prepare.pause().resume();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_cancle).performClick();
        assertTrue(prepare.get().isFinishing());
    }
}
