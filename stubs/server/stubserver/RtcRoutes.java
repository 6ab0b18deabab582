// Replacement for the app's backend API, for tests and hand runs: link-mic of a video live and the
// live's admins and audience search. Per live the store keeps rtc entries of kind "request" (an
// audience member asked to link), "reserve" (the trainer put them on the waiting list), "invite"
// (the trainer called them; it lapses after a minute) and "connected", and rtcRecords of finished
// connections as the app reports them. Room events: rtc_request, rtc_invite, connect, rtc_reject
// (reason 1 refused, 2 timed out), rtc_cancel, rtc_disconnect.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;
import static stubserver.StubServer.no;

class RtcRoutes {
    static final long INVITE_TIMEOUT_MS = 60_000;
    static final int MAX_ADMINS = 10;

    static void register(StubServer s) {
        Store st = s.store;

        s.route("tr/live/vlive_rtc_requests", r -> {
            JsonObject l = LiveRoutes.live(st, r, 6);
            String q = r.p("q") == null ? "" : r.p("q").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : entries(st, l, "request")) {
                JsonObject u = st.userView(str(e, "userId"));
                if (q.isEmpty() || (str(u, "nick") + "\n" + str(u, "name")).toLowerCase(Locale.ROOT).contains(q)) {
                    out.add(linkUser(st, l, e, reserved(st, l, str(e, "userId")) ? 1 : 0));
                }
            }
            return Store.page(out, r, 30);
        });
        s.route("tr/live/vlive_rtc_contacts", r -> users(st, r, "reserve", 1));
        s.route("tr/live/vlive_rtc_users", r -> users(st, r, "connected", 0));

        s.route("tr/live/vlive_rtc_add_user", r -> {
            JsonObject l = rtcLive(st, r);
            String uid = LiveRoutes.member(l, r.need("userId")).get("userId").getAsString();
            if (reserved(st, l, uid)) throw no("该用户已在预约列表中");
            if ("true".equals(r.p("deleteRequest")) || "1".equals(r.p("deleteRequest"))) drop(st, l, uid, "request");
            add(st, l, uid, "reserve");
            return "ok";
        });
        s.route("tr/live/vlive_rtc_remove_user", r -> {
            JsonObject l = rtcLive(st, r);
            if (drop(st, l, uid(r), "reserve") == 0) throw no("该用户不在预约列表中");
            return "ok";
        });

        s.route("tr/live/vlive_rtc_connect", r -> {
            JsonObject l = rtcLive(st, r);
            if (!running(l)) throw no("直播未在进行中");
            String uid = LiveRoutes.member(l, r.need("userId")).get("userId").getAsString();
            if (entry(st, l, uid, "connected") != null) throw no("该用户当前正在连麦中");
            if (!entries(st, l, "connected").isEmpty()) throw no("请先结束当前连麦");
            drop(st, l, uid, "invite");
            JsonObject inv = add(st, l, uid, "invite");
            JsonObject u = st.userView(uid);
            s.push(num(l, "id"), "rtc_invite", obj("userId", uid, "nick", str(u, "nick"), "room", "room_" + num(l, "id")), String.valueOf(r.tid()));
            s.timer.schedule(() -> {
                synchronized (st) {
                    if (st.rtc.remove(inv)) s.push(num(l, "id"), "rtc_reject", obj("userId", uid, "reason", 2), uid);
                }
            }, INVITE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            return "ok";
        });
        s.route("tr/live/vlive_rtc_cancel", r -> {
            JsonObject l = rtcLive(st, r);
            String uid = uid(r);
            if (drop(st, l, uid, "invite") == 0) throw no("没有待接受的连麦邀请");
            s.push(num(l, "id"), "rtc_cancel", obj("userId", uid), String.valueOf(r.tid()));
            return "ok";
        });
        s.route("tr/live/vlive_rtc_disconnect", r -> {
            JsonObject l = rtcLive(st, r);
            String uid = uid(r);
            if (drop(st, l, uid, "connected") == 0) throw no("该用户未在连麦");
            s.push(num(l, "id"), "rtc_disconnect", obj("userId", uid), String.valueOf(r.tid()));
            return "ok";
        });
        s.route("tr/live/vlive_rtc_report_connect", r -> {
            JsonObject l = LiveRoutes.live(st, r, 6);
            String uid = LiveRoutes.member(l, r.need("userId")).get("userId").getAsString();
            long start, end;
            try {
                start = Long.parseLong(r.need("startAt").trim());
                end = Long.parseLong(r.need("endAt").trim());
            } catch (NumberFormatException e) {
                throw no("连麦时间不正确");
            }
            if (start <= 0 || end < start || end > System.currentTimeMillis() + 60_000) throw no("连麦时间不正确");
            drop(st, l, uid, "connected");
            st.rtcRecords.add(obj("id", Store.nextNum(), "liveId", num(l, "id"), "userId", uid, "createdAt", Store.iso(start),
                    "startAt", start, "endedAt", end));
            return "ok";
        });
        s.route("tr/live/vlive_rtc_list_connect_record", r -> {
            JsonObject l = LiveRoutes.live(st, r, 6);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : records(st, l)) {
                out.add(obj("id", str(e, "id"), "liveId", str(l, "id"), "user", st.userView(str(e, "userId")),
                        "createdAt", str(e, "createdAt"), "endedAt", num(e, "endedAt")));
            }
            out.sort((a, b) -> Long.compare(num(b, "endedAt"), num(a, "endedAt")));
            return Store.page(out, r, 30);
        });

        // ---- admins and audience search ----

        s.route("tr/live/admins", r -> {
            JsonObject l = LiveRoutes.live(st, r, 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : admins(st, l)) {
                JsonObject u = st.userView(str(a, "userId"));
                out.add(obj("id", Long.parseLong(str(u, "id")), "nick", str(u, "nick"), "avatar", str(u, "avatar")));
            }
            return Store.page(out, r, 30);
        });
        s.route("tr/live/invite_admin", r -> {
            JsonObject l = LiveRoutes.live(st, r, 0);
            if (num(l, "liveState") == 6) throw no("直播已结束");
            if (admins(st, l).size() >= MAX_ADMINS) throw no("管理员人数已达上限");
            String token = Store.hex(8);
            st.adminInvites.add(obj("token", token, "liveId", num(l, "id"), "trainerId", r.tid(),
                    "expiresMs", System.currentTimeMillis() + 24 * Store.HOUR));
            String url = s.baseUrl() + "share/admin/" + token;
            return "false".equals(r.p("asUrl")) ? obj("url", url, "token", token) : obj("url", url);
        });
        s.route("tr/live/remove_admin", r -> {
            JsonObject l = LiveRoutes.live(st, r, 0);
            String uid = uid(r);
            if (!st.admins.removeIf(a -> num(a, "liveId") == num(l, "id") && uid.equals(str(a, "userId")))) throw no("该用户不是管理员");
            return "ok";
        });
        s.route("tr/live/search_audiences", r -> {
            JsonObject l = LiveRoutes.live(st, r, 0);
            String q = r.need("q").trim().toLowerCase(Locale.ROOT);
            if (q.isEmpty()) throw no("请输入搜索内容");
            int limit = Math.max(1, Math.min(100, r.intp("limit", 50)));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : LiveRoutes.audience(l)) {
                String uid = str(a, "userId");
                JsonObject u = st.userView(uid);
                if (out.size() < limit && (str(u, "nick") + "\n" + str(u, "name")).toLowerCase(Locale.ROOT).contains(q)) {
                    out.add(obj("user", u, "in", Store.filter(LiveRoutes.audience(l), x -> uid.equals(str(x, "invitedBy"))).size()));
                }
            }
            return out;
        });
    }

    // ---- test access (called under the store lock) ----

    /** An audience member asks to link; false when the live is not a running link-mic live or they are not in it. */
    static boolean apply(StubServer s, String liveId, String userId) {
        JsonObject l = Store.find(s.store.lives, x -> str(x, "id").equals(liveId));
        if (l == null || num(l, "rtcEnabled") != 1 || !running(l)) return false;
        if (Store.find(LiveRoutes.audience(l), a -> userId.equals(str(a, "userId"))) == null) return false;
        if (entry(s.store, l, userId, "request") == null) add(s.store, l, userId, "request");
        s.push(num(l, "id"), "rtc_request", obj("userId", userId, "userNick", str(s.store.userView(userId), "nick")), userId);
        return true;
    }

    /** The invited member accepts (connected) or refuses the trainer's call; false when no call is pending. */
    static boolean answer(StubServer s, String liveId, String userId, boolean accept) {
        JsonObject l = Store.find(s.store.lives, x -> str(x, "id").equals(liveId));
        if (l == null || drop(s.store, l, userId, "invite") == 0) return false;
        if (accept) {
            drop(s.store, l, userId, "request");
            drop(s.store, l, userId, "reserve");
            add(s.store, l, userId, "connected");
            s.push(num(l, "id"), "connect", obj("userId", userId, "room", "room_" + num(l, "id")), userId);
        } else {
            s.push(num(l, "id"), "rtc_reject", obj("userId", userId, "reason", 1), userId);
        }
        return true;
    }

    /** Makes the user an admin of the invite's live; false for an unknown or expired invite. */
    static boolean acceptAdmin(StubServer s, String urlOrToken, String userId) {
        String token = urlOrToken.substring(urlOrToken.lastIndexOf('/') + 1);
        JsonObject inv = Store.find(s.store.adminInvites, x -> str(x, "token").equals(token));
        if (inv == null || num(inv, "expiresMs") < System.currentTimeMillis()) return false;
        JsonObject l = Store.find(s.store.lives, x -> num(x, "id") == num(inv, "liveId"));
        if (l == null || admins(s.store, l).size() >= MAX_ADMINS) return false;
        s.store.adminInvites.remove(inv);
        if (isAdmin(s.store, l, userId)) return true;
        s.store.admins.add(obj("liveId", num(l, "id"), "userId", userId, "createdAt", Store.iso(System.currentTimeMillis())));
        return true;
    }

    // ---- helpers ----

    static Object users(Store st, StubServer.Req r, String kind, int ordered) {
        JsonObject l = LiveRoutes.live(st, r, 6);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : entries(st, l, kind)) out.add(linkUser(st, l, e, ordered));
        return Store.page(out, r, 30);
    }

    static JsonObject linkUser(Store st, JsonObject l, JsonObject e, int ordered) {
        String uid = str(e, "userId");
        JsonObject a = Store.find(LiveRoutes.audience(l), x -> uid.equals(str(x, "userId")));
        long reward = 0;
        for (JsonObject x : LiveRoutes.rewards(st, l)) if (uid.equals(str(x, "userId"))) reward += num(x, "amount");
        return obj("user", st.userView(uid), "createdAt", Store.iso(num(e, "createdAt")),
                "platform", a != null && a.has("platform") ? str(a, "platform") : "android", "state", state(st, l, uid),
                "chatNum", Store.filter(records(st, l), x -> uid.equals(str(x, "userId"))).size(), "rtcEnabled", num(l, "rtcEnabled"),
                "rtcOrdered", ordered, "rewardAmount", reward,
                "talkNum", Store.filter(LiveRoutes.msgs(st, l), m -> uid.equals(str(m, "userId"))).size(), "agentGrade", null);
    }

    /** 0 cannot link now (live not running), 1 can, 2 linked. */
    static int state(Store st, JsonObject l, String uid) {
        return !running(l) ? 0 : entry(st, l, uid, "connected") != null ? 2 : 1;
    }

    static boolean running(JsonObject l) {
        return num(l, "liveState") == 2 || num(l, "liveState") == 4;
    }

    static JsonObject rtcLive(Store st, StubServer.Req r) {
        JsonObject l = LiveRoutes.live(st, r, 6);
        if (num(l, "rtcEnabled") != 1) throw no("该直播未开启连麦");
        if (num(l, "liveState") == 6) throw no("直播已结束");
        return l;
    }

    static String uid(StubServer.Req r) {
        return r.need("userId").replace("u-", "");
    }

    static List<JsonObject> entries(Store st, JsonObject l, String kind) {
        return Store.filter(st.rtc, e -> num(e, "liveId") == num(l, "id") && kind.equals(str(e, "kind")));
    }

    static JsonObject entry(Store st, JsonObject l, String uid, String kind) {
        return Store.find(entries(st, l, kind), e -> uid.equals(str(e, "userId")));
    }

    static boolean reserved(Store st, JsonObject l, String uid) {
        return entry(st, l, uid, "reserve") != null;
    }

    static JsonObject add(Store st, JsonObject l, String uid, String kind) {
        JsonObject e = obj("liveId", num(l, "id"), "userId", uid, "kind", kind, "createdAt", System.currentTimeMillis());
        st.rtc.add(e);
        return e;
    }

    static int drop(Store st, JsonObject l, String uid, String kind) {
        int n = st.rtc.size();
        st.rtc.removeIf(e -> num(e, "liveId") == num(l, "id") && kind.equals(str(e, "kind")) && uid.equals(str(e, "userId")));
        return n - st.rtc.size();
    }

    static List<JsonObject> records(Store st, JsonObject l) {
        return Store.filter(st.rtcRecords, e -> num(e, "liveId") == num(l, "id"));
    }

    static List<JsonObject> admins(Store st, JsonObject l) {
        return Store.filter(st.admins, a -> num(a, "liveId") == num(l, "id"));
    }

    static boolean isAdmin(Store st, JsonObject l, String uid) {
        return Store.find(admins(st, l), a -> uid.equals(str(a, "userId"))) != null;
    }
}
