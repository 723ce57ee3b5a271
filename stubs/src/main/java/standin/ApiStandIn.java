/*
 * Stands in for the app's HTTP API servers (every host HttpConstant names): a small HTTP/1.1 server on
 * 127.0.0.1 that the app reaches through the JVM's proxy settings (http.proxyHost/http.proxyPort, and
 * https.*, with TLS ended here: StandInTls), so the URLs in the code stay as written. Routes are installed per area
 * (NetworkRoutes, ControlRoutes, UpgradeRoutes, ...) and answer from the state they keep and the
 * request's own input. Bodies sent as text/plain by the SecurityPost requests are decoded with the
 * shared body codec (SecureBody) and their answers encoded the same way.
 */
package standin;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class ApiStandIn {

    public interface Route {
        Reply answer(Call call) throws Exception;
    }

    /** One request as the server received it. */
    public static final class Call {
        public String method, host, path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> form = new LinkedHashMap<>();
        public Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public byte[] body = new byte[0];
        /** True when the body came encoded by the SecurityPost protocol; the answer is encoded too. */
        public boolean secure;

        public String param(String name) {
            String v = query.get(name);
            return v != null ? v : form.get(name);
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + query + " " + form;
        }
    }

    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** The envelope ModelRequest parses: errno, errmsg, time, consume, md5, data. */
        public static Reply data(Object data) {
            return envelope(0, "", data);
        }

        public static Reply error(int errno, String errmsg) {
            return envelope(errno, errmsg, "");
        }

        public static Reply raw(int status, String contentType, byte[] body) {
            return new Reply(status, contentType, body == null ? new byte[0] : body);
        }

        static Reply envelope(int errno, String errmsg, Object data) {
            try {
                JSONObject o = new JSONObject();
                Object d = data == null ? "" : data;
                o.put("errno", errno);
                o.put("errmsg", errmsg == null ? "" : errmsg);
                o.put("time", System.currentTimeMillis() / 1000);
                o.put("consume", 0);
                o.put("md5", md5(String.valueOf(d)));
                o.put("data", d);
                return new Reply(200, "application/json;charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** State the routes keep between calls. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final ServerSocket server;
    private final ExecutorService pool;
    private volatile boolean running = true;

    private ApiStandIn() throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts on a free loopback port with every route installed. */
    public static ApiStandIn start() {
        try {
            ApiStandIn s = new ApiStandIn();
            NetworkRoutes.install(s);
            ControlRoutes.install(s);
            UpgradeRoutes.install(s);
            ImRoutes.install(s);
            AccountRoutes.install(s);
            GiftRoutes.install(s);
            LinkRoutes.install(s);
            SyncRoutes.install(s);
            WelcomeRoutes.install(s);
            ShareRoutes.install(s);
            ProomRoutes.install(s);
            ProfileRoutes.install(s);
            LiveRoutes.install(s);
            H5PluginRoutes.install(s);
            s.pool.execute(s::acceptLoop);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in could not start", e);
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    /**
     * Points the JVM's proxy settings (which OkHttp's default ProxySelector honours) at this server,
     * for http and https, and names the stand-in's trust store (javax.net.ssl.trustStore*) so the
     * certificates it shows in https tunnels are accepted. Call it before the app's first request:
     * the app's http client reads the trust store once, when it is built.
     */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port()));
        try {
            System.setProperty("javax.net.ssl.trustStore", StandInTls.get().trustStore().getAbsolutePath());
        } catch (Exception e) {
            throw new IllegalStateException("stand-in trust store", e);
        }
        System.setProperty("javax.net.ssl.trustStorePassword", StandInTls.STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
        // The trust store setting stays: the authority is the same for every stand-in of the process.
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /**
     * Signs uid in on the stand-in's side: returns the session token the app sends back as its
     * "token" cookie (or param). Kept in state "sessions" (token to uid).
     */
    public String signIn(String uid) {
        String token = md5(uid + ":" + System.nanoTime());
        sessions().put(token, uid);
        return token;
    }

    /** Ends the session of token, as when it expires on the server. */
    public void expire(String token) {
        sessions().remove(token);
    }

    /** Forbids uid for seconds with reason (state "forbidden": uid to reason#seconds). */
    public void forbid(String uid, String reason, long seconds) {
        forbidden().put(uid, reason + "#" + seconds);
    }

    /** The uid of the call's session, or null. */
    public String userOf(Call call) {
        String token = call.param("token");
        String cookie = call.headers.get("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String p = part.trim();
                if (p.startsWith("token=")) {
                    token = p.substring(6);
                }
            }
        }
        return token == null ? null : sessions().get(token);
    }

    /**
     * For routes that need a signed-in user: null when the call's session is good; else the
     * answer the servers give: errno 1104 (no or expired session) or 1105 (the user is forbidden;
     * data {"reason","duration"}).
     */
    public Reply checkLogin(Call call) {
        String uid = userOf(call);
        if (uid == null) {
            return Reply.error(1104, "login expired");
        }
        String ban = forbidden().get(uid);
        if (ban != null) {
            int cut = ban.lastIndexOf('#');
            try {
                JSONObject data = new JSONObject().put("reason", ban.substring(0, cut))
                        .put("duration", Long.parseLong(ban.substring(cut + 1)));
                return Reply.envelope(1105, ban, data);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> sessions() {
        return (Map<String, String>) state.computeIfAbsent("sessions", k -> new ConcurrentHashMap<String, String>());
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> forbidden() {
        return (Map<String, String>) state.computeIfAbsent("forbidden", k -> new ConcurrentHashMap<String, String>());
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serve(Socket socket) {
        try {
            Socket sock = socket;
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            String tunnelHost = null;
            while (running) {
                String line = readLine(in);
                if (line == null) {
                    break;
                }
                if (line.isEmpty()) {
                    continue;
                }
                String[] parts = line.split(" ");
                if (parts.length < 3) {
                    write(out, Reply.raw(400, "text/plain", "bad request line".getBytes(StandardCharsets.UTF_8)), true);
                    break;
                }
                Map<String, String> headers = readHeaders(in);
                if ("CONNECT".equalsIgnoreCase(parts[0])) {
                    // An https URL: a tunnel to host:443 in which TLS ends here, with a
                    // certificate for that host (StandInTls).
                    String target = parts[1];
                    int colon = target.lastIndexOf(':');
                    tunnelHost = colon > 0 ? target.substring(0, colon) : target;
                    SSLContext ctx = StandInTls.get().contextFor(tunnelHost);
                    // Unlike a forwarding proxy, which would open a tunnel to the named host,
                    // every CONNECT is accepted with 200 and TLS ends here, with a certificate
                    // made for that host, so the requests inside the tunnel are read and answered
                    // by the routes below.
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    SSLSocket ssl = (SSLSocket) ctx.getSocketFactory().createSocket(sock, tunnelHost,
                            sock.getPort(), true);
                    ssl.setUseClientMode(false);
                    ssl.startHandshake();
                    sock = ssl;
                    in = new BufferedInputStream(ssl.getInputStream());
                    out = ssl.getOutputStream();
                    continue;
                }
                Call call = new Call();
                call.method = parts[0].toUpperCase(Locale.ROOT);
                call.headers.putAll(headers);
                URI uri = URI.create(parts[1]);
                String host = uri.getHost() != null ? uri.getHost() : headers.get("Host");
                if (host == null) {
                    host = tunnelHost;
                }
                if (host != null && host.indexOf(':') > 0) {
                    host = host.substring(0, host.indexOf(':'));
                }
                call.host = host;
                call.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
                parseForm(uri.getRawQuery(), call.query);
                call.body = readBody(in, headers);
                decodeBody(call);
                // Every answer closes its connection: a client's pooled connection never outlives
                // the stand-in it was made to (each test starts its own on a new port).
                boolean close = true;
                Reply reply = dispatch(call);
                // Only 200 answers are encoded back for a call that came encoded; 404, 500 and a
                // route's own error statuses go out as plain text even then.
                if (call.secure && reply.status == 200) {
                    reply = Reply.raw(200, "text/plain;charset=utf-8",
                            SecureBody.encode(new String(reply.body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
                }
                write(out, reply, close);
                if (close) {
                    break;
                }
            }
        } catch (Exception ignored) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private Reply dispatch(Call call) {
        // A route is found by path alone: first exactly, then ignoring case. The call's host and
        // method play no part here, so one route answers that path on every host the proxy
        // carries.
        Route r = routes.get(call.path);
        if (r == null) {
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (e.getKey().equalsIgnoreCase(call.path)) {
                    r = e.getValue();
                    break;
                }
            }
        }
        if (r == null) {
            return Reply.raw(404, "text/plain;charset=utf-8", ("no route for " + call.path).getBytes(StandardCharsets.UTF_8));
        }
        try {
            Reply reply = r.answer(call);
            // A route that returns null gives an empty 204, and any exception a route throws
            // becomes a 500 whose body is the exception's text.
            return reply != null ? reply : Reply.raw(204, "text/plain", new byte[0]);
        } catch (Exception e) {
            return Reply.raw(500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void decodeBody(Call call) throws Exception {
        String type = call.headers.get("Content-Type");
        if (type == null || call.body.length == 0) {
            return;
        }
        String t = type.toLowerCase(Locale.ROOT);
        if (t.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(call.body, StandardCharsets.UTF_8), call.form);
        } else if (t.startsWith("multipart/form-data")) {
            parseMultipart(call, type);
        } else if (t.startsWith("text/plain")) {
            String text = new String(call.body, StandardCharsets.UTF_8);
            String plain = SecureBody.decodeOrNull(text);
            if (plain != null) {
                call.secure = true;
                if (plain.trim().startsWith("{")) {
                    JSONObject o = new JSONObject(plain);
                    for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                        String k = it.next();
                        call.form.put(k, o.optString(k));
                    }
                }
            }
        }
    }

    /** Text parts go to form; file parts are kept in state-free form under their field name as "file:NAME". */
    private static void parseMultipart(Call call, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        String all = new String(call.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) {
                continue;
            }
            String head = part.substring(0, sep);
            String value = part.substring(sep + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) {
                continue;
            }
            java.util.regex.Matcher f = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (f.find()) {
                // A file part keeps only its file name and its length as "file:NAME:LENGTH"; its
                // bytes are dropped. The length counts characters of the ISO-8859-1 text, so it
                // equals the part's byte count.
                call.form.put(m.group(1), "file:" + f.group(1) + ":" + value.length());
            } else {
                call.form.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (Exception ignored) {
                into.put(pair, "");
            }
        }
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int c = line.indexOf(':');
            if (c > 0) {
                h.put(line.substring(0, c).trim(), line.substring(c + 1).trim());
            }
        }
        return h;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            while (true) {
                String size = readLine(in);
                if (size == null) {
                    break;
                }
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi >= 0 ? size.substring(0, semi) : size).trim(), 16);
                if (n == 0) {
                    while (true) { // trailers
                        String t = readLine(in);
                        if (t == null || t.isEmpty()) {
                            break;
                        }
                    }
                    break;
                }
                copy(in, buf, n);
                readLine(in);
            }
        } else if (headers.get("Content-Length") != null) {
            copy(in, buf, Integer.parseInt(headers.get("Content-Length").trim()));
        }
        return buf.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream to, int n) throws IOException {
        byte[] b = new byte[8192];
        while (n > 0) {
            int r = in.read(b, 0, Math.min(b.length, n));
            if (r < 0) {
                throw new IOException("body cut short");
            }
            to.write(b, 0, r);
            n -= r;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                byte[] b = line.toByteArray();
                int len = b.length > 0 && b[b.length - 1] == '\r' ? b.length - 1 : b.length;
                return new String(b, 0, len, StandardCharsets.ISO_8859_1);
            }
            line.write(c);
        }
        return line.size() == 0 ? null : line.toString("ISO-8859-1");
    }

    private static void write(OutputStream out, Reply r, boolean close) throws IOException {
        StringBuilder h = new StringBuilder();
        h.append("HTTP/1.1 ").append(r.status).append(' ').append(reason(r.status)).append("\r\n");
        h.append("Content-Type: ").append(r.contentType == null ? "application/octet-stream" : r.contentType).append("\r\n");
        h.append("Content-Length: ").append(r.body.length).append("\r\n");
        h.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
        out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(r.body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 204: return "No Content";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 501: return "Not Implemented";
            // Statuses not listed get a generic reason phrase, for example 405 gives "Error" and
            // 500 gives "Error".
            default: return status < 400 ? "OK" : "Error";
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
