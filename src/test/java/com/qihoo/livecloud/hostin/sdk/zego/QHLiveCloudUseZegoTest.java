/*
 * One test drives QHLiveCloudUseZego with no RTC server, through HostInCallback, which passes
 * events on to registered HostInCallBackEvent listeners. The listener records joins, first frames,
 * offline users, leaves, errors and lost connections as strings in events; the stats and quality
 * callbacks record nothing. joinChannel returns 0 even though the login is refused. The refusal
 * only reaches the listener when the main looper idles, as error 3601 with
 * ZegoAVKit.ERROR_NOT_CONNECTED. tearDown removes the listener and uninits the Zego manager
 * singleton.
 */
package com.qihoo.livecloud.hostin.sdk.zego;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloudrefactor.hostin.main.HostInCallBackEvent;
import com.qihoo.livecloudrefactor.hostin.main.HostInCallback;
import com.zego.zegoavkit2.ZegoAVKit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The Zego-backed co-host engine, its events fanned out by HostInCallback; no RTC server here. */
@RunWith(RobolectricTestRunner.class)
public class QHLiveCloudUseZegoTest {
    private final List<String> events = new ArrayList<>();
    private final HostInCallBackEvent listener = new HostInCallBackEvent() {
        public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
            events.add("joined:" + channel);
        }

        public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
            events.add("frame:" + uid);
        }

        public void onUserOffline(String uid, int reason) {
            events.add("offline:" + uid + ":" + reason);
        }

        public void onLeaveChannel(QHLiveCloudEngineEventHandler.RtcStats stats) {
            events.add("left");
        }

        public void onError(int err, int code) {
            events.add("error:" + err + ":" + code);
        }

        public void onConnectionLost(int lostReason) {
            events.add("lost:" + lostReason);
        }

        public void onRtcStats(QHLiveCloudEngineEventHandler.RtcStats stats) {
        }

        public void onRemoteVideoStats(QHLiveCloudEngineEventHandler.RemoteVideoStats stats) {
        }

        public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
        }

        public void onAudioVolumeIndication(QHLiveCloudEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        }
    };

    @After
    public void tearDown() {
        HostInCallback.getInstance().removeCallBack(listener);
        QHLiveCloudZegoMananger.getInstance().uninit();
    }

    @Test
    public void joinWithoutServerIsReportedAsJoinErrorAndReleasedEngineRefusesLeave() {
        // The listener is added twice, yet events ends up holding one error, so a repeated
        // registration of the same listener delivers once.
        HostInCallback.getInstance().addCallBack(listener);
        HostInCallback.getInstance().addCallBack(listener);
        QHLiveCloudUseZego engine = new QHLiveCloudUseZego(RuntimeEnvironment.getApplication(), "u1001", "1001",
                false, false, HostInCallback.getInstance());

        assertEquals(0, engine.joinChannel("room-1001", "1001", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // login refused → join error 3601 with the SDK's code, once per registered listener
        assertEquals(1, events.size());
        assertEquals("error:3601:" + ZegoAVKit.ERROR_NOT_CONNECTED, events.get(0));

        // leaveChannel returns 0 while the engine is alive. After releaseEngine it returns -601,
        // and idling the looper adds no event, so events still holds only the join error.
        assertEquals(0, engine.leaveChannel());
        engine.releaseEngine();
        assertEquals(-601, engine.leaveChannel());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
    }
}
