// Replacement for the app's backend API, for tests and hand runs: sign-in, sign-up with SMS code,
// password recovery, and the upload token for the storage SDK.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;
import static stubserver.StubServer.no;

class AuthRoutes {
    static final long CODE_TTL = 10 * 60_000L;

    /** Codes by purpose + phone: {code, expiresMs, wrong tries}; five wrong tries void the code. */
    static final class Codes {
        final Map<String, long[]> map = new HashMap<>();
    }

    static void register(StubServer s) {
        Store st = s.store;
        Codes codes = new Codes();

        s.publicRoute("tr/trainer/signin", r -> {
            String account = r.need("account").trim();
            String pw = r.need("password");
            JsonObject t = st.trainerByMobile(account);
            if (t == null || !pw.equals(str(t, "password"))) throw no("账号或密码错误");
            return login(st, t, r.p("client"));
        });

        s.publicRoute("usr/user/send_signup_code", r -> {
            String mobile = mobile(r);
            if (st.trainerByMobile(mobile) != null) throw no("该手机号已注册");
            return send(st, codes, "signup", r.p("areaCode"), mobile);
        });

        s.publicRoute("usr/user/signup", r -> {
            String mobile = mobile(r);
            if (st.trainerByMobile(mobile) != null) throw no("该手机号已注册");
            String pw = password(r);
            check(codes, "signup", r, mobile, true);
            JsonObject t = st.seed.getAsJsonObject("newTrainer").deepCopy();
            long id = Store.nextNum();
            t.addProperty("id", id);
            t.addProperty("mediaId", id + 100000);
            t.addProperty("mobile", mobile);
            t.addProperty("areaCode", areaCode(r));
            t.addProperty("password", pw);
            t.addProperty("name", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            t.addProperty("createdAt", Store.iso(System.currentTimeMillis()));
            st.trainers.add(t);
            return login(st, t, r.p("client"));
        });

        s.publicRoute("usr/user/send_recoverpwd_code", r -> {
            String mobile = mobile(r);
            if (st.trainerByMobile(mobile) == null) throw no("该手机号未注册");
            return send(st, codes, "recover", r.p("areaCode"), mobile);
        });

        s.publicRoute("usr/user/validate_recoverpwd_code", r -> {
            String mobile = mobile(r);
            check(codes, "recover", r, mobile, false);
            return "ok";
        });

        s.publicRoute("usr/user/passwd", r -> {
            String mobile = mobile(r);
            JsonObject t = st.trainerByMobile(mobile);
            if (t == null) throw no("该手机号未注册");
            String pw = password(r);
            check(codes, "recover", r, mobile, true);
            t.addProperty("password", pw);
            st.sessions.values().removeIf(x -> num(x, "trainerId") == num(t, "id"));
            return "ok";
        });

        s.route("usr/promotion/url_in_app", r -> obj("url", s.baseUrl() + "files/pages/trainer-" + r.tid() + ".html",
                "title", str(r.trainer, "name")));

        s.route("tr/trainer/upload_token", r -> {
            String ns = r.need("namespace");
            long size;
            try {
                size = Long.parseLong(r.need("fileSize"));
            } catch (NumberFormatException e) {
                throw no("bad fileSize");
            }
            if (size < 0 || size > 200L * 1024 * 1024) throw no("文件过大");
            JsonObject u = st.issueUpload(r.trainer, ns, r.need("fileName"), size);
            String key = str(u, "objectKey");
            return obj("id", str(u, "id"), "url", s.baseUrl() + "files/" + key,
                    "endpoint", s.ossEndpoint(), "bucket", Store.BUCKET, "objectKey", key, "key", key,
                    "vendor", "oss", "accessKeyId", str(u, "accessKeyId"), "accessKeySecret", str(u, "accessKeySecret"),
                    "securityToken", str(u, "securityToken"), "expiration", Store.iso(num(u, "expiresMs")));
        });
    }

    static JsonObject login(Store st, JsonObject t, String client) {
        JsonObject resp = new JsonObject();
        resp.add("session", Store.copy(st.newSession(t, client), "expireMs"));
        resp.add("trainer", st.trainerView(t));
        JsonArray features = new JsonArray();
        if (t.has("features")) for (var f : t.getAsJsonArray("features")) features.add(obj("key", f.getAsString()));
        resp.add("features", features);
        resp.add("wsServers", st.server.wsServers());
        resp.add("imServers", new JsonArray());
        return resp;
    }

    static String mobile(StubServer.Req r) {
        String m = r.need("mobile").trim();
        if (!m.matches("\\d{5,15}")) throw no("手机号格式不正确");
        return m;
    }

    static String areaCode(StubServer.Req r) {
        String a = r.p("areaCode");
        return a == null ? "86" : a.replace("+", "").trim();
    }

    static String password(StubServer.Req r) {
        String pw = r.need("password");
        if (pw.length() < 6 || pw.length() > 32) throw no("密码长度应为6-32位");
        return pw;
    }

    static String send(Store st, Codes codes, String purpose, String areaCode, String mobile) {
        String code = String.format("%06d", Store.RND.nextInt(1_000_000));
        codes.map.put(purpose + ":" + mobile, new long[]{Long.parseLong(code), System.currentTimeMillis() + CODE_TTL, 0});
        st.lastCode.put(mobile, code);
        System.out.println("[sms] +" + (areaCode == null ? "86" : areaCode.replace("+", "")) + " " + mobile + " " + purpose + " code " + code);
        return "ok";
    }

    static void check(Codes codes, String purpose, StubServer.Req r, String mobile, boolean consume) {
        String code = r.need("code").trim();
        long[] c = codes.map.get(purpose + ":" + mobile);
        if (c == null || c[1] < System.currentTimeMillis()) throw no("验证码已失效，请重新获取");
        if (!code.matches("\\d{6}") || Long.parseLong(code) != c[0]) {
            if (++c[2] >= 5) codes.map.remove(purpose + ":" + mobile);
            throw no("验证码错误");
        }
        if (consume) codes.map.remove(purpose + ":" + mobile);
    }
}
