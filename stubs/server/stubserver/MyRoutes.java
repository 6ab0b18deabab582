// Replacement for the app's backend API, for tests and hand runs: profile, features, app update
// check (serves the package), protocol / about / terms pages, and trades (unpaid until a test
// calls StubServer.setTradePaid).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;
import static stubserver.StubServer.no;

class MyRoutes {
    static void register(StubServer s) {
        Store st = s.store;

        s.route("tr/trainer/features", r -> {
            JsonArray f = r.trainer.getAsJsonArray("features");
            return f == null ? new JsonArray() : f.deepCopy();
        });

        s.route("tr/trainer/update_profile", r -> {
            JsonObject kv = FinanceRoutes.json(r.need("kv"), "kv").getAsJsonObject();
            JsonObject next = r.trainer.deepCopy();
            for (Map.Entry<String, JsonElement> e : kv.entrySet()) {
                String k = e.getKey();
                String v = e.getValue().isJsonNull() ? "" : e.getValue().getAsString().trim();
                switch (k) {
                    case "name":
                        if (v.isEmpty() || v.length() > 20) throw no("昵称长度应为1-20个字");
                        break;
                    case "title":
                        if (v.length() > 30) throw no("头衔不能超过30个字");
                        break;
                    case "detail":
                        if (v.length() > 500) throw no("简介不能超过500个字");
                        break;
                    case "avatar":
                        if (!v.isEmpty() && !st.isStoredUrl(v) && !v.equals(str(r.trainer, "avatar"))) throw no("头像未上传");
                        break;
                    default:
                        throw no("不支持修改 " + k);
                }
                next.addProperty(k, v);
            }
            for (String k : kv.keySet()) r.trainer.add(k, next.get(k));
            return "1".equals(r.p("fetchUpdated")) ? st.trainerView(r.trainer) : null;
        });

        s.publicRoute("dashboard/app/check_update", r -> {
            JsonObject app = st.seed.getAsJsonObject("app");
            String sent = r.p("version");
            if (sent != null && compare(sent, str(app, "version")) >= 0) return null;
            String url = s.baseUrl() + "files/" + str(app, "file");
            return obj("version", str(app, "version"), "url", url, "beta", num(app, "beta"), "releaseNotes",
                    str(app, "releaseNotes"), "force", num(app, "force"),
                    "file", obj("size", st.files.get(str(app, "file")).bytes.length, "url", url));
        });

        s.publicRoute("usr/protocol/protocol", r -> {
            int type = r.intp("type", 1);
            if (type < 1 || type > 2) throw no("协议不存在");
            return obj("content", Store.readSeed("protocol-" + type + ".html"));
        });
        s.publicRoute("usr/app/aboutus", r -> Store.readSeed("aboutus.html"));
        s.publicRoute("usr/app/terms", r -> Store.readSeed("terms.html"));

        s.route("usr/store/create_trade", r -> {
            JsonObject in = FinanceRoutes.json(r.need("tradeInput"), "tradeInput").getAsJsonObject();
            JsonArray products = in.getAsJsonArray("products");
            if (products == null || products.size() == 0) throw no("请选择商品");
            long amount = 0;
            for (JsonElement p : products) {
                String id = str(p.getAsJsonObject(), "productId");
                JsonObject c = Store.find(st.courses, x -> str(x, "id").equals(id));
                if (c == null) throw no("商品不存在");
                amount += Math.round(c.get("price").getAsDouble() * 100) * Math.max(1, num(p.getAsJsonObject(), "quantity"));
            }
            return tradeResp(st, st.newTrade(r.trainer, "store", amount, in), r.p("payType"));
        });

        s.route("usr/store/pay_trade", r -> {
            String id = r.need("tradeId");
            JsonObject t = Store.find(st.trades, x -> str(x, "id").equals(id) && num(x, "trainerId") == r.tid());
            if (t == null) throw no("订单不存在");
            return tradeResp(st, t, r.p("payType"));
        });
    }

    /** StorePayResp: paid (0/1) and, while unpaid, the payment request the payment app would take (JSON text). */
    static JsonObject tradeResp(Store st, JsonObject t, String payType) {
        // The payment request only has the shape of a WeChat Pay app request: appid and partnerid
        // are fixed, and sign is random hex rather than the signature WeChat Pay computes over
        // these fields with the merchant key, so the real payment service would not accept it.
        String payInfo = num(t, "paid") == 1 ? null : obj("tradeId", str(t, "id"), "payType", payType == null ? "wechat" : payType,
                "amount", num(t, "amount"), "appid", "wx-stub", "partnerid", "1900000109", "prepayid", "prepay-" + str(t, "id"),
                "package", "Sign=WXPay", "noncestr", Store.hex(8), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "sign", Store.hex(16).toUpperCase()).toString();
        return obj("id", str(t, "id"), "tradeId", str(t, "id"), "amount", num(t, "amount"), "paid", num(t, "paid"), "payInfo", payInfo);
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }
}
