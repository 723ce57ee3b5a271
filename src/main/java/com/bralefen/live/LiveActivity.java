/*
 * Runs the host's side of a broadcast. onCreate sets things up in order: the render view with the
 * camera item, an optional face effect, audio capture and encoding; then the push kit, scheduled
 * with the user's token; then the bound notification service; then the host sync poller for the
 * live id; then link callbacks and net-bus registration. Encoded video and AAC audio come back
 * through onEncoded and onCapAudioAAC and are copied into the push kit. endLive tears all of this
 * down once, guarded by ended, tells the server the live stopped and finishes; back, the end
 * control and onDestroy all go through it.
 */
package com.bralefen.live;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralefen.LivePlayerService;
import com.bralefen.R;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.cloudcontrol.ControlProcessor;
import com.bralefen.cloudcontrol.IControlManager;
import com.bralefen.cloudcontrol.info.ControlDBInfo;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.video_render.IVideoRecordListener;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.video_render.RenderRecorderListener;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.prinono.zego.HostSyncPull;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.zego.QHLiveCloudUseZego;
import com.qihoo.livecloud.hostin.sdk.zego.QHLiveCloudZegoMananger;
import com.qihoo.livecloud.livekit.api.QHVCConstants;
import com.qihoo.livecloud.livekit.api.QHVCLiveKitAdvanced;
import com.qihoo.livecloud.livekit.api.QHVCRecorderCallBack;
import com.qihoo.livecloudrefactor.hostin.main.HostInCallBackEvent;
import com.qihoo.livecloudrefactor.hostin.main.HostInCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The broadcaster's room. Its content is the render view with the user's camera in slot 0 (and the
 * effect picked before, if any); the view's encoded video and mixed audio go to the push kit,
 * whose state the room shows. While it is open the ongoing live notification shows
 * (LivePlayerService), the host sync poller runs for the live, PushNotification holds back live
 * pushes, and a co-host link push starts the Zego co-host engine. Ending the broadcast (the end
 * control or back) stops the push, the link, the poller, the service and the live on the server,
 * and closes the room.
 */
public class LiveActivity extends FragmentActivity implements QHVCRecorderCallBack, IVideoRecordListener,
        RenderRecorderListener, HostInCallBackEvent {
    /**
     * Set true in onCreate and false in onDestroy; it is static, so it is shared by every instance
     * of the activity.
     */
    public static boolean isActive;
    public static final String EXTRA_LIVE_ID = "liveid";
    public static final String EXTRA_SN = "sn";
    /** The folder of a face effect to show from the start. */
    public static final String EXTRA_FACEU = "faceu";
    /**
     * Passed to renderView.startLive as the target bitrate in kbps.
     */
    private static final int LIVE_BITRATE_KBPS = 800;

    private VideoRenderSurfaceViewPlugin renderView;
    private TextView stateView;
    private QHVCLiveKitAdvanced liveKit;
    private QHLiveCloudUseZego linkEngine;
    private String liveId;
    private String sn;
    /**
     * Set by the first endLive so the teardown and the stop request run once, even though back,
     * the end control and onDestroy each call it. The co-host push handler and its control
     * callback also check it so that no link starts after the end.
     */
    private boolean ended;
    /**
     * An empty connection. It lets bindService create and hold the notification service and lets
     * unbindService in endLive release it; the binder itself is not used.
     */
    private final ServiceConnection liveService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        // If either extra is missing the field stays null and is passed on as null: liveId to the
        // poller and the stop request, sn to the camera item and the link channel.
        liveId = getIntent().getStringExtra(EXTRA_LIVE_ID);
        sn = getIntent().getStringExtra(EXTRA_SN);
        setContentView(R.layout.activity_live);
        stateView = (TextView) findViewById(R.id.live_state);
        findViewById(R.id.live_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endLive();
            }
        });
        getSupportFragmentManager().beginTransaction().add(new LiveFragment(), "live").commit();

        renderView = (VideoRenderSurfaceViewPlugin) findViewById(R.id.live_render_view);
        renderView.init(this);
        RenderItemInfo camera = new RenderItemInfo();
        camera.renderType = RenderItemInfo.RenderType.LiveGL;
        camera.uid = UserUtilsLite.getUserId();
        camera.sn = sn;
        // The camera item is tied to this user and stream through its uid and sn, and is added
        // with an empty Rect.
        renderView.addLive(camera, new Rect());
        String faceu = getIntent().getStringExtra(EXTRA_FACEU);
        // The face effect is shown only when the extra holds a non-empty folder.
        if (!TextUtils.isEmpty(faceu)) {
            renderView.showFaceU(faceu, null, false, 0);
        }
        // The listener has to be in place before startRecordAudio and startLive, because their
        // output reaches the push only through onEncoded and onCapAudioAAC.
        renderView.setRenderRecorderListener(this);
        renderView.startRecordAudio();
        renderView.startLive(this, LIVE_BITRATE_KBPS);

        liveKit = QHVCLiveKitAdvanced.getInstance(getApplicationContext());
        // The push kit is scheduled with the user's token and reports its state to onState;
        // prepare and startSchedule follow. endLive undoes this with stop, releaseSchedule and
        // release.
        liveKit.setUseSchedule(UserUtilsLite.getToken(), null);
        liveKit.setStateCallback(this);
        liveKit.prepare();
        liveKit.startSchedule();

        // The extras give the service the user's nickname and mark its type as live.
        // BIND_AUTO_CREATE creates the service if it is not running, and the unbindService call in
        // endLive lets it go.
        bindService(new Intent(this, LivePlayerService.class)
                .putExtra(LivePlayerService.EXTRA_USER_NAME, UserUtilsLite.getNickname())
                .putExtra(LivePlayerService.EXTRA_TYPE, LivePlayerService.TYPE_LIVE), liveService, BIND_AUTO_CREATE);

        // Every tracked sync type starts at version 0 for this live id; the poller is released in
        // endLive.
        Map<String, Long> versions = new HashMap<String, Long>();
        versions.put(HostSyncPull.SyncPullType.BUFF_PRICE, 0L);
        versions.put(HostSyncPull.SyncPullType.CLUB_TASK_TARGET, 0L);
        versions.put(HostSyncPull.SyncPullType.EXTERNAL_GIFT, 0L);
        HostSyncPull.getInstance().setKeyAndVersions(liveId, versions);

        // Registers for link events such as onError and onConnectionLost, and for PushLianmaiBean
        // on the net bus; onDestroy removes both.
        HostInCallback.getInstance().addCallBack(this);
        EventBusManager.getInstance().getNetBus().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The render view is resumed and paused with the activity, so its surface follows the
        // activity's lifecycle.
        renderView.onResume();
    }

    @Override
    protected void onPause() {
        renderView.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back does not simply leave the room: it ends the broadcast, and the finish inside
        // endLive closes the activity.
        endLive();
    }

    @Override
    protected void onDestroy() {
        // Covers a destroy that came without the end control or back; when endLive has already
        // run, the ended flag makes this call return at once.
        endLive();
        EventBusManager.getInstance().getNetBus().unregister(this);
        HostInCallback.getInstance().removeCallBack(this);
        isActive = false;
        super.onDestroy();
    }

    private void endLive() {
        if (ended) {
            return;
        }
        ended = true;
        // The render side stops first, then the push kit, then the link, the poller and the
        // service. The stop request goes last with the live id, and finish closes the room.
        renderView.stopLive();
        renderView.stopRecordAAC();
        renderView.stopLive(0);
        liveKit.stop(0);
        liveKit.releaseSchedule();
        liveKit.release();
        stopLink();
        HostSyncPull.getInstance().release();
        unbindService(liveService);
        // Both callbacks are empty: the room closes without waiting for the server's answer, and a
        // failure is not retried.
        JsonRequest request = new JsonRequest(1, HttpConstant.LIVE.liveStopUrl, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
            }
        });
        request.addParameter("liveid", liveId);
        HttpClient.execute(request);
        finish();
    }

    /** Hands encoded audio or video (QHVCConstants' transport type) to the push. */
    private void transport(ByteBuffer data, int size, int type, long pts) {
        // Copies size bytes from the buffer's current position through a duplicate, so the
        // caller's buffer keeps its own position; a 4096-byte frame becomes a new 4096-byte array.
        byte[] bytes = new byte[size];
        data.duplicate().get(bytes, 0, size);
        liveKit.transportEncode(bytes, size, type, pts);
    }

    @Override
    public void onEncoded(ByteBuffer data, int size, long ptsUs) {
        transport(data, size, QHVCConstants.RecorderConstants.TRANSPORT_VIDEO_ENCODE, ptsUs);
    }

    @Override
    public void onErr(int errorCode) {
    }

    @Override
    public void onCapAudioAAC(ByteBuffer buffer, int length, long timestamp, int source) {
        transport(buffer, length, QHVCConstants.RecorderConstants.TRANSPORT_AUDIO_ENCODE, timestamp);
    }

    @Override
    public void onExtraReady(ByteBuffer buffer, int size) {
    }

    /** The push's state: where it cannot connect, the room says so. */
    @Override
    public void onState(int recorderId, final int eventCode, int result, String extra) {
        // Only these three connection-failure codes change the text; other events, including a
        // later reconnect, leave it unchanged. The text is set through runOnUiThread, so it does
        // not matter which thread the callback runs on.
        if (eventCode == EVENT_CODE.EVENT_CONNECT_FAILED || eventCode == EVENT_CODE.EVENT_STREAM_CONNECT_FAIL
                || eventCode == EVENT_CODE.EVENT_DISCONNECTED) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stateView.setText(R.string.live_push_not_connected);
                }
            });
        }
    }

    @Override
    public void onEncodedMessage(int recorderId, int type, ByteBuffer data, int size, long pts) {
    }

    /**
     * A co-host link push: once both cloud controls are in, the Zego manager is set up with the
     * configured app id and sign key (the engine's own set-up then finds it done), and the engine
     * joins the live.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushLianmaiBean bean) {
        // At most one link engine exists at a time, and none starts after the broadcast has ended;
        // further pushes while a link is up are ignored.
        if (linkEngine != null || ended) {
            return;
        }
        // One processor serves both keys and gathers their values in this map, so the engine is
        // built only when the second value arrives, whichever key comes first.
        final Map<String, String> zego = new HashMap<String, String>();
        ControlProcessor processor = new ControlProcessor() {
            @Override
            public void onControlInfo(ControlDBInfo info) {
                // A null control answer adds nothing and starts nothing.
                if (info == null) {
                    return;
                }
                zego.put(info.key, info.value);
                String appId = zego.get(IControlManager.zegoConfigAppId);
                String signKey = zego.get(IControlManager.zegoConfigSignKey);
                // The linkEngine and ended checks are repeated because the control answer can
                // arrive after a link has started or after the broadcast has ended.
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(signKey) || linkEngine != null || ended) {
                    return;
                }
                QHLiveCloudZegoMananger.getInstance().initSDK(getApplicationContext(), appId, signKey, false, false);
                linkEngine = new QHLiveCloudUseZego(getApplicationContext(), UserUtilsLite.getUserId(), appId,
                        false, false, HostInCallback.getInstance());
                // The render view gets the engine before it joins the channel named by the stream
                // sn, as this user.
                renderView.setLinkHostInEngine(linkEngine);
                linkEngine.joinChannel(sn, UserUtilsLite.getUserId(), 0);
            }
        };
        Map<String, ControlProcessor> controls = new HashMap<String, ControlProcessor>();
        controls.put(IControlManager.zegoConfigAppId, processor);
        controls.put(IControlManager.zegoConfigSignKey, processor);
        // Both keys are requested in one call, each mapped to the shared processor.
        ControlManager.getInstance().requestControls(controls);
    }

    /**
     * Detaches the engine from the render view, then leaves and releases it. The field is set to
     * null so a later co-host push can start a new link; when no link exists this does nothing.
     */
    private void stopLink() {
        if (linkEngine != null) {
            renderView.setLinkHostInEngine(null);
            linkEngine.leaveChannel();
            linkEngine.releaseEngine();
            linkEngine = null;
        }
    }

    /** The link failed or was lost: it ends. */
    @Override
    public void onError(int err, int code) {
        // onError and onConnectionLost both end only the link; the broadcast and its push keep
        // running.
        stopLink();
    }

    @Override
    public void onConnectionLost(int lostReason) {
        stopLink();
    }

    /**
     * The remaining link events are received but not acted on.
     */
    @Override
    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
    }

    @Override
    public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
    }

    @Override
    public void onUserOffline(String uid, int reason) {
    }

    @Override
    public void onLeaveChannel(QHLiveCloudEngineEventHandler.RtcStats stats) {
    }

    @Override
    public void onRtcStats(QHLiveCloudEngineEventHandler.RtcStats stats) {
    }

    @Override
    public void onRemoteVideoStats(QHLiveCloudEngineEventHandler.RemoteVideoStats stats) {
    }

    @Override
    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
    }

    @Override
    public void onAudioVolumeIndication(QHLiveCloudEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
    }
}
