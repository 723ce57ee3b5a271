/*
 * Stands in for the streaming SDK's player (com.qihoo.videocloud.QHVCPlayer). No streaming engine
 * ships here and nothing is drawn: the player plays only what its server serves, as a device
 * without a decoder would report it. prepareAsync asks off the main thread: a URL source is
 * fetched (through the JVM's proxy settings, so the local API stand-in serves it) and must be an
 * MP4 whose movie header (mvhd) gives its play time; a stream id (live type 0, or an id without
 * "scheme://") is looked up at the SDK's scheduler (the "scheduleUrl" option, else SCHEDULE_URL),
 * GET stream?sn=ID answering errno 0 for a stream that is on. Anything else answers through the
 * error listener (what -1: not available). On the main looper: onPrepared; start → video size,
 * info 2010 (first frame rendered) and 2012 (playing), a progress tick at the start position; an
 * MP4 completes once its play time from the start position has passed while playing (a pause
 * holds the clock), a stream plays until stopped.
 */
package com.qihoo.videocloud;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class QHVCPlayer implements IQHVCPlayer, IQHVCPlayerAdvanced {
    public static final int ERROR_NOT_AVAILABLE = -1;
    /** The SDK's stream scheduler when the source's options name none. */
    public static final String SCHEDULE_URL = "http://schedule.livecloud.example/";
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
    /** The MP4's play time; -1 for a stream, which has no end. */
    private int durationMs = -1;
    private long playingSince;
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (!released && !paused && started && completionListener != null) {
                completionListener.onCompletion(playerId);
            }
        }
    };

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

    /**
     * Asks the server off the main thread: onPrepared on the main thread when it serves the
     * source, else the error listener hears "not available".
     */
    public void prepareAsync() {
        Object pos = options.get("position");
        positionMs = pos instanceof Integer ? (Integer) pos : 0;
        final String source = sn;
        final boolean stream = type == 0 || source == null || !source.contains("://");
        final Object schedule = options.get("scheduleUrl");
        new Thread(new Runnable() {
            @Override
            public void run() {
                int duration = -2;
                try {
                    if (stream) {
                        String scheduler = schedule instanceof String ? (String) schedule : SCHEDULE_URL;
                        byte[] answer = fetch(scheduler + "stream?sn=" + URLEncoder.encode(source, "UTF-8"));
                        duration = answer != null && new JSONObject(new String(answer, "UTF-8")).optInt("errno", -1) == 0 ? -1 : -2;
                    } else {
                        duration = mp4Duration(fetch(source));
                    }
                } catch (Exception e) {
                    duration = -2;
                }
                final int served = duration;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        if (served == -2) {
                            if (errorListener != null) {
                                errorListener.onError(playerId, ERROR_NOT_AVAILABLE, 0);
                            }
                            return;
                        }
                        durationMs = served;
                        prepared = true;
                        if (preparedListener != null) {
                            preparedListener.onPrepared();
                        }
                    }
                });
            }
        }, "qhvc-prepare-" + playerId).start();
    }

    /** The body of a 200 answer, else null. */
    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /** The play time (ms) in an MP4's movie header (moov/mvhd); -2 when there is none. */
    static int mp4Duration(byte[] file) throws IOException {
        if (file == null) {
            return -2;
        }
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(file));
        int left = file.length;
        while (left >= 8) {
            int size = in.readInt();
            int box = in.readInt();
            if (box == 0x6d6f6f76) { // moov: its first boxes follow
                left -= 8;
                continue;
            }
            if (box == 0x6d766864) { // mvhd
                int version = in.readInt() >>> 24;
                in.skipBytes(version == 1 ? 16 : 8);
                long timescale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                return timescale == 0 ? -2 : (int) (duration * 1000 / timescale);
            }
            if (size < 8) {
                return -2;
            }
            in.skipBytes(size - 8);
            left -= size;
        }
        return -2;
    }

    public void start() {
        if (!prepared || released) {
            return;
        }
        if (paused) {
            paused = false;
            scheduleCompletion();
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
                    progressListener.onProgressChange(playerId, positionMs, Math.max(durationMs, positionMs));
                }
                scheduleCompletion();
            }
        });
    }

    /** An MP4 completes when the rest of its play time has passed. */
    private void scheduleCompletion() {
        main.removeCallbacks(completion);
        playingSince = android.os.SystemClock.uptimeMillis();
        if (durationMs >= 0) {
            main.postDelayed(completion, Math.max(0, durationMs - positionMs));
        }
    }

    public void pause() {
        if (started && !paused) {
            paused = true;
            main.removeCallbacks(completion);
            positionMs += (int) (android.os.SystemClock.uptimeMillis() - playingSince);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void seekTo(int positionMs) {
        this.positionMs = positionMs;
        if (started && !paused) {
            scheduleCompletion();
        }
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
        main.removeCallbacks(completion);
    }

    public void release() {
        released = true;
        main.removeCallbacks(completion);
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
