// Replacement for the app's backend API, for tests and hand runs: an in-memory HTTP server on the
// loopback interface answering the app's POST endpoints with the InfoResult envelope, taking the
// file uploads of the storage SDK (PutObject) and serving the stored files back.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class StubServer {
    /** One API call: its path, parameters (query and form), session and answer. */
    public interface Handler {
        Object run(Req r) throws Exception;
    }

    /** A refusal: becomes an envelope with this errcode and errmsg. */
    public static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static Refusal no(String msg) {
        return new Refusal("1", msg);
    }

    public static class Req {
        public final String path;
        public final Map<String, String> params;
        public JsonObject trainer;
        public String sessionId;

        Req(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        public String p(String k) {
            String v = params.get(k);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        public String need(String k) {
            String v = p(k);
            if (v == null) throw no("missing " + k);
            return v;
        }

        public int intp(String k, int def) {
            String v = p(k);
            if (v == null) return def;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw no("bad " + k);
            }
        }

        public long tid() {
            return trainer.get("id").getAsLong();
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final Store store;
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, Boolean> publicPaths = new HashMap<>();
    private HttpServer http;
    private ServerSocket oss;
    ChatServer chat;
    /** Delayed jobs (e.g. a link-mic call lapsing); they take the store lock themselves. */
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-timer");
        t.setDaemon(true);
        return t;
    });
    private int port;

    private StubServer() {
        store = new Store(this);
    }

    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        s.port = s.http.getAddress().getPort();
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.store.load();
        AuthRoutes.register(s);
        QaRoutes.register(s);
        FinanceRoutes.register(s);
        MyRoutes.register(s);
        LiveRoutes.register(s);
        RtcRoutes.register(s);
        AliveRoutes.register(s);
        UserRoutes.register(s);
        s.http.start();
        s.chat = new ChatServer(s.store);
        s.chat.begin();
        try {
            s.oss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind the OSS port", e);
        }
        new Thread(s::ossListen, "stub-oss").start();
        return s;
    }

    public int port() {
        return port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void stop() {
        http.stop(0);
        try {
            oss.close();
        } catch (IOException ignored) {
        }
        timer.shutdownNow();
        try {
            chat.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        JsonObject t = s.store.trainers.get(0);
        System.out.println("stub server at " + s.baseUrl());
        System.out.println("chat websocket: " + s.wsServers());
        System.out.println("account: +" + Store.str(t, "areaCode") + " " + Store.str(t, "mobile")
                + " password " + Store.str(t, "password"));
    }

    /** Chat websocket addresses handed out at login and in live details. */
    JsonArray wsServers() {
        JsonArray a = new JsonArray();
        for (int i = 0; i < 2; i++) a.add("ws://127.0.0.1:" + chat.getPort() + "/ws/" + i);
        return a;
    }

    /** Pushes a room event to the chat clients of a live. */
    void push(Object liveId, String type, JsonObject payload, String userId) {
        JsonObject u = userId == null ? null : store.userView(userId);
        chat.push(liveId, type, payload, u == null ? null : Store.obj("uid", Store.str(u, "id"), "nick", Store.str(u, "nick"),
                "avatar", Store.str(u, "avatar"), "role", Store.find(store.trainers, x -> Store.str(x, "id").equals(userId)) != null ? "trainer" : "user"));
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    void publicRoute(String path, Handler h) {
        routes.put(path, h);
        publicPaths.put(path, true);
    }

    // ---- test access ----

    /** The last SMS code sent to this mobile (signup or password recovery), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.lastCode.get(mobile);
        }
    }

    /** The trainer account of this mobile as JSON (profile, settings, password), or null. */
    public String trainer(String mobile) {
        synchronized (store) {
            JsonObject t = store.trainerByMobile(mobile);
            return t == null ? null : t.toString();
        }
    }

    /** Bytes of a stored file by its public URL (or the path after /files/), or null. */
    public byte[] storedFile(String urlOrKey) {
        String key = urlOrKey.startsWith(baseUrl() + "files/") ? urlOrKey.substring(baseUrl().length() + 6) : urlOrKey;
        synchronized (store) {
            Store.StoredFile f = store.files.get(key);
            return f == null ? null : f.bytes;
        }
    }

    /** Marks a trade (reward, store purchase) as paid. Returns false for an unknown trade id. */
    public boolean setTradePaid(String tradeId) {
        synchronized (store) {
            return store.payTrade(tradeId);
        }
    }

    /**
     * An audience member says something in a live's chat: stored and pushed to the room (in a
     * picture/voice live as a message of its list). False if no such live.
     */
    public boolean chat(String liveId, String userId, String text) {
        synchronized (store) {
            JsonObject l = Store.find(store.lives, x -> Store.str(x, "id").equals(liveId));
            if (l == null) return false;
            if (Store.num(l, "type") == 5) return AliveRoutes.post(this, liveId, userId, text, false) != null;
            store.messages.add(Store.obj("liveId", Store.num(l, "id"), "userId", userId, "text", text,
                    "createdAt", String.valueOf(System.currentTimeMillis())));
            push(Store.num(l, "id"), "text", Store.obj("text", text), userId);
            return true;
        }
    }

    /**
     * A user enters a live through the share link of invitedBy (or none when null) and joins its
     * audience. False if no such live or the user is already in it.
     */
    public boolean join(String liveId, String userId, String invitedBy) {
        synchronized (store) {
            JsonObject l = Store.find(store.lives, x -> Store.str(x, "id").equals(liveId));
            if (l == null || Store.find(LiveRoutes.audience(l), a -> userId.equals(Store.str(a, "userId"))) != null) return false;
            JsonObject member = Store.obj("userId", userId);
            if (invitedBy != null) member.addProperty("invitedBy", invitedBy);
            l.getAsJsonArray("audience").add(member);
            return true;
        }
    }

    /**
     * An audience member asks the trainer a question in a picture/voice live: stored as an ask and
     * pushed to the room. Returns the message id, or null if no such picture/voice live.
     */
    public String ask(String liveId, String userId, String text) {
        synchronized (store) {
            return AliveRoutes.post(this, liveId, userId, text, true);
        }
    }

    /** An audience member of a running link-mic video live asks to link (rtc_request to the room). False if not possible. */
    public boolean rtcApply(String liveId, String userId) {
        synchronized (store) {
            return RtcRoutes.apply(this, liveId, userId);
        }
    }

    /**
     * The member the trainer called (vlive_rtc_connect) accepts (now connected; "connect" to the
     * room) or refuses (rtc_reject reason 1). False if no call to them is pending.
     */
    public boolean rtcAnswer(String liveId, String userId, boolean accept) {
        synchronized (store) {
            return RtcRoutes.answer(this, liveId, userId, accept);
        }
    }

    /** A user opens an admin invite link (tr/live/invite_admin) and becomes admin of its live. False if unknown or used. */
    public boolean acceptAdminInvite(String inviteUrl, String userId) {
        synchronized (store) {
            return RtcRoutes.acceptAdmin(this, inviteUrl, userId);
        }
    }

    /** The publisher marks the offered release (dashboard/app/check_update) as forced or not. */
    public void setAppForce(boolean force) {
        synchronized (store) {
            store.seed.getAsJsonObject("app").addProperty("force", force ? 1 : 0);
        }
    }

    /** How many chat clients have joined the live's room. */
    public int joined(String liveId) {
        return chat.joined(liveId);
    }

    /** Current state of the named collection (e.g. "questions", "withdraws", "lives") as a JSON array. */
    public String state(String collection) {
        synchronized (store) {
            return GSON.toJson(store.collection(collection));
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getRawPath();
            if ((method.equals("GET") || method.equals("HEAD")) && raw.startsWith("/files/")) {
                serveFile(ex, decode(raw.substring(7)), method.equals("HEAD"));
            } else if (method.equals("GET") && (raw.startsWith("/share/") || raw.startsWith("/shop/"))) {
                String html;
                synchronized (store) {
                    html = UserRoutes.page(this, decode(raw));
                }
                if (html == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
            } else if (method.equals("POST")) {
                api(ex, decode(raw.substring(1)).trim());
            } else {
                send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0 && (ct == null || ct.startsWith("application/x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Req r = new Req(path, params);
        JsonObject env = new JsonObject();
        Object result = null;
        String code = "0", msg = "";
        Handler h = routes.get(path);
        synchronized (store) {
            try {
                if (h == null) throw new Refusal("404", "unknown api " + path);
                r.sessionId = ex.getRequestHeaders().getFirst("X-Session");
                r.trainer = store.sessionTrainer(r.sessionId);
                if (r.trainer == null && !publicPaths.containsKey(path)) {
                    throw new Refusal("401", "session expired, please log in");
                }
                result = h.run(r);
            } catch (Refusal e) {
                code = e.code;
                msg = e.getMessage();
                result = null;
            } catch (Exception e) {
                e.printStackTrace();
                code = "500";
                msg = "server error: " + e;
                result = null;
            }
        }
        env.addProperty("errcode", code);
        env.addProperty("errmsg", msg);
        env.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        System.out.println("[stub] POST /" + path + " " + params.keySet() + " -> " + code + (msg.isEmpty() ? "" : " " + msg));
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8), null);
    }

    /**
     * OSS PutObject on its own loopback port: with an address endpoint the SDK sends the request
     * line "PUT //<key>", which the JDK server refuses, so this listener reads the requests itself.
     * Authorization is "OSS accessKeyId:signature" with the STS token in x-oss-security-token; both
     * must be those of the upload token issued for this object key.
     */
    private void ossListen() {
        while (!oss.isClosed()) {
            try {
                Socket socket = oss.accept();
                http.getExecutor().execute(() -> ossConnection(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void ossConnection(Socket socket) {
        try (Socket sk = socket; InputStream in = new BufferedInputStream(sk.getInputStream());
             OutputStream out = sk.getOutputStream()) {
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                String raw = line.split(" ")[1];
                Map<String, String> headers = new HashMap<>();
                String h;
                while (!(h = readLine(in)).isEmpty()) {
                    int i = h.indexOf(':');
                    headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
                }
                byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
                for (int n = 0; n < body.length; ) n += Math.max(0, in.read(body, n, body.length - n));
                String key = decode(raw.replaceFirst("^/+", ""));
                if (key.startsWith(Store.BUCKET + "/")) key = key.substring(Store.BUCKET.length() + 1);
                String error;
                synchronized (store) {
                    error = store.acceptUpload(key, headers.get("authorization"), headers.get("x-oss-security-token"),
                            body, headers.get("content-type"));
                }
                String reqId = Store.newId("req");
                System.out.println("[stub] PUT /" + key + " " + body.length + " bytes -> " + (error == null ? "stored" : error));
                byte[] reply = error == null ? new byte[0] : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>AccessDenied</Code><Message>"
                        + error + "</Message><RequestId>" + reqId + "</RequestId></Error>").getBytes(StandardCharsets.UTF_8);
                String head = (error == null ? "HTTP/1.1 200 OK\r\nETag: \"" + md5Hex(body) + "\"\r\nx-oss-hash-crc64ecma: "
                        + Long.toUnsignedString(crc64(body)) : "HTTP/1.1 403 Forbidden\r\nContent-Type: application/xml")
                        + "\r\nx-oss-request-id: " + reqId + "\r\nContent-Length: " + reply.length + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.UTF_8));
                out.write(reply);
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("[stub] oss connection: " + e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.append((char) c);
        return c == -1 && b.length() == 0 ? null : b.toString();
    }

    /** The endpoint upload tokens name: the OSS listener. */
    String ossEndpoint() {
        return "http://127.0.0.1:" + oss.getLocalPort();
    }

    private void serveFile(HttpExchange ex, String key, boolean head) throws IOException {
        Store.StoredFile f;
        synchronized (store) {
            f = store.files.get(key);
        }
        if (f == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        Map<String, String> h = new LinkedHashMap<>();
        h.put("ETag", "\"" + md5Hex(f.bytes) + "\"");
        if (head) {
            ex.getResponseHeaders().set("Content-Type", f.type);
            ex.getResponseHeaders().set("Content-Length", String.valueOf(f.bytes.length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        send(ex, 200, f.type, f.bytes, h);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, Map<String, String> headers) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (headers != null) headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(formDecode(k), formDecode(v));
        }
    }

    private static String formDecode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Path decoding: %XX only, a '+' stays a '+'. */
    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static String md5Hex(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** CRC-64/ECMA-182 (reflected, as OSS reports it in x-oss-hash-crc64ecma). */
    static long crc64(byte[] b) {
        long crc = -1L;
        for (byte x : b) {
            crc ^= x & 0xFF;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
        }
        return ~crc;
    }
}
