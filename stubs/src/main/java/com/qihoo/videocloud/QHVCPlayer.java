/*
 * Stands in for the streaming SDK's player (com.qihoo.videocloud.QHVCPlayer). No streaming engine
 * ships here: the source and options are kept. An on-demand source (type 1) given as a bare id (no
 * "scheme://") is not playable: prepareAsync answers through the error listener (what -1: player not
 * available). A live stream id (type 0) or a URL plays as a device without a decoder would report it,
 * on the main looper:
 * prepareAsync → onPrepared; start → video size, info 2010 (first frame rendered) and 2012 (playing),
 * a progress tick at the start position; an on-demand source (type 1) then ends with onCompletion,
 * a live one (type 0) plays until stopped. Nothing is drawn.
 */
package com.qihoo.videocloud;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class QHVCPlayer implements IQHVCPlayer, IQHVCPlayerAdvanced {
    public static final int ERROR_NOT_AVAILABLE = -1;
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Context context;
    private final int playerId = NEXT_ID.getAndIncrement();
    private ILiveCloudDisplay display;
    private String sn;
    private String channel;
    private final Map<String, Object> options = new HashMap<String, Object>();
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private OnBufferingEventListener bufferingListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnVideoSizeChangedListener videoSizeListener;
    private OnAudioPCMListener audioPCMListener;
    private OnSeekCompleteListener seekListener;
    private onProgressChangeListener progressListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int type;
    private boolean mute;
    private boolean released;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private int positionMs;

    private static volatile boolean preloaded;

    /** Loads the player's engine ahead of the first play; here that only marks it loaded. */
    public static void preLoad() {
        preloaded = true;
    }

    public QHVCPlayer(Context context) {
        this.context = context;
    }

    public void setDisplay(ILiveCloudDisplay display) {
        this.display = display;
        if (display != null) {
            display.setHandle(playerId);
        }
    }

    public void setDataSource(int type, String sn, String channel, String usign, Map<String, Object> options)
            throws IOException {
        if (sn == null || sn.length() == 0) {
            throw new IOException("no stream");
        }
        this.type = type;
        this.sn = sn;
        this.channel = channel;
        this.options.clear();
        if (options != null) {
            this.options.putAll(options);
        }
    }

    /** On-demand source (type 1): url is the media URL; options may hold "position" (ms) and "mute". */
    public void setDataSource(int type, String url, String channel, Map<String, Object> options)
            throws IOException {
        setDataSource(type, url, channel, null, options);
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekListener = l;
    }

    public void setOnProgressChangeListener(onProgressChangeListener l) {
        progressListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnBufferingEventListener(OnBufferingEventListener l) {
        bufferingListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        videoSizeListener = l;
    }

    public void setOnAudioPCMListener(OnAudioPCMListener l) {
        audioPCMListener = l;
    }

    public void addToGroup(int group) {
    }

    /** Live sources (type 0) are resolved from their stream id; other sources need a URL. */
    private boolean playable() {
        return sn != null && (type == 0 || sn.contains("://"));
    }

    /**
     * A URL source: onPrepared on the main thread. A stream id: the error listener hears "not
     * available".
     */
    public void prepareAsync() {
        if (playable()) {
            Object pos = options.get("position");
            positionMs = pos instanceof Integer ? (Integer) pos : 0;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!released) {
                        prepared = true;
                        if (preparedListener != null) {
                            preparedListener.onPrepared();
                        }
                    }
                }
            });
            return;
        }
        final OnErrorListener l = errorListener;
        if (l == null || released) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    l.onError(playerId, ERROR_NOT_AVAILABLE, 0);
                }
            }
        });
    }

    public void start() {
        if (!prepared || released) {
            return;
        }
        if (paused) {
            paused = false;
            return;
        }
        if (started) {
            return;
        }
        started = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (videoSizeListener != null) {
                    videoSizeListener.onVideoSizeChanged(playerId, 720, 1280);
                }
                if (infoListener != null) {
                    infoListener.onInfo(playerId, 2010, 0);
                    infoListener.onInfo(playerId, 2012, 0);
                }
                if (progressListener != null) {
                    progressListener.onProgressChange(playerId, positionMs, positionMs);
                }
                if (type == 1) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!released && !paused && started && completionListener != null) {
                                completionListener.onCompletion(playerId);
                            }
                        }
                    });
                }
            }
        });
    }

    public void pause() {
        if (started) {
            paused = true;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void seekTo(int positionMs) {
        this.positionMs = positionMs;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!released && seekListener != null) {
                    seekListener.onSeekComplete(playerId);
                }
            }
        });
    }

    public void stop(int type) {
        started = false;
        paused = false;
    }

    public void release() {
        released = true;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void disableRender(boolean disable) {
    }

    public int getPlayerId() {
        return playerId;
    }

    public long getCurrentStreamTime() {
        return 0L;
    }

    @Override
    public void setSurface(String op, SurfaceTexture surfaceTexture) {
    }

    public void setSurfaceViewport(int x, int y, int width, int height) {
    }

    @Override
    public int getRenderMode() {
        return 0;
    }

    @Override
    public float getPropertyRotate() {
        return 0f;
    }
}
