/*
 * Keeps one TCP connection to the push server per user and turns its line-based JSON traffic into
 * app events. init builds the config, stops any previous connection and starts a daemon thread.
 * That thread connects, sends the login frame and reads lines until the stream ends or fails. The
 * config object held in config marks the current connection: a reader thread whose config is no
 * longer current discards its socket and reports nothing. Room requests write through the shared
 * writer and number themselves from one counter. After each login answer, the reader thread
 * rejoins the remembered rooms before the observer hears of success.
 */
package com.bralefen.push.core;

import android.text.TextUtils;

import com.bralefen.comm.chatroomresults.Result;
import com.bralefen.comm.im.packet.Packet;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.PushMsgIM;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.LivingLog;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The in-house push channel: one TCP connection to the push server named by BraleFenPushConfig
 * (system properties bralefen.push.host / bralefen.push.port), carrying one JSON object per line.
 * The client logs in ({"op":"login","uid","youke"}) and the server answers with the push id
 * ({"op":"login","pushid"}). Each {"op":"push","content"} the server sends afterwards is handed
 * to PushMsgIM, which passes it to PushMessage. Chat-room requests (join, send, quit) carry a
 * sequence number; their answers and the rooms' messages come back as {"op":"room"} packets,
 * whose results go out on the chat bus. The rooms joined are joined again after each login.
 */
public class BraleFenInitPushAgent implements InitPushAgent, ChatRoomAgent {

    private static final String TAG = "BraleFenInitPushAgent";
    /**
     * This bounds only the connect; no read timeout is set, so the reader thread blocks until data
     * arrives, the stream ends or the socket is closed.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private PushInitObserver observer;
    /**
     * The config of the current connection. connect compares it by identity with its own config to
     * tell whether its thread has been superseded.
     */
    private volatile BraleFenPushConfig config;
    private volatile Socket socket;
    private volatile Writer writer;
    private volatile boolean initialized;
    /**
     * One counter shared by all room requests, so sequence numbers start at 1 and never repeat
     * within this agent.
     */
    private final AtomicLong sequence = new AtomicLong();
    /**
     * A concurrent set, because the reader thread iterates it on login while join and quit change
     * it from callers' threads.
     */
    private final Set<String> rooms = ConcurrentHashMap.newKeySet();

    @Override
    public Object createConfig(boolean isYouke) {
        // A tourist gets an empty uid, so switching between tourist and user changes uid and
        // forces a new connection.
        return BraleFenPushConfig.fromSettings(isYouke ? "" : UserUtils.getUserId(), isYouke);
    }

    @Override
    public void setPushInitObserver(PushInitObserver observer) {
        this.observer = observer;
    }

    @Override
    public void init() {
        init(!UserUtils.isLoggedIn());
    }

    /**
     * Connects on a background thread and logs in. Already connected as the same user: the
     * observer is told success again. The observer hears of success or failure once per call.
     */
    @Override
    public synchronized void init(boolean isYouke) {
        final BraleFenPushConfig wanted = (BraleFenPushConfig) createConfig(isYouke);
        BraleFenPushConfig current = config;
        // A second init for the same uid while logged in keeps the connection and only repeats the
        // success notice.
        if (initialized && current != null && TextUtils.equals(current.uid, wanted.uid)) {
            notifySuccess(current);
            return;
        }
        // Closes the old socket and clears config first, so the old reader thread fails, sees it
        // is no longer current and stays silent.
        stop();
        // fromSettings yields port 0 when the port property is missing or not a number; the
        // failure is reported without any connect attempt.
        if (wanted.port <= 0) {
            wanted.error = "no push server configured";
            notifyFailure(wanted);
            return;
        }
        // Set before the thread starts, so connect's identity check passes unless another init or
        // stop runs in between.
        config = wanted;
        Thread thread = new Thread("bralefen-push") {
            @Override
            public void run() {
                connect(wanted);
            }
        };
        // As a daemon, the reader thread does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    private void connect(BraleFenPushConfig cfg) {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(cfg.host, cfg.port), CONNECT_TIMEOUT_MS);
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Writer w = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            // Publishes the socket and writer only if this connection is still current; otherwise
            // the fresh socket is closed and the thread ends.
            synchronized (this) {
                if (config != cfg) {
                    s.close();
                    return;
                }
                socket = s;
                writer = w;
            }
            // isInitialized stays false until the server's login answer reaches onPacket.
            send(new JSONObject().put("op", "login").put("uid", cfg.uid).put("youke", cfg.isYouke));
            String line;
            while ((line = reader.readLine()) != null) {
                Packet packet = Packet.parse(line);
                if (packet != null) {
                    onPacket(cfg, packet);
                }
            }
            // A clean end of stream is turned into an exception, so it takes the same
            // reset-and-report path as any failure.
            throw new java.io.EOFException("push server closed the connection");
        } catch (Exception e) {
            LivingLog.error(TAG, "push channel down: " + e);
            boolean wasCurrent;
            // Only the current connection resets the shared state and notifies. A close caused by
            // stop() finds config null and reports nothing.
            synchronized (this) {
                wasCurrent = config == cfg;
                if (wasCurrent) {
                    initialized = false;
                    socket = null;
                    writer = null;
                }
            }
            try {
                s.close();
            } catch (Exception ignored) {
            }
            if (wasCurrent) {
                // String.valueOf gives "null" when the exception carries no message.
                cfg.error = String.valueOf(e.getMessage());
                notifyFailure(cfg);
            }
        }
    }

    private void onPacket(BraleFenPushConfig cfg, Packet packet) {
        if ("login".equals(packet.op)) {
            // The push id is stored and the remembered rooms are rejoined before the observer is
            // told of success.
            cfg.pushId = packet.body.optString("pushid");
            initialized = true;
            for (String room : rooms) {
                roomRequest("join", room, null);
            }
            notifySuccess(cfg);
        } else if ("push".equals(packet.op)) {
            String content = packet.body.optString("content");
            // A push frame with empty content is dropped.
            if (!TextUtils.isEmpty(content)) {
                PushMsgIM.getInstance().onMessage(content);
            }
        } else if ("room".equals(packet.op)) {
            // Each result of a room packet is posted to the chat bus separately.
            for (Result result : parsePacket(packet)) {
                EventBusManager.getInstance().getChatBus().post(result);
            }
        }
    }

    private void notifySuccess(BraleFenPushConfig cfg) {
        PushInitObserver o = observer;
        if (o != null) {
            o.onPushInitSuccess(cfg);
        }
    }

    private void notifyFailure(BraleFenPushConfig cfg) {
        PushInitObserver o = observer;
        if (o != null) {
            o.onPushInitFailed(cfg);
        }
    }

    private boolean send(JSONObject frame) {
        // The writer is read once; null means not connected, and the frame is not sent.
        Writer w = writer;
        if (w == null) {
            return false;
        }
        try {
            // Locking the writer keeps frames from concurrent callers from interleaving within a
            // line.
            synchronized (w) {
                w.write(frame.toString());
                w.write('\n');
                w.flush();
            }
            return true;
        } catch (Exception e) {
            LivingLog.error(TAG, "send failed: " + e);
            return false;
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    /** The push id the server gave this connection; null before login. */
    public String getPushId() {
        BraleFenPushConfig cfg = config;
        // Returns null before the login answer and after a failure or stop, even though the config
        // may still hold an old id.
        return initialized && cfg != null ? cfg.pushId : null;
    }

    @Override
    public void start() {
        init();
    }

    @Override
    public synchronized void stop() {
        // Clearing config is what makes a running reader thread treat itself as stale.
        initialized = false;
        config = null;
        writer = null;
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
    }

    private long roomRequest(String op, String room, Map<String, String> params) {
        // A number is used up even when the frame then cannot be sent.
        long sn = sequence.incrementAndGet();
        try {
            JSONObject frame = new JSONObject().put("op", op).put("room", room).put("sn", sn);
            if (params != null) {
                frame.put("params", new JSONObject(params));
            }
            // Returns -1 when not connected or when building or writing the frame fails.
            return send(frame) ? sn : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public void joinChatRoom(String uid, boolean isYouke) {
        // The room is remembered before the request is sent, so it is rejoined after the next
        // login even if this send fails.
        rooms.add(uid);
        roomRequest("join", uid, null);
    }

    @Override
    public long sendChatRoomMessage(String uid, TreeMap<String, String> params) {
        return roomRequest("send", uid, params);
    }

    @Override
    public long quitChatRoom(String uid) {
        // Forgotten first, so a later login does not rejoin it, whether or not the quit frame is
        // sent.
        rooms.remove(uid);
        return roomRequest("quit", uid, null);
    }

    /**
     * The results a room packet carries: its "results" array, or the packet itself as one result.
     */
    @Override
    public List<Result> parsePacket(Packet p) {
        List<Result> results = new ArrayList<>();
        // A null packet or one whose op is not "room" gives an empty list.
        if (p == null || !"room".equals(p.op)) {
            return results;
        }
        org.json.JSONArray array = p.body.optJSONArray("results");
        // Without a "results" array, the whole body counts as a single result. Array entries that
        // are not objects are skipped.
        if (array == null) {
            results.add(toResult(p.body));
        } else {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    results.add(toResult(item));
                }
            }
        }
        return results;
    }

    private static Result toResult(JSONObject json) {
        Result result = new Result();
        // A result without sn gets -1, which matches no request, since request numbers start at 1.
        result.sn = json.optLong("sn", -1);
        result.room = json.optString("room");
        result.code = json.optInt("code");
        result.sender = json.optString("sender");
        result.content = json.optString("content");
        return result;
    }
}
