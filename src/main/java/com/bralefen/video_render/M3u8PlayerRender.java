/*
 * Plays one live stream through a QHVCPlayer and draws its video into a SurfaceTexture supplied by
 * the host view. setRenderInfo must run before start, because start returns early without it.
 * start then builds, configures and prepares the player on a new thread, and the prepared listener
 * begins playback. Every surface hand-off passes through applySurface, which acts only while
 * playing, with a nonzero handle from setHandle and a live player; the stored texture is therefore
 * re-applied on later queries, resizes and returns from background. Player events and PCM audio go
 * to a weakly held callback, and stop tears the player down on another thread.
 */
package com.bralefen.video_render;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.qihoo.livecloud.play.AudioInfo;
import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.QHVCPlayer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * 360云播放器
 */
public class M3u8PlayerRender implements IVideoDoRenderItem, ILiveCloudDisplay {
    private static final String TAG = "CloudPlayerRender";
    /**
     * Static, so the start and stop threads of every instance are serialized against each other,
     * not only those of one renderer.
     */
    private static final Object LOCK = new Object();


    /**
     * Each flag is a single bit (1 << 8 is 256, 1 << 16 is 65536), so flags can be combined with |
     * and tested with &.
     */
    interface AudioDataFlag {
        int FLAG_NONE = 0;
        int FLAG_FIRST = 1 << 8;
        int FLAG_SECOND = 1 << 9;
        int FLAG_THIRD = 1 << 16;
        int FLAG_FOURTH = 1 << 24;
        int FLAG_FIFTH = 1 << 25;
    }



    /**
     * Handle given by setHandle, separate from the SDK's own player id. applySurface does nothing
     * while it is 0, and getID and the PCM callback report this value.
     */
    private int playerId = 0;
    /**
     * Set on the caller's thread by start and cleared on the stop thread; applySurface checks it
     * before touching the player.
     */
    private boolean playing = false;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Last texture received, kept so it can be re-applied when the player asks for a surface or
     * the app returns from background.
     */
    private SurfaceTexture surfaceTexture;
    private QHVCPlayer player;
    /**
     * Held weakly so the renderer does not keep the activity alive; getContext can therefore yield
     * null.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<IVideoRenderItemCallback> callbackRef;
    private RenderItemInfo renderInfo;
    private boolean hardDecoding = false;
    private AudioInfo audioInfo;

    public void setCallback(IVideoRenderItemCallback hjLivePlayerListener) {
        this.callbackRef = new WeakReference<>(hjLivePlayerListener);
    }

    @Override
    public void setHandle(int handle) {
        playerId = handle;
        if (AppEnvLite.isDebug) {
            LivingLog.error(TAG, "setHandle playerID=" + playerId);
        }
    }

    /**
     * Stores the texture and size and pushes them to the player if it is ready. The Surface
     * argument is released because the player is handed the SurfaceTexture instead, and null is
     * returned.
     */
    @Override
    public Surface setSurface(Surface surface, SurfaceTexture surfaceTexture, int width, int height) {
        LivingLog.error(TAG, "setSurface " + surfaceTexture);
        this.surfaceTexture = surfaceTexture;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        applySurface("out", surfaceTexture);
        if (surface != null) {
            surface.release();
        }

        return null;
    }

    @Override
    public void init(Activity context) {
        this.activityRef = new WeakReference<>(context);
    }

    /**
     * Removing the PCM listener is enough to stop audio forwarding; with no player it does
     * nothing.
     */
    @Override
    public void stopRecordAAC() {
        QHVCPlayer player = this.player;
        if (player != null) {
            player.setOnAudioPCMListener(null);
        }
    }

    @Override
    public void startRecordAudio() {
        QHVCPlayer player = this.player;
        if (player != null) {
            player.setOnAudioPCMListener(new IQHVCPlayerAdvanced.OnAudioPCMListener() {
                // Per listener, so each startRecordAudio call restarts the sequence from 0.
                private long lastTimestamp = 0;

                @Override
                public void onAudioPCM(int playerId,
                                       int type, ByteBuffer byteBuffer, long timesStamp, int channel, int sampleRate, int bitWidth) {
                    if (AppEnvLite.isDebug) {
                        LivingLog.debug(TAG,"onAudioPCM SampleRate="+sampleRate+" channel="+channel);
                    }
                    // keep the timestamps strictly increasing
                    if (lastTimestamp >= timesStamp){
                        // Example: input stamps 100, 100, 90, 120 are sent as 100, 101, 102, 120,
                        // because a repeated or earlier stamp becomes one past the last value
                        // sent.
                        lastTimestamp +=1;
                    }else{
                        lastTimestamp = timesStamp;
                    }
                    IVideoRenderItemCallback hjLivePlayerListener = callbackRef.get();
                    if (hjLivePlayerListener != null) {
                        // Reports the renderer's handle rather than the SDK's playerId argument,
                        // and byteBuffer.limit() as the byte count.
                        hjLivePlayerListener.onAudioPCM(M3u8PlayerRender.this.playerId, byteBuffer.limit(), byteBuffer, lastTimestamp, sampleRate, channel, bitWidth);
                    }
                }
            });
        }
    }

    @Override
    public void setLandMode(boolean land) {

    }

    @Override
    public void setMute(boolean mute) {
        if (this.player != null) {
            this.player.setMute(mute);
        }

    }

    /**
     * Rendering is toggled only once the SDK has assigned a nonzero player id. The surface is
     * detached on entering background, and the saved texture, if any, is re-attached on return.
     */
    @Override
    public void setInBackground(boolean inBackground) {
        if (AppEnvLite.isDebug) {
            LivingLog.error(TAG, "setInBackground " + inBackground + " mLiveCloudPlayer=" + player + " playerid=" + getPlayerId());
        }

        if (player != null) {
            if (player.getPlayerId() != 0) {
                player.disableRender(inBackground);
            }
        }

        if (inBackground) {
            applySurface("inBackground", null);
        } else if (surfaceTexture != null) {
            applySurface("backfromBackground", surfaceTexture);
        }
    }

    /**
     * Detaches the surface on the caller's thread while playing is still true, so applySurface
     * reaches the player. Teardown runs later on its own thread under LOCK and is skipped when no
     * player exists.
     */
    @Override
    public void stop(int type) {
        applySurface("stop", null);
        Thread stopThread = new Thread("M3u8PlayerRender-stop") {
            @Override
            public void run() {
                synchronized (LOCK) {
                    if (M3u8PlayerRender.this.player != null) {
                        stopRender();
                        onStop();
                        // The PCM listener is removed first so no audio is forwarded from a player
                        // being stopped; type is passed through unchanged to player.stop.
                        player.setOnAudioPCMListener(null);
                        player.stop(type);
                        player.release();
                        player.setDisplay(null);
                        // Clearing the field lets a later start create a fresh player.
                        player= null;
                    }
                }
            }
        };
        stopThread.start();
    }

    /**
     * Does nothing without render info. playing is set before the thread starts so surface calls
     * made once the player exists are not dropped. If a player already exists the thread does
     * nothing, so repeated start calls never build a second one.
     */
    @Override
    public void start() {
        if (this.renderInfo == null) {
            return;
        }
        onPlay();
        Thread thread = new Thread("M3u8PlayerRender-start") {
            @Override
            public void run() {
                synchronized (LOCK) {
                    RenderItemInfo data = renderInfo;
                    if (player == null) {
                        if (AppEnvLite.isDebug) {
                            Log.d(TAG, "StartLive开始开流");
                        }
                        // An empty or null sn only logs an error and leaves no player, so nothing
                        // plays until a later start with a valid sn.
                        if (!TextUtils.isEmpty(data.sn)) {
                            if (AppEnvLite.isDebug) {
                                Log.i(TAG, "start sn = " + data.sn);
                            }
                            // Built with the activity context, which is null if init was never
                            // called or the activity is gone. Registering this object as the
                            // display routes the player's display callbacks here.
                            player = new QHVCPlayer(getContext());
                            player.setDisplay(M3u8PlayerRender.this);
                            try {
                                Map<String, Object> options = new HashMap<>();
                                // decodeMode is 11 when hardDecoding is set and 10 otherwise;
                                // hardDecoding was copied from the info in setRenderInfo.
                                if (hardDecoding) {
                                    options.put("decodeMode", 11);
                                } else {
                                    options.put("decodeMode", 10);
                                }

                                // disableVideo requests an audio-only stream; otherwise both audio
                                // and video are requested.
                                if (data.disableVideo) {
                                    options.put("streamType", "audio");
                                } else {
                                    options.put("streamType", "all");
                                }

                                // The test environment overrides the schedule server address.
                                if (HttpConstant.isTestEnv) {
                                    options.put("scheduleUrl", "http://g2.test.live.360.cn/");
                                }
                                if (AppEnvLite.isDebug) {
                                    JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                                        @Override
                                        public void onComplete(Object result) {
                                            ToastUtils.showToast(AppEnvLite.getContext(), hardDecoding ? "设置硬解码" : "设置软解码");
                                        }
                                    });
                                }

                                String channel;
                                // Falls back to a fixed channel name when the info leaves it empty
                                // or null.
                                if (TextUtils.isEmpty(data.channel)) {
                                    channel = "live_chengdu_v2";
                                } else {
                                    channel = data.channel;
                                }
                                player.setDataSource(1, data.sn, channel, data.usign, options);
                            } catch (IOException e) {
                                LivingLog.error(TAG, "setDataSource " + data.sn, e);
                            }
                            player.setOnPreparedListener(preparedListener);
                            player.setOnInfoListener(infoListener);
                            player.setOnBufferingEventListener(bufferingListener);
                            player.setOnCompletionListener(completionListener);
                            player.setOnErrorListener(errorListener);
                            player.setOnVideoSizeChangedListener(videoSizeListener);
                            // A nonzero roomID joins the player to a group keyed by its absolute
                            // value; info event 2016 repeats this.
                            if (data.roomID != 0) {
                                player.addToGroup(Math.abs(data.roomID));
                            }
                            // Preparation finishes asynchronously, after which preparedListener
                            // calls player.start().
                            player.prepareAsync();
                        } else {
                            Log.e(TAG, "start sn = " + data.sn);
                        }

                    }
                }
            }
        };
        thread.start();
    }

    @Override
    public void stopCamera() {
    }

    @Override
    public void startRender() {
    }

    @Override
    public void stopRender() {
    }

    @Override
    public void destroy() {

    }

    /**
     * The hard-decoding flag is copied now, so changing it on the info later has no effect until
     * setRenderInfo runs again. A null info keeps the previous flag.
     */
    @Override
    public void setRenderInfo(RenderItemInfo data) {
        this.renderInfo = data;
        if (this.renderInfo != null) {
            hardDecoding = this.renderInfo.isHardDecoding;
        }
    }

    @Override
    public Map<String, Object> getMediaInformation() {
        return null;
    }

    public Context getContext() {
        if (this.activityRef != null) {
            return this.activityRef.get();
        } else {
            return null;
        }
    }

    private void onPlay() {
        this.playing = true;
        if (AppEnvLite.isDebug) {
            LivingLog.verbose(TAG, "on_play");
        }
    }

    private void onStop() {
        this.playing = false;
        if (AppEnvLite.isDebug) {
            LivingLog.verbose(TAG, "on_stop");
        }
    }

    /**
     * Message 1 re-applies the stored texture when the player queries for a surface. Message 2
     * carries a packed video size that is only logged.
     */
    private void onRenderEvent(long msg, long arg1) {
        if (msg == 0x0001) {
            if (AppEnvLite.isDebug) {
                LivingLog.verbose(TAG, "suface DEVICE_RENDER_QUERY_SURFACE");
            }

            if (surfaceTexture != null) {
                applySurface("query", surfaceTexture);
            }
        } else if (msg == 0x0002) {

            // width in the high 16 bits, height in the low 16 bits
            int width = (int) ((arg1 >> 16) & 0xFFFF);
            // Example: arg1 0x02D00500 gives width 0x02D0 = 720 and height 0x0500 = 1280.
            int height = (int) ((arg1) & 0xFFFF);
            if (AppEnvLite.isDebug) {
                LivingLog.verbose(TAG, "suface change " + arg1 + " width " + width + " height " + height);
            }
        }
    }

    /**
     * Forwards a texture, or null to detach, with a viewport from (0, 0) to the stored size. It
     * acts only when playing, the handle is nonzero and a player exists; otherwise the call is
     * dropped and the stored texture must be re-applied later. The from label goes to the player
     * along with the surface.
     */
    private void applySurface(String from, SurfaceTexture sur) {
        if (AppEnvLite.isDebug) {
            LivingLog.error(TAG, "setSurface from=" + from + " sur=" + sur + " mIsPlay=" + this.playing + " mPlayID=" + this.playerId + " playerid=" + getPlayerId());
        }
        if (playing && this.playerId != 0 && player != null) {
            player.setSurfaceViewport(0, 0, surfaceWidth, surfaceHeight);
            player.setSurface(from, sur);
        }
    }


    /**
     * Keeps the stored size current so the viewport matches, and re-applies the texture at once.
     */
    @Override
    public void onSurfaceTextureSizeChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        applySurface("size", surfaceTexture);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;

    }

    @Override
    public void enableAudioVolumeIndication(boolean enable) {

    }

    /**
     * The result is always -1, and enableAudioVolumeIndication does nothing here.
     */
    @Override
    public int getAudioVolumeIndication() {
        return -1;

    }

    /**
     * Returns 0 when no player exists.
     */
    @Override
    public long getCurrentStreamTime() {
        long time = 0;
        if (this.player != null) {
            time = this.player.getCurrentStreamTime();

        }
        return time;
    }

    /**
     * The SDK's own id for the player, or 0 when there is none; distinct from the handle in
     * playerId.
     */
    private int getPlayerId() {
        if (this.player == null) {
            return 0;
        }
        return this.player.getPlayerId();
    }

    /**
     * Returns the handle from setHandle, not the SDK id; debug builds log both.
     */
    @Override
    public int getID() {
        if (AppEnvLite.isDebug) {
            LivingLog.error(TAG, "getID " + getPlayerId() + "  " + playerId);
        }
        return this.playerId;
    }

    @Override
    public IBaseCameraControl getCameraControl() {
        return null;
    }

    @Override
    public void muteLocalVideoStream(boolean mute, boolean host) {

    }

    /**
     * Starts playback as soon as prepareAsync completes, unless stop has cleared the player in the
     * meantime.
     */
    private IQHVCPlayer.OnPreparedListener preparedListener = new IQHVCPlayer.OnPreparedListener() {
        @Override
        public void onPrepared() {
            QHVCPlayer player = M3u8PlayerRender.this.player;
            if (player != null) {
                player.start();
            }
        }
    };

    private IQHVCPlayer.OnInfoListener infoListener = new IQHVCPlayer.OnInfoListener() {
        @Override
        public void onInfo(int handle, int what, int extra) {
            IVideoRenderItemCallback hjLivePlayerListener;
            // Event 2010 re-applies the stored texture and 2014 detaches the surface, and neither
            // is forwarded to the callback. Event 2016 rejoins the room group and then falls
            // through to default, so it is forwarded like any other event.
            switch (what) {
                case 2010:
                    if (surfaceTexture != null) {
                        applySurface("query", surfaceTexture);
                    }
                    break;
                case 2014:
                    applySurface("pause", null);
                    break;

                case 2016:
                    if (M3u8PlayerRender.this.player != null && renderInfo != null) {
                        if (renderInfo.roomID != 0) {
                            player.addToGroup(Math.abs(renderInfo.roomID));
                        }
                    }
                    // falls through to report the event

                default:
                    hjLivePlayerListener = callbackRef.get();
                    if (hjLivePlayerListener != null) {
                        hjLivePlayerListener.onInfo(what, (long) extra);
                    }
                    break;
            }

        }
    };

    /**
     * Each buffering phase is forwarded to the callback if it is still reachable; the handle
     * argument is ignored.
     */
    private IQHVCPlayer.OnBufferingEventListener bufferingListener = new IQHVCPlayer.OnBufferingEventListener() {
        public void onBufferingStart(int handle) {
            if (AppEnvLite.isDebug) {
                LivingLog.error(TAG, "onBufferingStart");
            }

            IVideoRenderItemCallback hjLivePlayerListener = callbackRef.get();
            if (hjLivePlayerListener != null) {
                hjLivePlayerListener.onBufferingStart();
            }

        }

        public void onBufferingProgress(int handle, int progress) {
            if (AppEnvLite.isDebug) {
                LivingLog.error(TAG, "onBufferingUpdate progress=" + progress);
            }

            IVideoRenderItemCallback hjLivePlayerListener = callbackRef.get();
            if (hjLivePlayerListener != null) {
                hjLivePlayerListener.onBufferingProgress(progress);
            }

        }

        public void onBufferingStop(int handle) {
            if (AppEnvLite.isDebug) {
                LivingLog.error(TAG, "onBufferingStop");
            }

            IVideoRenderItemCallback hjLivePlayerListener = callbackRef.get();
            if (hjLivePlayerListener != null) {
                hjLivePlayerListener.onBufferingStop();
            }

        }
    };

    private IQHVCPlayer.OnCompletionListener completionListener = new IQHVCPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(int handle) {
            IVideoRenderItemCallback hjLivePlayerListener = callbackRef.get();
            if (hjLivePlayerListener != null) {
                hjLivePlayerListener.onCompletion();
            }

        }
    };
    private IQHVCPlayer.OnVideoSizeChangedListener videoSizeListener = new IQHVCPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(int handle, int width, int height) {
            IVideoRenderItemCallback hjLivePlayerListener = callbackRef.get();
            if (hjLivePlayerListener != null) {
                hjLivePlayerListener.onVideoSizeChanged(width, height);
            }

        }
    };

    /**
     * Logs and forwards the error, then returns false to the player.
     */
    private IQHVCPlayer.OnErrorListener errorListener = new IQHVCPlayer.OnErrorListener() {
        public boolean onError(int handle, int what, int extra) {
            LivingLog.verbose(TAG, "onError what=" + what + " extra=" + extra);
            IVideoRenderItemCallback hjLivePlayerListener = callbackRef.get();
            if (hjLivePlayerListener != null) {
                hjLivePlayerListener.onError(what, extra);
            }

            return false;
        }
    };
}
