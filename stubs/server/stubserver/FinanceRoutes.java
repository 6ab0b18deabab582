// Replacement for the app's backend API, for tests and hand runs: the trainer's ledger (course,
// reward and Q&A revenues), balance, bank accounts and withdrawals. Withdrawal states as the app reads
// them: 1 in review, 2 approved awaiting payment, 3 paid, 4 rejected (amount back to the balance).
// Balance = revenues less the withdrawals that are not rejected. Amounts on the wire are yuan text.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;
import static stubserver.Store.yuan;
import static stubserver.StubServer.no;

class FinanceRoutes {
    static void register(StubServer s) {
        Store st = s.store;

        s.route("tr/finance/overall", r -> {
            long id = r.tid();
            long total = sum(st, id, null);
            return obj("balance", yuan(balance(st, id)), "revenue", yuan(total), "courseRevenue", yuan(sum(st, id, "course")),
                    "rewardRevenue", yuan(sum(st, id, "reward")), "qaAskRevenue", yuan(sum(st, id, "qaAsk")),
                    "qaReadRevenue", yuan(sum(st, id, "qaRead")));
        });

        s.route("usr/finance/balance", r -> balance(st, r.tid()));

        s.route("tr/finance/course_revenues", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> g : group(st, r.tid(), "course", "courseId").entrySet()) {
                JsonObject c = Store.find(st.courses, x -> str(x, "id").equals(g.getKey()));
                out.add(obj("revenue", yuan(total(g.getValue())), "course", c == null ? obj("id", g.getKey()) : c));
            }
            return Store.page(out, r, 30);
        });

        s.route("tr/finance/reward_revenues", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> g : group(st, r.tid(), "reward", "liveId").entrySet()) {
                Set<String> users = new LinkedHashSet<>();
                for (JsonObject e : g.getValue()) users.add(str(e, "userId"));
                JsonObject l = Store.find(st.lives, x -> str(x, "id").equals(g.getKey()));
                out.add(obj("revenue", yuan(total(g.getValue())), "usersNum", users.size(),
                        "live", l == null ? obj("id", Long.parseLong(g.getKey())) : LiveRoutes.liveView(st, l)));
            }
            return Store.page(out, r, 30);
        });

        s.route("tr/finance/qa_revenues", r -> {
            Map<String, List<JsonObject>> ask = group(st, r.tid(), "qaAsk", "questionId");
            Map<String, List<JsonObject>> read = group(st, r.tid(), "qaRead", "questionId");
            Set<String> ids = new LinkedHashSet<>(ask.keySet());
            ids.addAll(read.keySet());
            List<JsonObject> out = new ArrayList<>();
            for (String qid : ids) {
                JsonObject q = Store.find(st.questions, x -> str(x, "id").equals(qid));
                out.add(obj("askRevenue", yuan(total(ask.get(qid))), "readRevenue", yuan(total(read.get(qid))),
                        "question", q == null ? obj("id", qid) : QaRoutes.view(st, q)));
            }
            return Store.page(out, r, 30);
        });

        s.route("tr/finance/bankaccounts", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject b : accounts(st, r.tid())) a.add(Store.copy(b, "trainerId"));
            return a;
        });

        s.route("tr/finance/save_bankaccount", r -> {
            JsonObject in = json(r.need("account"), "account").getAsJsonObject();
            String cardNo = str(in, "cardNo") == null ? "" : str(in, "cardNo").replace(" ", "");
            if (!cardNo.matches("\\d{12,19}")) throw no("银行卡号不正确");
            for (String k : new String[]{"cardHolder", "bankName"}) {
                if (str(in, k) == null || str(in, k).trim().isEmpty()) throw no("请填写完整的银行卡信息");
            }
            String id = str(in, "id");
            JsonObject b = id == null ? null : Store.find(accounts(st, r.tid()), x -> str(x, "id").equals(id));
            if (id != null && b == null) throw no("银行账户不存在");
            for (JsonObject x : accounts(st, r.tid())) {
                if (str(x, "cardNo").equals(cardNo) && !str(x, "id").equals(id)) throw no("该银行卡已添加");
            }
            if (b == null) {
                b = obj("id", Store.newId("b"), "trainerId", r.tid());
                st.bankAccounts.add(b);
            }
            b.addProperty("cardNo", cardNo);
            b.addProperty("cardHolder", str(in, "cardHolder").trim());
            b.addProperty("bankName", str(in, "bankName").trim());
            b.addProperty("bankBranch", str(in, "bankBranch") == null ? "" : str(in, "bankBranch").trim());
            return str(b, "id");
        });

        s.route("tr/finance/remove_bankaccount", r -> {
            String id = r.need("accountId");
            if (!st.bankAccounts.removeIf(x -> num(x, "trainerId") == r.tid() && str(x, "id").equals(id))) throw no("银行账户不存在");
            return "ok";
        });

        s.route("tr/finance/withdraw_setting", r -> st.seed.getAsJsonObject("withdrawSetting").deepCopy());

        s.route("tr/finance/withdraw_fee", r -> {
            long amount = Store.cents(r.need("amount"), "amount");
            long[] f = fee(st, amount, r.p("route"), "1".equals(r.p("withInvoice")) || "true".equals(r.p("withInvoice")));
            return obj("fee", yuan(f[0]), "tax", yuan(f[1]), "settlement", yuan(amount - f[0] - f[1]));
        });

        s.route("tr/finance/withdraw_form", r -> {
            JsonObject last = latest(Store.filter(st.withdraws, w -> num(w, "trainerId") == r.tid()));
            return last == null ? new JsonArray() : last.get("form");
        });

        s.route("tr/finance/withdraws", r -> {
            List<JsonObject> ws = Store.filter(st.withdraws, w -> num(w, "trainerId") == r.tid());
            ws.sort((a, b) -> Long.compare(Long.parseLong(str(b, "createdAt")), Long.parseLong(str(a, "createdAt"))));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : ws) out.add(withdrawView(st, w));
            return Store.page(out, r, 30);
        });

        s.route("tr/finance/withdraw_info", r -> {
            String id = r.need("withdrawId");
            JsonObject w = Store.find(st.withdraws, x -> num(x, "trainerId") == r.tid() && str(x, "id").equals(id));
            if (w == null) throw no("提现记录不存在");
            return withdrawView(st, w);
        });

        s.route("tr/finance/withdraw", r -> withdraw(st, r));
    }

    static Object withdraw(Store st, StubServer.Req r) {
        JsonObject set = st.seed.getAsJsonObject("withdrawSetting");
        long amount = Store.cents(r.need("amount"), "amount");
        if (amount <= 0) throw no("请输入提现金额");
        if (amount < set.get("min").getAsDouble() * 100 || amount > set.get("max").getAsDouble() * 100) {
            throw no("提现金额须在" + set.get("min").getAsString() + "至" + set.get("max").getAsString() + "元之间");
        }
        if (amount > balance(st, r.tid())) throw no("可提现余额不足");
        JsonObject acc = json(r.need("bankAccount"), "bankAccount").getAsJsonObject();
        JsonObject bank = Store.find(accounts(st, r.tid()), x -> str(x, "id").equals(str(acc, "id")));
        if (bank == null) throw no("请先添加银行卡");
        JsonArray freq = set.getAsJsonArray("frequency");
        if (freq != null && freq.size() > 1) {
            long since = System.currentTimeMillis() - freq.get(0).getAsLong() * 24 * Store.HOUR;
            long allowed = freq.get(1).getAsLong() / Math.max(1, freq.get(0).getAsLong());
            if (Store.filter(st.withdraws, w -> num(w, "trainerId") == r.tid() && num(w, "state") != 4
                    && Long.parseLong(str(w, "createdAt")) > since).size() >= allowed) {
                throw no("提现次数已达上限，请稍后再试");
            }
        }
        JsonArray form = json(r.need("form"), "form").getAsJsonArray();
        Map<String, String> fv = new LinkedHashMap<>();
        for (JsonElement e : form) fv.put(str(e.getAsJsonObject(), "key"), str(e.getAsJsonObject(), "value"));
        for (JsonElement k : set.getAsJsonArray("fills")) {
            String v = fv.get(k.getAsString());
            if (v == null || v.trim().isEmpty()) throw no("请填写" + k.getAsString());
        }
        if (fv.containsKey("mobile") && !fv.get("mobile").matches("\\d{1,4}-\\d{5,15}")) throw no("手机号码不正确");
        if (fv.containsKey("identity") && !fv.get("identity").matches("\\d{15}|\\d{17}[\\dXx]")) throw no("身份证号不正确");
        JsonArray invoices = new JsonArray();
        String inv = r.p("invoices");
        if (inv != null) {
            for (String u : inv.split(",")) {
                if (!st.isStoredUrl(u.trim())) throw no("发票图片未上传");
                invoices.add(u.trim());
            }
        }
        long[] f = fee(st, amount, "BANK", invoices.size() > 0);
        String now = String.valueOf(System.currentTimeMillis());
        JsonObject w = obj("id", Store.newId("w"), "trainerId", r.tid(), "amount", amount, "fee", f[0], "tax", f[1],
                "state", 1, "notes", "", "createdAt", now, "reviewTime", "", "paymentTime", "", "updatedAt", now,
                "account", Store.copy(bank, "trainerId"), "invoices", invoices, "form", form, "referer", r.p("referer"));
        st.withdraws.add(w);
        return str(w, "id");
    }

    /** {fee, tax} in cents for an amount: fee by the route's rate, tax by bracket unless an invoice is given. */
    static long[] fee(Store st, long amount, String route, boolean withInvoice) {
        JsonObject set = st.seed.getAsJsonObject("withdrawSetting");
        JsonObject rt = set.getAsJsonObject("WEIXIN".equalsIgnoreCase(route) ? "weixin" : "bank");
        long fee = BigDecimal.valueOf(amount).multiply(BigDecimal.valueOf(rt.get("feeRate").getAsDouble()))
                .setScale(0, RoundingMode.HALF_UP).longValue();
        long tax = 0;
        JsonObject t = set.getAsJsonObject("tax");
        if (t != null && num(t, "enabled") == 1 && !withInvoice) {
            for (JsonElement e : t.getAsJsonArray("rates")) {
                double max = e.getAsJsonObject().get("max").getAsDouble();
                if (max <= 0 || amount <= max * 100) {
                    tax = BigDecimal.valueOf(amount).multiply(BigDecimal.valueOf(e.getAsJsonObject().get("rate").getAsDouble()))
                            .setScale(0, RoundingMode.HALF_UP).longValue();
                    break;
                }
            }
        }
        return new long[]{fee, tax};
    }

    static JsonObject withdrawView(Store st, JsonObject w) {
        JsonObject t = st.trainer(num(w, "trainerId"));
        JsonObject acc = w.has("account") ? w.getAsJsonObject("account")
                : Store.copy(Store.find(st.bankAccounts, b -> str(b, "id").equals(str(w, "accountId"))), "trainerId");
        long amount = num(w, "amount"), fee = num(w, "fee"), tax = num(w, "tax");
        return obj("id", str(w, "id"), "shopId", "1",
                "trainer", obj("id", num(t, "id"), "name", str(t, "name"), "avatar", str(t, "avatar")),
                "amount", yuan(amount), "fee", yuan(fee), "tax", yuan(tax), "paymentAmount", yuan(amount - fee - tax),
                "accountType", 2, "payload", obj("account", acc), "form", w.get("form"), "state", num(w, "state"),
                "notes", str(w, "notes"), "createdAt", str(w, "createdAt"), "reviewTime", str(w, "reviewTime"),
                "paymentTime", str(w, "paymentTime"), "updatedAt", str(w, "updatedAt"), "invoices", w.get("invoices"));
    }

    static long balance(Store st, long trainerId) {
        long out = 0;
        for (JsonObject w : st.withdraws) {
            long state = num(w, "state");
            if (num(w, "trainerId") == trainerId && state != 4) out += num(w, "amount");
        }
        return sum(st, trainerId, null) - out;
    }

    static long sum(Store st, long trainerId, String kind) {
        return total(Store.filter(st.revenues, e -> num(e, "trainerId") == trainerId && (kind == null || kind.equals(str(e, "kind")))));
    }

    static long total(List<JsonObject> entries) {
        long t = 0;
        if (entries != null) for (JsonObject e : entries) t += num(e, "amount");
        return t;
    }

    /** The trainer's ledger entries of a kind grouped by a key, newest group first. */
    static Map<String, List<JsonObject>> group(Store st, long trainerId, String kind, String key) {
        List<JsonObject> es = Store.filter(st.revenues, e -> num(e, "trainerId") == trainerId && kind.equals(str(e, "kind")));
        es.sort((a, b) -> str(b, "createdAt").compareTo(str(a, "createdAt")));
        Map<String, List<JsonObject>> m = new LinkedHashMap<>();
        for (JsonObject e : es) m.computeIfAbsent(str(e, key), k -> new ArrayList<>()).add(e);
        return m;
    }

    static List<JsonObject> accounts(Store st, long trainerId) {
        return Store.filter(st.bankAccounts, b -> num(b, "trainerId") == trainerId);
    }

    static JsonObject latest(List<JsonObject> ws) {
        JsonObject best = null;
        for (JsonObject w : ws) if (best == null || Long.parseLong(str(w, "createdAt")) > Long.parseLong(str(best, "createdAt"))) best = w;
        return best;
    }

    static JsonElement json(String s, String what) {
        try {
            JsonElement e = JsonParser.parseString(s);
            if (e.isJsonObject() || e.isJsonArray()) return e;
        } catch (RuntimeException ignored) {
        }
        throw no("bad " + what);
    }
}
