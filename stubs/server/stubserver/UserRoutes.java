// Replacement for the app's backend API, for tests and hand runs: the audience side the signed-in
// account uses (live visit, chat, admin check, products, pre-trade), shop and share links, share
// tracking, and the small web pages those links open (GET /share/live/<id>, /share/admin/<token>,
// /shop/home/<trainerId>, /shop/<key>/<id>).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;
import static stubserver.StubServer.no;

class UserRoutes {
    static void register(StubServer s) {
        Store st = s.store;

        s.route("usr/live/vlive", r -> {
            JsonObject l = any(st, r);
            l.addProperty("visitNum", num(l, "visitNum") + 1);
            JsonObject v = LiveRoutes.visit(s, l);
            boolean mine = num(l, "trainerId") == r.tid();
            v.getAsJsonObject("live").addProperty("paid", mine || l.get("price").getAsDouble() == 0 ? 1 : 0);
            return v;
        });
        s.route("usr/live/vlive_msgs", r -> {
            java.util.List<JsonObject> all = LiveRoutes.chat(st, any(st, r));
            return Store.arr(all.subList(0, Math.min(50, all.size())));
        });
        s.route("usr/live/is_admin", r -> {
            JsonObject l = any(st, r);
            return num(l, "trainerId") == r.tid() || RtcRoutes.isAdmin(st, l, String.valueOf(r.tid())) ? "1" : "0";
        });
        s.route("usr/live/vlive_send_msg", r -> {
            JsonObject l = any(st, r);
            String text = r.need("text").trim(), me = String.valueOf(r.tid());
            if (text.isEmpty() || text.length() > 200) throw no("请输入1-200字的内容");
            if (num(l, "liveState") == 6) throw no("直播已结束");
            if (num(l, "liveState") == 1) throw no("直播尚未开始");
            if (num(l, "trainerId") != r.tid() && !RtcRoutes.isAdmin(st, l, me)) {
                if (num(l, "mute") == 1) throw no("全员禁言中");
                JsonObject a = Store.find(LiveRoutes.audience(l), x -> me.equals(str(x, "userId")));
                if (a != null && num(a, "mute") == 1) throw no("你已被禁言");
            }
            st.messages.add(obj("liveId", num(l, "id"), "userId", me, "text", text, "createdAt", String.valueOf(System.currentTimeMillis())));
            s.push(num(l, "id"), "text", obj("text", text), me);
            return "ok";
        });
        s.route("usr/live/products", r -> products(st, any(st, r)));

        s.route("usr/store/pre_create_trade", r -> {
            JsonObject in = FinanceRoutes.json(r.need("input"), "input").getAsJsonObject();
            JsonArray ps = in.getAsJsonArray("products");
            if (ps == null || ps.size() == 0) throw no("请选择商品");
            long amount = 0;
            JsonArray out = new JsonArray();
            for (JsonElement e : ps) {
                JsonObject p = e.getAsJsonObject();
                JsonObject c = Store.find(st.courses, x -> str(x, "id").equals(str(p, "productId")));
                if (c == null) throw no("商品不存在");
                long qty = Math.max(1, num(p, "quantity"));
                amount += Math.round(c.get("price").getAsDouble() * 100) * qty;
                out.add(obj("product", obj("type", num(p, "productType"), "resource", c, "skuName", str(c, "title")), "quantity", qty));
            }
            return obj("trade", obj("payAmount", amount, "products", out), "pointInfo", obj("available", 0, "deduction", 0, "bonus", 0),
                    "availableBasicBalance", FinanceRoutes.balance(st, r.tid()));
        });

        s.route("usr/shop/urls", r -> {
            JsonElement items = FinanceRoutes.json(r.need("items"), "items");
            if (!items.isJsonArray()) throw no("bad items");
            JsonArray out = new JsonArray();
            for (JsonElement e : items.getAsJsonArray()) {
                JsonObject i = e.getAsJsonObject();
                String key = str(i, "key"), id = i.has("params") ? str(i.getAsJsonObject("params"), "id") : null;
                if (key == null || id == null) throw no("bad items");
                out.add(s.baseUrl() + "shop/" + key + "/" + id);
            }
            return out;
        });
        s.route("usr/shop/home_url", r -> s.baseUrl() + "shop/home/" + r.tid());
        s.route("usr/bigdata/share", r -> {
            st.shares.add(obj("userId", String.valueOf(r.tid()), "url", r.need("url"), "title", r.p("title"), "channel", r.p("channel"),
                    "src", r.p("src"), "createdAt", Store.iso(System.currentTimeMillis())));
            return "ok";
        });
    }

    static JsonObject any(Store st, StubServer.Req r) {
        String id = r.need("liveId");
        JsonObject l = Store.find(st.lives, x -> str(x, "id").equals(id));
        if (l == null || num(l, "state") != 2 && num(l, "trainerId") != r.tid()) throw no("直播不存在");
        return l;
    }

    /** The live's products as the app's Product reads them (type, resource = the course, skuName). */
    static JsonArray products(Store st, JsonObject l) {
        JsonArray out = new JsonArray();
        if (l.has("products")) {
            for (JsonElement e : l.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject c = Store.find(st.courses, x -> str(x, "id").equals(str(p, "courseId")));
                if (c != null) out.add(obj("type", num(p, "type"), "resource", c, "skuName", str(p, "skuName")));
            }
        }
        return out;
    }

    /** The HTML of a shared link, or null. */
    static String page(StubServer s, String path) {
        Store st = s.store;
        String[] p = path.split("/");
        if (p.length != 4) return null;
        if (path.startsWith("/share/live/")) {
            JsonObject l = Store.find(st.lives, x -> str(x, "id").equals(p[3]));
            if (l == null) return null;
            String[] states = {"", "即将开始", "直播中", "", "暂停中", "", "已结束"};
            long ls = num(l, "liveState");
            return html(str(l, "title"), "<p>" + esc(str(st.trainer(num(l, "trainerId")), "name")) + " · "
                    + (ls < states.length ? states[(int) ls] : "") + " · " + esc(str(l, "startAt")) + "</p>"
                    + (str(l, "img").isEmpty() ? "" : "<img src=\"" + esc(str(l, "img")) + "\" width=\"320\">")
                    + "<p>" + esc(str(l, "intro")) + "</p><p>" + (l.get("price").getAsDouble() > 0 ? "¥" + l.get("price").getAsString() : "免费") + "</p>");
        }
        if (path.startsWith("/share/admin/")) {
            JsonObject inv = Store.find(st.adminInvites, x -> str(x, "token").equals(p[3]));
            JsonObject l = inv == null ? null : Store.find(st.lives, x -> num(x, "id") == num(inv, "liveId"));
            if (l == null) return html("邀请已失效", "<p>该邀请已被使用或已失效。</p>");
            return html("成为直播管理员", "<p>" + esc(str(st.trainer(num(l, "trainerId")), "name")) + " 邀请你成为直播《"
                    + esc(str(l, "title")) + "》的管理员。</p>");
        }
        if (path.startsWith("/shop/home/")) {
            JsonObject t = Store.find(st.trainers, x -> str(x, "id").equals(p[3]));
            if (t == null) return null;
            StringBuilder b = new StringBuilder("<ul>");
            for (JsonObject c : st.courses) b.append("<li>").append(esc(str(c, "title"))).append(" ¥").append(c.get("price").getAsString()).append("</li>");
            return html(str(t, "name") + "的店铺", b.append("</ul>").toString());
        }
        if (path.startsWith("/shop/")) {
            JsonObject c = Store.find(st.courses, x -> str(x, "id").equals(p[3]));
            return c == null ? null : html(str(c, "title"), "<p>¥" + c.get("price").getAsString() + " · " + num(c, "buyNum") + "人已购</p>");
        }
        return null;
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
