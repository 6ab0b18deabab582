// Replacement for the app's backend API, for tests and hand runs: paid questions to the trainer
// (list by state, detail, voice answer with a listen price, refusal). States: 1 waiting,
// 2 answered, 3 overdue (waiting longer than 48 h), 4 refused.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;
import static stubserver.StubServer.no;

class QaRoutes {
    static final long ANSWER_WITHIN = 48 * Store.HOUR;

    static void register(StubServer s) {
        Store st = s.store;

        s.route("tr/question/questions", r -> {
            int state = r.intp("state", 0);
            if (state < 0 || state > 4) throw no("bad state");
            List<JsonObject> qs = mine(st, r);
            qs.sort((a, b) -> str(b, "createdAt").compareTo(str(a, "createdAt")));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject q : qs) if (state == 0 || num(q, "state") == state) out.add(view(st, q));
            return Store.page(out, r, 30);
        });

        s.route("tr/question/question", r -> view(st, question(st, r, r.need("questionId"))));

        s.route("tr/question/refuse_answer", r -> {
            JsonObject q = waiting(st, r, r.need("questionId"));
            q.addProperty("state", 4);
            q.addProperty("refusedAt", Store.iso(System.currentTimeMillis()));
            return view(st, q);
        });

        s.route("tr/question/answer", r -> {
            JsonObject a;
            try {
                a = JsonParser.parseString(r.need("question")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw no("bad question");
            }
            JsonObject q = waiting(st, r, str(a, "id"));
            long read;
            try {
                read = Long.parseLong(String.valueOf(str(a, "readAmount")).trim());
            } catch (NumberFormatException e) {
                throw no("请设置偷听价格");
            }
            if (read < 0 || read > 100_000) throw no("偷听价格不正确");
            JsonElement res = a.get("resource");
            if (res == null || !res.isJsonObject()) throw no("请先录制回答");
            JsonObject ro = res.getAsJsonObject();
            if (!st.isStoredUrl(str(ro, "url"))) throw no("回答语音未上传");
            if (num(ro, "duration") <= 0) throw no("回答语音时长不正确");
            q.addProperty("state", 2);
            q.addProperty("readAmount", num(q, "privacy") == 2 ? 0 : read);
            q.add("resource", ro.deepCopy());
            q.addProperty("answeredAt", Store.iso(System.currentTimeMillis()));
            st.revenues.add(obj("trainerId", r.tid(), "kind", "qaAsk", "questionId", str(q, "id"),
                    "userId", str(q, "userId"), "amount", num(q, "askAmount"), "createdAt", Store.iso(System.currentTimeMillis())));
            return view(st, q);
        });
    }

    /** The trainer's questions, with waiting ones past the answer window turned overdue. */
    static List<JsonObject> mine(Store st, StubServer.Req r) {
        long now = System.currentTimeMillis();
        List<JsonObject> qs = Store.filter(st.questions, q -> num(q, "trainerId") == r.tid());
        for (JsonObject q : qs) {
            if (num(q, "state") == 1 && Store.isoMs(str(q, "createdAt")) + ANSWER_WITHIN < now) q.addProperty("state", 3);
        }
        return qs;
    }

    static JsonObject question(Store st, StubServer.Req r, String id) {
        JsonObject q = Store.find(mine(st, r), x -> str(x, "id").equals(id));
        if (q == null) throw no("问题不存在");
        return q;
    }

    static JsonObject waiting(Store st, StubServer.Req r, String id) {
        if (id == null) throw no("missing question id");
        JsonObject q = question(st, r, id);
        switch ((int) num(q, "state")) {
            case 1: return q;
            case 2: throw no("该问题已回答");
            case 3: throw no("该问题已逾期");
            default: throw no("该问题已拒绝");
        }
    }

    static JsonObject view(Store st, JsonObject q) {
        JsonObject v = Store.copy(q, "trainerId", "userId", "answeredAt", "refusedAt");
        JsonObject t = st.trainer(num(q, "trainerId"));
        v.add("user", st.userView(str(q, "userId")));
        v.add("trainer", obj("id", num(t, "id"), "name", str(t, "name"), "avatar", str(t, "avatar"), "title", str(t, "title")));
        v.addProperty("mediaId", num(t, "mediaId"));
        v.addProperty("replyRevenue", num(q, "askAmount") / 100.0);
        for (String k : new String[]{"pinned", "coin", "gainCoin", "favorNum", "deleted"}) if (!v.has(k)) v.addProperty(k, 0);
        return v;
    }
}
