// Replacement for the app's backend API, for tests and hand runs: messages of a picture/voice live
// (type 5). A message is {id, liveId, userId, role ("trainer" / "user"), type (text, img, audio),
// payload {text | img | audio {url, duration, size}}, ask (1 = an audience question), replyTo
// (snapshot of the message answered), read, sequenceId, createdAt ms}. Lists go oldest first; the
// marker is a message id: forward pages hold the messages after it, backward pages those before it.
// The room gets each new message whole, and {"type":"revoke","payload":{"id":...}} on removal (not the
// remover's own links: the app removes the row by its position when the request answers).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;
import static stubserver.StubServer.no;

class AliveRoutes {
    static final int MAX_TEXT = 2000;

    static void register(StubServer s) {
        Store st = s.store;

        s.route("tr/live/alive_send_msg", r -> {
            JsonObject l = LiveRoutes.live(st, r, 5);
            if (num(l, "liveState") == 6) throw no("直播已结束");
            JsonElement in = FinanceRoutes.json(r.need("payload"), "payload");
            if (!in.isJsonObject()) throw no("bad payload");
            JsonObject p = in.getAsJsonObject(), payload;
            String type;
            if (str(p, "text") != null) {
                String text = str(p, "text").trim();
                if (text.isEmpty()) throw no("请输入内容");
                if (text.length() > MAX_TEXT) throw no("消息不能超过" + MAX_TEXT + "字");
                type = "text";
                payload = obj("text", text);
            } else if (str(p, "img") != null) {
                String img = str(p, "img");
                if (!st.isStoredUrl(img) && !img.equals(str(l, "img"))) throw no("图片未上传");
                type = "img";
                payload = obj("img", img);
            } else if (p.has("audio") && p.get("audio").isJsonObject()) {
                JsonObject a = p.getAsJsonObject("audio");
                if (!st.isStoredUrl(str(a, "url"))) throw no("语音未上传");
                if (num(a, "duration") <= 0) throw no("语音时长不正确");
                type = "audio";
                payload = obj("audio", obj("url", str(a, "url"), "duration", num(a, "duration"), "size", num(a, "size"),
                        "uri", a.has("uri") ? a.get("uri") : null));
            } else {
                throw no("消息内容为空");
            }
            JsonObject replyTo = null;
            String rid = r.p("replyToId");
            if ("1".equals(r.p("ask")) && rid == null) throw no("请选择要回复的提问");
            if (rid != null) {
                JsonObject q = msg(st, l, rid);
                replyTo = obj("id", num(q, "id"), "ask", num(q, "ask"), "type", str(q, "type"), "payload", q.get("payload"));
            }
            JsonObject m = obj("id", Store.nextNum(), "liveId", num(l, "id"), "userId", String.valueOf(r.tid()), "role", "trainer",
                    "type", type, "payload", payload, "ask", 0, "replyTo", replyTo, "read", 0,
                    "sequenceId", r.p("sequenceId") == null ? "" : r.p("sequenceId"), "createdAt", System.currentTimeMillis());
            st.aliveMsgs.add(m);
            JsonObject v = view(st, l, m);
            s.chat.pushFrame(num(l, "id"), v);
            return v;
        });

        s.route("tr/live/alive_msgs", r -> {
            JsonObject l = LiveRoutes.live(st, r, 5);
            Predicate<JsonObject> f = "true".equals(r.p("talk")) ? m -> "user".equals(str(m, "role"))
                    : "true".equals(r.p("all")) ? m -> true : m -> "trainer".equals(str(m, "role"));
            String marker = r.p("marker");
            if (marker == null && "true".equals(r.p("useBookmark")) && st.bookmarks.containsKey(str(l, "id"))) {
                marker = String.valueOf(st.bookmarks.get(str(l, "id")) - 1);
            }
            return page(st, l, Store.filter(msgs(st, l), f), marker, "true".equals(r.p("backward")), r);
        });

        s.route("tr/live/alive_asks", r -> {
            JsonObject l = LiveRoutes.live(st, r, 5);
            return page(st, l, Store.filter(msgs(st, l), m -> num(m, "ask") == 1), r.p("marker"), "true".equals(r.p("backward")), r);
        });

        s.route("tr/live/alive_has_noreplied", r -> {
            JsonObject l = LiveRoutes.live(st, r, 5);
            return Store.filter(msgs(st, l), m -> num(m, "ask") == 1 && reply(st, m) == null).size();
        });

        s.route("tr/live/alive_read_msg", r -> {
            JsonObject l = LiveRoutes.live(st, r, 5);
            JsonObject m = msg(st, l, r.need("msgId"));
            m.addProperty("read", 1);
            st.bookmarks.merge(str(l, "id"), num(m, "id"), Math::max);
            return "ok";
        });

        s.route("tr/live/alive_remove_msg", r -> {
            JsonObject l = LiveRoutes.live(st, r, 5);
            JsonObject m = msg(st, l, r.need("msgId"));
            st.aliveMsgs.remove(m);
            s.chat.pushFrame(num(l, "id"), obj("id", Store.nextNum(), "type", "revoke", "payload", obj("id", str(m, "id")),
                    "sender", sender(st, String.valueOf(r.tid()), "trainer"), "ask", 0, "createdAt", System.currentTimeMillis()), r.tid());
            return "ok";
        });
    }

    /** An audience member's message (a question when ask) in a picture/voice live: stored and pushed; its id, or null. */
    static String post(StubServer s, String liveId, String userId, String text, boolean ask) {
        JsonObject l = Store.find(s.store.lives, x -> str(x, "id").equals(liveId));
        if (l == null || num(l, "type") != 5 || text == null || text.trim().isEmpty()) return null;
        JsonObject m = obj("id", Store.nextNum(), "liveId", num(l, "id"), "userId", userId, "role", "user", "type", "text",
                "payload", obj("text", text.trim()), "ask", ask ? 1 : 0, "replyTo", null, "read", 0, "sequenceId", "",
                "createdAt", System.currentTimeMillis());
        s.store.aliveMsgs.add(m);
        s.chat.pushFrame(num(l, "id"), view(s.store, l, m));
        return str(m, "id");
    }

    static JsonObject page(Store st, JsonObject l, List<JsonObject> all, String marker, boolean backward, StubServer.Req r) {
        long at;
        try {
            at = marker == null ? (backward ? Long.MAX_VALUE : 0) : Long.parseLong(marker.trim());
        } catch (NumberFormatException e) {
            throw no("bad marker");
        }
        int limit = Math.max(1, Math.min(100, r.intp("limit", 10)));
        int from, to;
        if (backward) {
            to = 0;
            while (to < all.size() && num(all.get(to), "id") < at) to++;
            from = Math.max(0, to - limit);
        } else {
            from = 0;
            while (from < all.size() && num(all.get(from), "id") <= at) from++;
            to = Math.min(all.size(), from + limit);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : all.subList(from, to)) list.add(view(st, l, m));
        String first = from < to ? str(all.get(from), "id") : marker == null ? "" : marker;
        String last = from < to ? str(all.get(to - 1), "id") : marker == null ? "" : marker;
        return obj("list", Store.arr(list), "marker", backward ? first : last, "hasMore", backward ? from > 0 : to < all.size(),
                "preMarker", backward ? last : first, "hasPrevious", backward ? to < all.size() : from > 0);
    }

    /** The message as the app's MsgReceiveBean / ALiveMsgListBean reads it. */
    static JsonObject view(Store st, JsonObject l, JsonObject m) {
        JsonObject v = Store.copy(m, "liveId", "userId", "role");
        v.add("live", obj("id", num(l, "id"), "title", str(l, "title"), "type", num(l, "type"), "liveState", num(l, "liveState")));
        v.add("sender", sender(st, str(m, "userId"), str(m, "role")));
        if (!v.has("sequenceId")) v.addProperty("sequenceId", "");
        v.addProperty("createdAt", num(m, "createdAt"));
        JsonObject rep = num(m, "ask") == 1 ? reply(st, m) : null;
        v.addProperty("replied", rep == null ? 0 : 1);
        v.add("reply", rep == null ? null : obj("id", num(rep, "id"), "ask", 0, "type", str(rep, "type"), "payload", rep.get("payload")));
        return v;
    }

    static JsonObject sender(Store st, String userId, String role) {
        JsonObject u = st.userView(userId);
        return obj("uid", Long.parseLong(str(u, "id")), "nick", str(u, "nick"), "avatar", str(u, "avatar"), "role", role);
    }

    static JsonObject reply(Store st, JsonObject ask) {
        JsonObject last = null;
        for (JsonObject m : st.aliveMsgs) {
            JsonObject to = m.has("replyTo") && m.get("replyTo").isJsonObject() ? m.getAsJsonObject("replyTo") : null;
            if (to != null && num(to, "id") == num(ask, "id")) last = m;
        }
        return last;
    }

    static List<JsonObject> msgs(Store st, JsonObject l) {
        List<JsonObject> out = Store.filter(st.aliveMsgs, m -> num(m, "liveId") == num(l, "id"));
        out.sort((a, b) -> Long.compare(num(a, "id"), num(b, "id")));
        return out;
    }

    static JsonObject msg(Store st, JsonObject l, String id) {
        JsonObject m = Store.find(msgs(st, l), x -> str(x, "id").equals(id));
        if (m == null) throw no("消息不存在");
        return m;
    }
}
