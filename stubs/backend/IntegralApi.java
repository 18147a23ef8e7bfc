// Stand-in for the product's own backend server (which can't be had): the integral / quota transfer endpoints.
// users: integral, quotas {quota type id: amount}, phone, wallet (42 chars), pay_pwd.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

final class IntegralApi {
    static void register(Map<String, Api> apis) {
        apis.put("INTEGRAL_MAKE_OVER_CLASS", r -> r.store.obj("make_over"));
        apis.put("MAKE_OVER_DETAILS_CLASS", r -> r.store.obj("make_over_details"));
        apis.put("INTEGRAL_MAKE_OVER", r -> {
            JSONObject u = r.user(), b = bag(u, r.p("type"));
            BigDecimal sum = BigDecimal.ZERO;
            if (b == u) sum = Req.num(u, "integral"); else for (String k : b.keySet()) sum = sum.add(Req.num(b, k));
            return ((JSONObject) config(r).clone()).fluentPut("qkb_count", sum.toPlainString());
        });
        apis.put("BLOCK_GET_USER", r -> {
            JSONObject u = payee(r);
            return obj("id", u.get("id"), "nickname", u.get("nickname"), "head_img", u.get("head_img"), "icon", u.get("icon"));
        });
        apis.put("MAKE_OVER_DISCOUNT_TYPE", r -> {
            JSONObject b = bag(r.user(), "quota");
            JSONArray out = new JSONArray();
            for (Object o : r.store.list("quota_types")) {
                JSONObject t = (JSONObject) o;
                BigDecimal left = Req.num(b, t.getString("id"));
                if (left.signum() > 0) out.add(obj("id", t.get("id"), "name", t.get("name"), "leave_sum", left.toPlainString()));
            }
            return out;
        });
        apis.put("INTEGRAL_MAKE_OVER_OPERATION", IntegralApi::transfer);
        apis.put("MAKE_OVER_DETAILS", IntegralApi::details);
        apis.put("MAKE_OVER_DETAILS_RETURN", IntegralApi::revoke);
    }

    /** Moves count less the fee (sxf, with two decimals as the screen shows it). */
    static Object transfer(Req r) throws Fail {
        JSONObject me = r.user(), to = payee(r), cfg = config(r);
        String type = r.p("type"), key = type.equals("quota") ? r.p("id") : "integral";
        BigDecimal count = dec(r.p("count"), "请输入转让数量");
        if ("1".equals(cfg.getString("need_pay_pwd")) && !r.p("payPwd").equals(me.getString("pay_pwd")))
            throw new Fail("支付密码错误");
        if (Req.num(bag(me, type), key).compareTo(count) < 0) throw new Fail("余额不足");
        BigDecimal arrival = count.subtract(count.multiply(new BigDecimal(cfg.getString("sxf"))).setScale(2, RoundingMode.HALF_EVEN));
        add(bag(me, type), key, count.negate());
        add(bag(to, type), key, arrival);
        JSONArray records = r.store.list("make_over_records");
        records.add(obj("id", "" + (records.size() + 1), "type", type, "from", me.get("id"), "to", to.get("id"),
                "quota_id", r.p("id"), "count", count.toPlainString(), "arrival", arrival.toPlainString(),
                "cdate", String.format("%tF %<tR", System.currentTimeMillis())));
        r.store.save();
        return Req.ok("转让成功", null);
    }

    /** Records of type, stype "out" or "in", newest first. */
    static Object details(Req r) throws Fail {
        JSONObject me = r.user(), cfg = r.store.obj("make_over_details");
        boolean out = !r.p("stype").equals("in");
        JSONArray records = r.store.list("make_over_records"), list = new JSONArray();
        for (int i = records.size() - 1; i >= 0; i--) {
            JSONObject rec = records.getJSONObject(i);
            if (!rec.get("type").equals(r.p("type")) || !me.get("id").equals(rec.get(out ? "from" : "to"))) continue;
            JSONObject other = user(r, "id", rec.getString(out ? "to" : "from"));
            BigDecimal max = maxRevoke(r, rec);
            list.add(obj("id", rec.get("id"), "head_img", other.get("head_img"), "desc", (out ? "转给" : "来自") + other.get("nickname"),
                    "cdate", rec.get("cdate"), "fwa", out ? "-" + rec.get("count") : "+" + rec.get("arrival"),
                    "color", cfg.get(out ? "out_color" : "in_color"), "max_revoke_account", max.toPlainString(),
                    "revoke_img", out && max.signum() > 0 ? cfg.get("revoke_img") : ""));
        }
        return Req.page(list, r.page("page"), 10);
    }

    /** Takes back up to max_revoke_account of a sent quota. */
    static Object revoke(Req r) throws Fail {
        JSONObject me = r.user();
        JSONArray found = Req.match(r.store.list("make_over_records"), "id", r.p("id"));
        JSONObject rec = found.isEmpty() ? null : found.getJSONObject(0);
        if (rec == null || !rec.get("from").equals(me.get("id"))) throw new Fail("记录不存在");
        BigDecimal account = dec(r.p("account"), "请先输入撤回额度哦~");
        if (account.compareTo(maxRevoke(r, rec)) > 0) throw new Fail("超出可撤回额度");
        add(bag(user(r, "id", rec.getString("to")), "quota"), rec.getString("quota_id"), account.negate());
        add(bag(me, "quota"), rec.getString("quota_id"), account);
        add(rec, "revoked", account);
        r.store.save();
        return Req.ok("撤回成功", null);
    }

    /** Arrival less revoked, at most what the payee holds (integral: 0). */
    static BigDecimal maxRevoke(Req r, JSONObject rec) throws Fail {
        BigDecimal held = Req.num(bag(user(r, "id", rec.getString("to")), "quota"), rec.getString("quota_id"));
        return Req.num(rec, "arrival").subtract(Req.num(rec, "revoked")).min(held);
    }

    static JSONObject config(Req r) {
        return r.store.obj("make_over_page").getJSONObject(r.p("type"));
    }

    static JSONObject payee(Req r) throws Fail {
        return user(r, r.p("phone").length() == 42 ? "wallet" : "phone", r.p("phone"));
    }

    static JSONObject user(Req r, String key, String v) throws Fail {
        JSONArray found = Req.match(r.store.list("users"), key, v);
        if (found.isEmpty()) throw new Fail("该账户不存在");
        return found.getJSONObject(0);
    }

    /** The user (key integral) or its quotas (key: quota type id). */
    static JSONObject bag(JSONObject u, String type) {
        if (!type.equals("quota")) return u;
        if (!u.containsKey("quotas")) u.put("quotas", new JSONObject(true));
        return u.getJSONObject("quotas");
    }

    static BigDecimal dec(String s, String msg) throws Fail {
        if (!s.matches("\\d+(\\.\\d*)?") || new BigDecimal(s).signum() == 0) throw new Fail(msg);
        return new BigDecimal(s);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static void add(JSONObject o, String key, BigDecimal v) {
        o.put(key, Req.num(o, key).add(v).toPlainString());
    }
}
