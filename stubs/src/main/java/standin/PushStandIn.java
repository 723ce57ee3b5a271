/*
 * Stands in for the app's long-connection push and chat-room server: a small TCP server on
 * 127.0.0.1 (free port) that speaks one JSON object per line. The app finds it through the system
 * properties bralefen.push.host / bralefen.push.port (useAsPushServer()), never a fixed address.
 *   client {"op":"login","uid","youke"}        -> {"op":"login","pushid"}  (pushid given per connection)
 *   server push(uid, json)                     -> {"op":"push","content":json} to that user's connections
 *   client {"op":"join"|"quit","room","sn"}    -> {"op":"room","room","sn","code":0}
 *   client {"op":"send","room","sn","params"}  -> {"op":"room",...,"code":0} to the sender and the
 *                                                 message {"op":"room","room","sender","content"} to the room
 * The content of a room message is the sender's params as a JSON object's text. say() lets a run
 * speak in a room as another user, who need not be connected.
 */
package standin;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PushStandIn {

    public static final String PROPERTY_HOST = "bralefen.push.host";
    public static final String PROPERTY_PORT = "bralefen.push.port";

    /** One connected client. */
    private final class Client {
        final Socket socket;
        final Writer writer;
        volatile String uid = "";
        volatile String pushId;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        void send(JSONObject frame) {
            try {
                synchronized (writer) {
                    writer.write(frame.toString());
                    writer.write('\n');
                    writer.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            for (Set<Client> members : rooms.values()) {
                members.remove(this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private final ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Map<String, Set<Client>> rooms = new ConcurrentHashMap<>();
    private final AtomicInteger pushIds = new AtomicInteger();
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;

    private PushStandIn() throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
    }

    public static PushStandIn start() {
        try {
            final PushStandIn s = new PushStandIn();
            Thread t = new Thread(s::acceptLoop, "push-stand-in");
            t.setDaemon(true);
            t.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("push stand-in could not start", e);
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Points the app's push channel at this server. */
    public void useAsPushServer() {
        System.setProperty(PROPERTY_HOST, "127.0.0.1");
        System.setProperty(PROPERTY_PORT, String.valueOf(port()));
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Client c : clients) {
            c.close();
        }
        System.clearProperty(PROPERTY_HOST);
        System.clearProperty(PROPERTY_PORT);
    }

    /** Number of clients logged in as uid ("" for tourists). */
    public int loggedIn(String uid) {
        int n = 0;
        for (Client c : clients) {
            if (c.pushId != null && c.uid.equals(uid)) {
                n++;
            }
        }
        return n;
    }

    /** Waits up to timeoutMs for a client of uid to log in. */
    public boolean awaitLogin(String uid, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (loggedIn(uid) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return loggedIn(uid) > 0;
    }

    /** The push id given to uid's newest connection, or null. */
    public String pushIdOf(String uid) {
        String id = null;
        for (Client c : clients) {
            if (c.pushId != null && c.uid.equals(uid)) {
                id = c.pushId;
            }
        }
        return id;
    }

    /**
     * Sends a push (its JSON text) to every connection of uid; null uid sends to all. Returns how
     * many connections it went to.
     */
    public int push(String uid, String content) {
        int n = 0;
        for (Client c : clients) {
            if (c.pushId != null && (uid == null || c.uid.equals(uid))) {
                c.send(json("op", "push", "content", content));
                n++;
            }
        }
        sent.add(content);
        return n;
    }

    /** Every push sent so far, in order. */
    public List<String> sentPushes() {
        return new ArrayList<>(sent);
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Client client = new Client(server.accept());
                clients.add(client);
                Thread t = new Thread(() -> readLoop(client), "push-stand-in-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void readLoop(Client client) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                JSONObject in;
                try {
                    in = new JSONObject(line);
                } catch (Exception e) {
                    continue;
                }
                handle(client, in);
            }
        } catch (IOException ignored) {
        } finally {
            client.close();
        }
    }

    private void handle(Client client, JSONObject in) {
        String op = in.optString("op");
        String room = in.optString("room");
        long sn = in.optLong("sn", -1);
        switch (op) {
            case "login":
                client.uid = in.optString("uid");
                client.pushId = "push-" + pushIds.incrementAndGet();
                client.send(json("op", "login", "pushid", client.pushId));
                break;
            case "join":
                rooms.computeIfAbsent(room, k -> ConcurrentHashMap.newKeySet()).add(client);
                client.send(roomAnswer(room, sn, 0));
                break;
            case "quit": {
                Set<Client> members = rooms.get(room);
                boolean was = members != null && members.remove(client);
                client.send(roomAnswer(room, sn, was ? 0 : 1));
                break;
            }
            case "send": {
                Set<Client> members = rooms.get(room);
                if (members == null || !members.contains(client)) {
                    client.send(roomAnswer(room, sn, 1));
                    break;
                }
                client.send(roomAnswer(room, sn, 0));
                JSONObject params = in.optJSONObject("params");
                broadcast(room, client.uid, params == null ? "" : params.toString());
                break;
            }
            default:
                client.send(json("op", "error", "errmsg", "unknown op " + op));
        }
    }

    /** Number of connections that have joined room and not left it. */
    public int members(String room) {
        Set<Client> members = rooms.get(room);
        return members == null ? 0 : members.size();
    }

    /**
     * uid says params (type, text, extends, …) in room: the message goes to every member, as a
     * member's send does. Returns how many members it went to.
     */
    public int say(String room, String uid, Map<String, ?> params) {
        return broadcast(room, uid, new JSONObject(params).toString());
    }

    private int broadcast(String room, String sender, String content) {
        Set<Client> members = rooms.get(room);
        if (members == null) {
            return 0;
        }
        JSONObject message = json("op", "room", "room", room, "sender", sender, "content", content);
        for (Client member : members) {
            member.send(message);
        }
        return members.size();
    }

    private static JSONObject roomAnswer(String room, long sn, int code) {
        return json("op", "room", "room", room, "sn", sn, "code", code);
    }

    /** A frame of the given key/value pairs. */
    private static JSONObject json(Object... keysAndValues) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return o;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
