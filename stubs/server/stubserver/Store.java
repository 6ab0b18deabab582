// Replacement for the app's backend API, for tests and hand runs: the in-memory state (seeded from
// seed.json), sessions, SMS codes, upload tokens, stored files, and JSON/money/paging helpers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Store {
    static final String BUCKET = "wk-stub";
    static final long HOUR = 3600_000L;
    static final SecureRandom RND = new SecureRandom();
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static long seq = 5000;

    static class StoredFile {
        final byte[] bytes;
        final String type;

        StoredFile(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    final StubServer server;
    final long startedAt = System.currentTimeMillis();
    JsonObject seed;
    final List<JsonObject> trainers = new ArrayList<>(), users = new ArrayList<>(), lives = new ArrayList<>(),
            courses = new ArrayList<>(), questions = new ArrayList<>(), revenues = new ArrayList<>(),
            bankAccounts = new ArrayList<>(), withdraws = new ArrayList<>(), trades = new ArrayList<>(),
            uploads = new ArrayList<>(), messages = new ArrayList<>(), rtc = new ArrayList<>(), rtcRecords = new ArrayList<>(),
            admins = new ArrayList<>(), adminInvites = new ArrayList<>(), aliveMsgs = new ArrayList<>(), shares = new ArrayList<>();
    /** Last message read (alive_read_msg) per picture/voice live id. */
    final Map<String, Long> bookmarks = new HashMap<>();
    final Map<String, JsonObject> sessions = new HashMap<>();
    final Map<String, String> lastCode = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();

    Store(StubServer server) {
        this.server = server;
    }

    // ---- seed ----

    void load() {
        seed = JsonParser.parseString(readSeed("seed.json")).getAsJsonObject();
        resolve(seed);
        for (String c : new String[]{"trainers", "users", "lives", "courses", "questions", "revenues",
                "bankAccounts", "withdraws", "messages", "rtc", "admins", "aliveMsgs"}) {
            if (seed.has(c)) for (JsonElement e : seed.getAsJsonArray(c)) collection(c).add(e.getAsJsonObject());
        }
        for (Entry<String, JsonElement> f : seed.getAsJsonObject("images").entrySet()) {
            files.put(f.getKey(), new StoredFile(png(f.getValue().getAsString()), "image/png"));
        }
        for (Entry<String, JsonElement> f : seed.getAsJsonObject("audio").entrySet()) {
            files.put(f.getKey(), new StoredFile(silentMp3(f.getValue().getAsInt()), "audio/mpeg"));
        }
        for (JsonObject l : lives) if (num(l, "liveState") == 6 && l.has("realStartAt")) recordReplay(l);
        JsonObject app = seed.getAsJsonObject("app");
        files.put(str(app, "file"), new StoredFile(apk(str(app, "version")), typeOf(str(app, "file"))));
    }

    List<JsonObject> collection(String name) {
        switch (name) {
            case "trainers": return trainers;
            case "users": return users;
            case "lives": return lives;
            case "courses": return courses;
            case "questions": return questions;
            case "revenues": return revenues;
            case "bankAccounts": return bankAccounts;
            case "withdraws": return withdraws;
            case "trades": return trades;
            case "uploads": return uploads;
            case "messages": return messages;
            case "rtc": return rtc;
            case "rtcRecords": return rtcRecords;
            case "admins": return admins;
            case "adminInvites": return adminInvites;
            case "aliveMsgs": return aliveMsgs;
            case "shares": return shares;
            default: throw new IllegalArgumentException("no collection " + name);
        }
    }

    /** A seed or page file from the class path, else from stubs/server/stubserver/ (working dir or above the classes). */
    static String readSeed(String name) {
        try (InputStream in = Store.class.getResourceAsStream(name)) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
        List<File> dirs = new ArrayList<>();
        dirs.add(new File(System.getProperty("user.dir")));
        try {
            File f = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; f != null; f = f.getParentFile()) dirs.add(f);
        } catch (Exception ignored) {
        }
        for (File d : dirs) {
            File f = new File(d, "stubs/server/stubserver/" + name);
            if (f.isFile()) {
                try {
                    return Files.readString(f.toPath());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("stub server file not found: " + name);
    }

    /** "${base}x" -> base URL + x; "@-2h", "@+3d", "@-30m" -> ISO time from now; "@ms-2h" -> epoch millis text. */
    private void resolve(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement v = a.get(i);
                if (v.isJsonPrimitive()) a.set(i, resolveValue(v.getAsJsonPrimitive()));
                else resolve(v);
            }
        } else if (e.isJsonObject()) {
            for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (en.getValue().isJsonPrimitive()) en.setValue(resolveValue(en.getValue().getAsJsonPrimitive()));
                else resolve(en.getValue());
            }
        }
    }

    private JsonPrimitive resolveValue(JsonPrimitive p) {
        if (!p.isString()) return p;
        String s = p.getAsString();
        if (s.startsWith("${base}")) return new JsonPrimitive(server.baseUrl() + s.substring(7));
        if (s.matches("@(ms)?[+-]\\d+[mhd]")) {
            boolean ms = s.startsWith("@ms");
            String n = s.substring(ms ? 3 : 1);
            long unit = n.endsWith("m") ? 60_000L : n.endsWith("h") ? HOUR : 24 * HOUR;
            long t = startedAt + Long.parseLong(n.substring(0, n.length() - 1).replace("+", "")) * unit;
            return new JsonPrimitive(ms ? String.valueOf(t) : iso(t));
        }
        return p;
    }

    private static byte[] png(String color) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Key of the recording of a video live's push stream, served under files/. */
    static String replayKey(JsonObject l) {
        return "replay/wk_" + num(l, "id") + "_" + num(l, "trainerId") + ".mp4";
    }

    /** Keeps the recording of a pushed video live once it has ended (an MP4 file type box; nothing here decodes video). */
    void recordReplay(JsonObject l) {
        if (num(l, "type") != 6) return;
        byte[] ftyp = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'm', 'p', '4', '1'};
        files.put(replayKey(l), new StoredFile(ftyp, "video/mp4"));
    }

    /** MPEG-1 layer III, 128 kbit/s, 44.1 kHz frames of silence (417 bytes, 1152 samples each). */
    static byte[] silentMp3(int seconds) {
        int frames = Math.round(seconds * 44100f / 1152), len = 417;
        byte[] b = new byte[frames * len];
        for (int i = 0; i < frames; i++) {
            b[i * len] = (byte) 0xFF;
            b[i * len + 1] = (byte) 0xFB;
            b[i * len + 2] = (byte) 0x90;
            b[i * len + 3] = (byte) 0x64;
        }
        return b;
    }

    private static byte[] apk(String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("stub-release.txt"));
            z.write(("trainer-android " + version + " (stub package)\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- accounts and sessions ----

    JsonObject trainerByMobile(String mobile) {
        return find(trainers, t -> mobile != null && mobile.equals(str(t, "mobile")));
    }

    JsonObject trainer(long id) {
        return find(trainers, t -> num(t, "id") == id);
    }

    JsonObject user(String id) {
        return find(users, u -> str(u, "id").equals(id));
    }

    JsonObject sessionTrainer(String sid) {
        JsonObject s = sid == null ? null : sessions.get(sid);
        if (s == null) return null;
        if (num(s, "expireMs") < System.currentTimeMillis()) {
            sessions.remove(sid);
            return null;
        }
        return trainer(num(s, "trainerId"));
    }

    JsonObject newSession(JsonObject trainer, String client) {
        JsonObject s = new JsonObject();
        long exp = System.currentTimeMillis() + 30 * 24 * HOUR;
        s.addProperty("id", hex(16));
        s.addProperty("mediaId", num(trainer, "mediaId"));
        s.addProperty("trainerId", num(trainer, "id"));
        int platform = 2;
        if (client != null) {
            try {
                String p = str(JsonParser.parseString(client).getAsJsonObject(), "platform");
                if (p != null && p.toLowerCase().contains("ios")) platform = 1;
            } catch (RuntimeException ignored) {
            }
        }
        s.addProperty("platform", platform);
        s.addProperty("expire", iso(exp));
        s.addProperty("expireMs", exp);
        sessions.put(str(s, "id"), s);
        return s;
    }

    // ---- views (the JSON the app's beans read) ----

    JsonObject trainerView(JsonObject t) {
        JsonObject v = copy(t, "mobile", "areaCode", "password", "features");
        long id = num(t, "id");
        List<JsonObject> qs = filter(questions, q -> num(q, "trainerId") == id);
        v.addProperty("questionNum", qs.size());
        v.addProperty("answerNum", filter(qs, q -> num(q, "state") == 2).size());
        long amount = 0;
        for (JsonObject q : qs) if (num(q, "state") == 2) amount += num(q, "askAmount");
        v.addProperty("questionAmount", amount);
        v.addProperty("liveNum", filter(lives, l -> num(l, "trainerId") == id).size());
        return v;
    }

    JsonObject userView(String id) {
        JsonObject u = user(id);
        JsonObject t = u == null ? find(trainers, x -> str(x, "id").equals(id)) : null;
        if (t != null) return obj("id", id, "nick", str(t, "name"), "name", str(t, "name"), "avatar", str(t, "avatar"));
        return u == null ? obj("id", id, "nick", "user " + id, "name", "user " + id, "avatar", "") : copy(u);
    }

    // ---- uploads ----

    JsonObject issueUpload(JsonObject trainer, String namespace, String fileName, long size) {
        String name = fileName == null ? "file" : fileName.substring(fileName.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty()) name = "file";
        String id = newId("f");
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("trainerId", num(trainer, "id"));
        u.addProperty("namespace", namespace);
        u.addProperty("fileName", fileName);
        u.addProperty("fileSize", size);
        u.addProperty("type", fileName != null && fileName.matches("[a-z]+/[-+.a-z0-9]+") ? fileName : typeOf(name));
        String key = namespace.replaceAll("[^A-Za-z0-9_-]", "_") + "/" + num(trainer, "id") + "/" + id + "-" + name;
        u.addProperty("objectKey", key);
        u.addProperty("accessKeyId", "STS." + hex(8));
        u.addProperty("accessKeySecret", hex(16));
        u.addProperty("securityToken", hex(24));
        u.addProperty("expiresMs", System.currentTimeMillis() + HOUR);
        uploads.add(u);
        return u;
    }

    /** Stores the body under key when the credentials are those issued for it; else returns the reason. */
    String acceptUpload(String key, String auth, String token, byte[] body, String contentType) {
        JsonObject u = find(uploads, x -> str(x, "objectKey").equals(key));
        if (u == null) return "no upload token was issued for this object";
        // Only the "OSS <accessKeyId>:" prefix of the Authorization header is checked, and the
        // signature after the colon is ignored, unlike OSS, which rejects a request whose
        // signature does not match.
        if (auth == null || !auth.startsWith("OSS ") || !auth.substring(4).startsWith(str(u, "accessKeyId") + ":")) {
            return "unknown access key";
        }
        if (!str(u, "securityToken").equals(token)) return "invalid security token";
        if (num(u, "expiresMs") < System.currentTimeMillis()) return "security token expired";
        String type = str(u, "type");
        if (type.equals("application/octet-stream") && contentType != null) type = contentType;
        files.put(key, new StoredFile(body, type));
        u.addProperty("stored", body.length);
        return null;
    }

    boolean isStoredUrl(String url) {
        String p = server.baseUrl() + "files/";
        return url != null && url.startsWith(p) && files.containsKey(url.substring(p.length()));
    }

    static String typeOf(String name) {
        String n = name.toLowerCase();
        String ext = n.substring(n.lastIndexOf('.') + 1);
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp3": return "audio/mpeg";
            case "aac": return "audio/aac";
            case "m4a": return "audio/mp4";
            case "amr": return "audio/amr";
            case "wav": return "audio/wav";
            case "mp4": return "video/mp4";
            case "apk": return "application/vnd.android.package-archive";
            case "txt": return "text/plain; charset=utf-8";
            case "html": return "text/html; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    // ---- trades ----

    JsonObject newTrade(JsonObject trainer, String kind, long cents, JsonObject input) {
        JsonObject t = new JsonObject();
        t.addProperty("id", newId("t"));
        t.addProperty("trainerId", num(trainer, "id"));
        t.addProperty("kind", kind);
        t.addProperty("amount", cents);
        t.add("input", input);
        t.addProperty("paid", 0);
        t.addProperty("createdAt", iso(System.currentTimeMillis()));
        trades.add(t);
        return t;
    }

    boolean payTrade(String id) {
        JsonObject t = find(trades, x -> str(x, "id").equals(id));
        if (t == null) return false;
        if (num(t, "paid") == 0 && "reward".equals(str(t, "kind"))) {
            JsonObject in = t.getAsJsonObject("input");
            revenues.add(obj("trainerId", num(in, "trainerId"), "kind", "reward", "liveId", num(in, "liveId"),
                    "userId", str(t, "trainerId"), "amount", num(t, "amount"), "createdAt", iso(System.currentTimeMillis())));
            server.push(num(in, "liveId"), "reward", obj("amount", num(t, "amount")), str(t, "trainerId"));
        }
        t.addProperty("paid", 1);
        return true;
    }

    // ---- helpers ----

    static String newId(String prefix) {
        return prefix + (++seq);
    }

    static long nextNum() {
        return ++seq;
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String iso(long ms) {
        return ISO.format(Instant.ofEpochMilli(ms));
    }

    static long isoMs(String iso) {
        return iso == null || iso.isEmpty() ? 0 : Instant.parse(iso).toEpochMilli();
    }

    static <T> T find(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (p.test(o)) out.add(o);
        return out;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static JsonObject copy(JsonObject o, String... omit) {
        JsonObject c = o.deepCopy();
        for (String k : omit) c.remove(k);
        return c;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], StubServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) a.add(e);
        return a;
    }

    /** Yuan text ("12.50") from cents. */
    static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    /** Cents from yuan text; refuses what is not a non-negative amount with at most 2 decimals. */
    static long cents(String yuan, String what) {
        try {
            BigDecimal d = new BigDecimal(yuan.trim());
            if (d.signum() < 0 || d.scale() > 2) throw StubServer.no("bad " + what);
            return d.movePointRight(2).setScale(0, RoundingMode.UNNECESSARY).longValueExact();
        } catch (RuntimeException e) {
            if (e instanceof StubServer.Refusal) throw e;
            throw StubServer.no("bad " + what);
        }
    }

    /** One page of a list: marker is the offset of the next item as text ("" or absent = start). */
    static JsonObject page(List<? extends JsonElement> all, StubServer.Req r, int defLimit) {
        int from;
        try {
            from = r.p("marker") == null ? 0 : Integer.parseInt(r.p("marker"));
        } catch (NumberFormatException e) {
            throw StubServer.no("bad marker");
        }
        int limit = Math.max(1, Math.min(100, r.intp("limit", defLimit)));
        from = Math.max(0, Math.min(from, all.size()));
        int to = Math.min(all.size(), from + limit);
        JsonObject o = new JsonObject();
        o.add("list", arr(all.subList(from, to)));
        o.addProperty("marker", String.valueOf(to));
        o.addProperty("hasMore", to < all.size());
        return o;
    }
}
