// Replacement for the app's backend API, for tests and hand runs: the trainer's lives (list, save,
// detail, share, rankings, statistics, audience, mute), the push flow start / suspend / resume /
// end (an ended video live keeps the recording of its stream, its playback), and the licence
// check, which always refuses (licence server stand-in).
// liveState: 1 upcoming, 2 live, 4 paused, 6 ended. type: 6 video, 5 picture/voice.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;
import static stubserver.StubServer.no;

class LiveRoutes {
    static void register(StubServer s) {
        Store st = s.store;

        s.route("tr/live/lives", r -> {
            int type = "1".equals(r.p("audio")) ? 5 : 6;
            List<JsonObject> ls = Store.filter(st.lives, l -> num(l, "trainerId") == r.tid() && num(l, "type") == type);
            ls.sort((a, b) -> str(b, "startAt").compareTo(str(a, "startAt")));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : ls) out.add(liveView(st, l));
            return Store.page(out, r, 30);
        });

        s.route("tr/live/save", r -> save(st, r));
        s.route("tr/live/vlive", r -> visit(s, live(st, r, 6)));
        s.route("tr/live/alive", r -> visit(s, live(st, r, 5)));

        s.route("tr/live/share", r -> {
            JsonObject l = live(st, r, 0);
            return obj("title", str(l, "title"), "intro", str(l, "intro"), "img", str(l, "img"),
                    "trainerName", str(r.trainer, "name"), "url", s.baseUrl() + "share/live/" + num(l, "id"));
        });

        s.route("tr/live/share_rankings", r -> {
            JsonObject l = live(st, r, 0);
            Map<String, Integer> n = new LinkedHashMap<>();
            for (JsonObject a : audience(l)) if (str(a, "invitedBy") != null) n.merge(str(a, "invitedBy"), 1, Integer::sum);
            List<JsonObject> ranks = new ArrayList<>();
            n.forEach((u, c) -> ranks.add(obj("num", c, "count", c, "amount", 0, "user", st.userView(u))));
            ranks.sort((a, b) -> Long.compare(num(b, "num"), num(a, "num")));
            return Store.page(ranks, r, 30).get("list");
        });

        s.route("tr/live/talk_rankings", r -> {
            JsonObject l = live(st, r, 0);
            Map<String, Integer> n = new LinkedHashMap<>();
            for (JsonObject m : msgs(st, l)) n.merge(str(m, "userId"), 1, Integer::sum);
            List<JsonObject> ranks = new ArrayList<>();
            n.forEach((u, c) -> ranks.add(obj("num", c, "count", c, "amount", 0, "user", st.userView(u))));
            ranks.sort((a, b) -> Long.compare(num(b, "num"), num(a, "num")));
            return Store.page(ranks, r, 30);
        });

        s.route("tr/live/reward_rankings", r -> Store.page(rewardRanks(st, live(st, r, 0)), r, 30));

        s.route("tr/live/vlive_mutable", r -> mutable(st, live(st, r, 0)));
        s.route("tr/live/alive_mutable", r -> mutable(st, live(st, r, 0)));

        s.route("tr/live/statistics", r -> {
            JsonObject l = live(st, r, 0);
            return obj("rewardAmount", rewardTotal(st, l), "realBuyNum", audience(l).size());
        });

        s.route("tr/live/audience_info", r -> {
            JsonObject l = live(st, r, 0);
            // The live's own trainer is in the room too (the viewer room asks for its own info).
            JsonObject a = r.need("userId").replace("u-", "").equals(str(l, "trainerId"))
                    ? obj("userId", str(l, "trainerId"), "mute", 0) : member(l, r.need("userId"));
            String uid = str(a, "userId");
            long talk = Store.filter(msgs(st, l), m -> uid.equals(str(m, "userId"))).size();
            long shared = Store.filter(audience(l), x -> uid.equals(str(x, "invitedBy"))).size();
            long reward = 0;
            for (JsonObject e : rewards(st, l)) if (uid.equals(str(e, "userId"))) reward += num(e, "amount");
            return obj("user", st.userView(uid), "state", RtcRoutes.state(st, l, uid),
                    "mute", num(a, "mute"), "platform", a.has("platform") ? str(a, "platform") : "android",
                    "rewardAmount", reward, "talkNum", talk, "shareClickNum", shared, "rtcEnabled", num(l, "rtcEnabled"));
        });

        s.route("tr/live/mute", r -> muteEvent(s, r, 1));
        s.route("tr/live/unmute", r -> muteEvent(s, r, 0));
        s.route("tr/live/vlive_rtc_mute", r -> setMember(st, r, "micMute", 1));
        s.route("tr/live/vlive_rtc_unmute", r -> setMember(st, r, "micMute", 0));
        s.route("tr/live/global_mute", r -> {
            JsonObject l = live(st, r, 0);
            s.push(num(l, "id"), "mute_g", new JsonObject(), String.valueOf(r.tid()));
            return set(l, "mute", 1);
        });
        s.route("tr/live/global_unmute", r -> {
            JsonObject l = live(st, r, 0);
            s.push(num(l, "id"), "unmute_g", new JsonObject(), String.valueOf(r.tid()));
            return set(l, "mute", 0);
        });
        s.route("tr/live/toggle_talk", r -> {
            JsonObject l = live(st, r, 0);
            l.addProperty("talkSubject", r.p("subject") == null ? "" : r.p("subject"));
            return set(l, "talking", "1".equals(r.p("on")) ? 1 : 0);
        });

        s.route("tr/live/vlive_license", r -> {
            live(st, r, 0);
            throw no("直播授权校验失败，请联系平台开通");
        });

        s.route("tr/live/vlive_push_url", r -> {
            JsonObject l = live(st, r, 6);
            if (num(l, "liveState") == 6) throw no("直播已结束");
            long exp = System.currentTimeMillis() / 1000 + 24 * 3600;
            String stream = "wk_" + num(l, "id") + "_" + r.tid();
            String secret = StubServer.md5Hex((r.sessionId + stream + exp).getBytes()).toLowerCase();
            String base = "rtmp://127.0.0.1:1935/live/";
            return obj("pushUrl", base + stream + "?txSecret=" + secret + "&txTime=" + Long.toHexString(exp).toUpperCase(),
                    "obsPushUrl", base, "obsPushStreamName", stream + "?txSecret=" + secret + "&txTime=" + Long.toHexString(exp).toUpperCase(),
                    "expiryTime", Store.iso(exp * 1000), "appId", "1400000001");
        });

        s.route("tr/live/vlive_signature", r -> {
            JsonObject l = live(st, r, 6);
            if (num(l, "rtcEnabled") != 1) throw no("该直播未开启连麦");
            return signature(r, "room_" + num(l, "id"));
        });
        s.route("tr/live/vlive_test_signature", r -> signature(r, "speedtest_" + r.tid()));

        s.route("tr/live/start", r -> {
            JsonObject l = live(st, r, 0);
            if (num(l, "liveState") != 1) throw no(num(l, "liveState") == 6 ? "直播已结束" : "直播已开始");
            l.addProperty("realStartAt", System.currentTimeMillis());
            return state(l, 2);
        });
        s.route("tr/live/suspend", r -> {
            JsonObject l = live(st, r, 0);
            if (num(l, "liveState") != 2 && num(l, "liveState") != 4) throw no("直播未在进行中");
            return state(l, 4);
        });
        s.route("tr/live/resume", r -> {
            JsonObject l = live(st, r, 0);
            if (num(l, "liveState") != 2 && num(l, "liveState") != 4) throw no("直播未在进行中");
            return state(l, 2);
        });
        s.route("tr/live/end", r -> {
            JsonObject l = live(st, r, 0);
            if (num(l, "liveState") == 6) throw no("直播已结束");
            if (num(l, "liveState") == 1) throw no("直播尚未开始");
            l.addProperty("endAt", Store.iso(System.currentTimeMillis()));
            st.recordReplay(l);
            s.push(num(l, "id"), "end", obj("room", str(l, "id"), "reason", 0), null);
            return state(l, 6);
        });
        s.route("tr/live/remove", r -> {
            JsonObject l = live(st, r, 0);
            if (num(l, "liveState") == 2 || num(l, "liveState") == 4) throw no("直播进行中，不能删除");
            st.lives.remove(l);
            return "ok";
        });

        s.route("tr/live/vlive_msgs", r -> {
            JsonObject l = live(st, r, 0);
            List<JsonObject> all = chat(st, l);
            return Store.arr(all.subList(0, Math.min(50, all.size())));
        });
        s.route("tr/live/vlive_messages", r -> {
            JsonObject l = live(st, r, 0);
            String uid = r.need("userId");
            return Store.page(Store.filter(chat(st, l), m -> uid.equals(str(m.getAsJsonObject("sender"), "uid"))), r, 30);
        });

        s.route("tr/live/alive_save_ppt", r -> {
            JsonObject l = live(st, r, 5);
            JsonArray ppt = new JsonArray();
            // The app sends the slide urls joined with commas ("" clears them); a JSON array is read too.
            String in = r.p("ppt") == null ? "" : r.p("ppt").trim();
            JsonArray urls = new JsonArray();
            if (in.startsWith("[")) urls = FinanceRoutes.json(in, "ppt").getAsJsonArray();
            else for (String u : in.split(",")) if (!u.trim().isEmpty()) urls.add(u.trim());
            for (JsonElement e : urls) {
                String u = e.isJsonObject() ? str(e.getAsJsonObject(), "url") : e.getAsString();
                if (!st.isStoredUrl(u) && !u.equals(str(l, "img"))) throw no("图片未上传");
                ppt.add(u);
            }
            l.add("ppt", ppt);
            return ppt;
        });

        s.route("usr/live/reward", r -> {
            JsonObject l = Store.find(st.lives, x -> str(x, "id").equals(r.need("liveId")));
            if (l == null) throw no("直播不存在");
            int amount = r.intp("amount", 0);
            if (amount <= 0) throw no("请选择赞赏金额");
            JsonObject t = st.newTrade(r.trainer, "reward", amount, obj("liveId", num(l, "id"), "trainerId", num(l, "trainerId")));
            return MyRoutes.tradeResp(st, t, r.p("payType"));
        });
    }

    // ---- views ----

    static JsonObject liveView(Store st, JsonObject l) {
        JsonObject v = Store.copy(l, "trainerId", "audience", "ppt", "talkSubject");
        JsonObject t = st.trainer(num(l, "trainerId"));
        v.add("trainer", obj("id", num(t, "id"), "name", str(t, "name"), "avatar", str(t, "avatar"), "title", str(t, "title"),
                "settings", t.get("settings")));
        v.addProperty("realStartAt", l.has("realStartAt") ? Long.parseLong(str(l, "realStartAt")) : 0);
        v.addProperty("liveType", num(l, "type"));
        v.addProperty("rewardAccount", rewardTotal(st, l));
        for (String k : new String[]{"mute", "selling", "talking", "paid"}) if (!v.has(k)) v.addProperty(k, 0);
        v.add("products", UserRoutes.products(st, l));
        return v;
    }

    static JsonObject visit(StubServer s, JsonObject l) {
        Store st = s.store;
        long state = num(l, "liveState");
        boolean recorded = st.files.containsKey(Store.replayKey(l));
        JsonObject playback = obj("reminded", false, "generated", recorded,
                "url", recorded ? s.baseUrl() + "files/" + Store.replayKey(l) : "", "on", recorded ? 1 : 0);
        String stream = "wk_" + num(l, "id") + "_" + num(l, "trainerId");
        return obj("state", state, "playUrl", state == 2 ? "rtmp://127.0.0.1:1935/live/" + stream : "",
                "rewardAmount", rewardTotal(st, l), "nextTick", 10, "chatEnabled", 1, "displayLottery", 0,
                "ppt", l.has("ppt") ? l.get("ppt") : new JsonArray(), "websockets", s.wsServers(),
                "live", liveView(st, l), "playback", playback);
    }

    static JsonObject mutable(Store st, JsonObject l) {
        List<JsonObject> ranks = rewardRanks(st, l);
        return obj("rewardAmount", rewardTotal(st, l), "nextTick", 10, "buyNum", num(l, "buyNum"),
                "rewardRank", obj("list", Store.arr(ranks.subList(0, Math.min(10, ranks.size())))));
    }

    static List<JsonObject> rewardRanks(Store st, JsonObject l) {
        Map<String, long[]> m = new LinkedHashMap<>();
        for (JsonObject e : rewards(st, l)) {
            long[] a = m.computeIfAbsent(str(e, "userId"), k -> new long[2]);
            a[0] += num(e, "amount");
            a[1]++;
        }
        List<JsonObject> ranks = new ArrayList<>();
        m.forEach((u, a) -> ranks.add(obj("amount", a[0], "count", a[1], "num", a[1], "user", st.userView(u))));
        ranks.sort((a, b) -> Long.compare(num(b, "amount"), num(a, "amount")));
        return ranks;
    }

    /** Chat of a live for the push screen, newest first: text messages and rewards. */
    static List<JsonObject> chat(Store st, JsonObject l) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : Store.filter(st.messages, m -> num(m, "liveId") == num(l, "id"))) {
            out.add(msgView(st, m, "text", obj("text", str(m, "text")), Long.parseLong(str(m, "createdAt"))));
        }
        for (JsonObject e : rewards(st, l)) {
            out.add(msgView(st, e, "reward", obj("amount", num(e, "amount")), Store.isoMs(str(e, "createdAt"))));
        }
        out.sort((a, b) -> Long.compare(num(b, "createdAt"), num(a, "createdAt")));
        return out;
    }

    static JsonObject msgView(Store st, JsonObject src, String type, JsonObject payload, long at) {
        JsonObject u = st.userView(str(src, "userId"));
        return obj("id", type + "-" + str(src, "userId") + "-" + at, "type", type, "payload", payload, "createdAt", at,
                "sender", obj("uid", str(u, "id"), "nick", str(u, "nick"), "avatar", str(u, "avatar")));
    }

    // ---- state ----

    static Object save(Store st, StubServer.Req r) {
        JsonObject in = FinanceRoutes.json(r.need("live"), "live").getAsJsonObject();
        String title = str(in, "title") == null ? "" : str(in, "title").trim();
        if (title.isEmpty() || title.length() > 30) throw no("请输入1-30字的直播标题");
        long type = num(in, "type");
        if (type != 5 && type != 6) throw no("直播类型不正确");
        String startAt = str(in, "startAt");
        try {
            Instant.parse(startAt);
        } catch (RuntimeException e) {
            throw no("请选择开播时间");
        }
        double price = in.has("price") && !in.get("price").isJsonNull() ? in.get("price").getAsDouble() : 0;
        if (price < 0 || price > 50000 || java.math.BigDecimal.valueOf(price).stripTrailingZeros().scale() > 2) throw no("价格不正确");
        String pw = str(in, "password") == null ? "" : str(in, "password");
        if (!pw.matches("[A-Za-z0-9]{0,10}")) throw no("密码只能是10位以内的字母或数字");
        if (num(in, "rtcEnabled") == 1 && num(r.trainer.getAsJsonObject("settings"), "rtcEnabled") != 1) throw no("未开通连麦功能");
        String img = str(in, "img") == null ? "" : str(in, "img");
        String id = str(in, "id");
        JsonObject l = id == null ? null : Store.find(st.lives, x -> num(x, "trainerId") == r.tid() && str(x, "id").equals(id));
        if (id != null && l == null) throw no("直播不存在");
        if (!img.isEmpty() && !st.isStoredUrl(img) && (l == null || !img.equals(str(l, "img")))) throw no("封面未上传");
        if (l == null) {
            l = obj("id", Store.nextNum(), "trainerId", r.tid(), "createdAt", Store.iso(System.currentTimeMillis()),
                    "liveState", 1, "buyNum", 0, "visitNum", 0, "audience", new JsonArray());
            st.lives.add(l);
        } else if (num(l, "liveState") != 1) {
            throw no("直播已开始，不能修改");
        }
        l.addProperty("type", type);
        l.addProperty("title", title);
        l.addProperty("intro", str(in, "intro") == null ? "" : str(in, "intro"));
        l.addProperty("img", img);
        l.addProperty("price", price);
        l.addProperty("password", pw);
        l.addProperty("startAt", startAt);
        l.addProperty("endAt", "");
        l.addProperty("state", in.has("state") ? num(in, "state") : 2);
        l.addProperty("landscape", num(in, "landscape"));
        l.addProperty("rtcEnabled", num(in, "rtcEnabled"));
        for (String k : new String[]{"shareRankingSettings", "askSettings"}) if (in.has(k)) l.add(k, in.get(k));
        return str(l, "id");
    }

    static JsonObject live(Store st, StubServer.Req r, int type) {
        String id = r.need("liveId");
        JsonObject l = Store.find(st.lives, x -> str(x, "id").equals(id));
        if (l == null || num(l, "trainerId") != r.tid()) throw no("直播不存在");
        if (type != 0 && num(l, "type") != type) throw no(type == 6 ? "不是视频直播" : "不是图文语音直播");
        return l;
    }

    static List<JsonObject> audience(JsonObject l) {
        List<JsonObject> out = new ArrayList<>();
        if (l.has("audience")) for (JsonElement e : l.getAsJsonArray("audience")) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject member(JsonObject l, String userId) {
        String uid = userId.replace("u-", "");
        JsonObject a = Store.find(audience(l), x -> uid.equals(str(x, "userId")));
        if (a == null) throw no("该用户不在直播间");
        return a;
    }

    static Object setMember(Store st, StubServer.Req r, String key, int v) {
        JsonObject l = live(st, r, 0);
        member(l, r.need("userId")).addProperty(key, v);
        return "ok";
    }

    static Object muteEvent(StubServer s, StubServer.Req r, int mute) {
        JsonObject l = live(s.store, r, 0);
        JsonObject a = member(l, r.need("userId"));
        a.addProperty("mute", mute);
        JsonObject u = s.store.userView(str(a, "userId"));
        s.push(num(l, "id"), mute == 1 ? "mute" : "unmute", obj("id", str(u, "id"), "userId", str(u, "id"), "nick", str(u, "nick")), null);
        return "ok";
    }

    static Object set(JsonObject l, String key, int v) {
        l.addProperty(key, v);
        return "ok";
    }

    static Object state(JsonObject l, int state) {
        l.addProperty("liveState", state);
        return "ok";
    }

    /** What the audience said in a live: video chat lines and picture/voice live messages of audience members. */
    static List<JsonObject> msgs(Store st, JsonObject l) {
        List<JsonObject> out = Store.filter(st.messages, m -> num(m, "liveId") == num(l, "id"));
        out.addAll(Store.filter(st.aliveMsgs, m -> num(m, "liveId") == num(l, "id") && "user".equals(str(m, "role"))));
        return out;
    }

    static List<JsonObject> rewards(Store st, JsonObject l) {
        return Store.filter(st.revenues, e -> "reward".equals(str(e, "kind")) && str(l, "id").equals(str(e, "liveId")));
    }

    static long rewardTotal(Store st, JsonObject l) {
        return FinanceRoutes.total(rewards(st, l));
    }

    static JsonObject signature(StubServer.Req r, String room) {
        String sig = StubServer.md5Hex(("sig:" + r.sessionId + ":" + room).getBytes()).toLowerCase();
        return obj("appId", 1400000001, "rtcAppId", 1400000002, "bizid", 10001, "userSig", sig,
                "privateMapKey", StubServer.md5Hex((sig + room).getBytes()).toLowerCase(), "username", "r." + r.tid());
    }
}
