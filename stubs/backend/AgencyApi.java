// Stand-in for the product's own backend server (which can't be had): the agency fee, team, beginner tutorial and circle endpoints.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Map;

final class AgencyApi {
    static void register(Map<String, Api> apis) {
        apis.put("NEW_GOODS_RECOMMEND", AgencyApi::newGoodsRecommend);
        apis.put("AGENCY_FEE_EXTENSION", AgencyApi::agencyFee);
        apis.put("APPLICATION_AGENT", AgencyApi::applyAgent);
        apis.put("BLOCK_V2_MY_TEAM", AgencyApi::myTeam);
        // Beginner tutorials of the class `cid`, 10 a page
        apis.put("BEGINNER_TUTORIAL", r -> Req.page(Req.match(r.store.list("tutorials"), "cid", r.p("cid")), r.page(), 10));
        // Third-level classes: the children of the second-level class `cid`
        apis.put("NEW_CIRCLE_THIRD_CLASSIFICATION", r -> Req.match(r.store.list("circle_classes"), "pid", r.p("cid")));
    }

    /**
     * The goods of a circle class, 10 a page (`p`): the items of `goods` whose cid / two_cid / three_cid equal
     * the request's (each only when the request gives it).
     */
    static Object newGoodsRecommend(Req r) {
        JSONArray goods = r.store.list("goods");
        JSONArray matched = new JSONArray();
        for (int i = 0; i < goods.size(); i++) {
            JSONObject g = goods.getJSONObject(i);
            if (same(r, g, "cid") && same(r, g, "two_cid") && same(r, g, "three_cid")) matched.add(g);
        }
        return Req.page(matched, r.page(), 10);
    }

    private static boolean same(Req r, JSONObject item, String key) {
        String want = r.p(key).trim();
        return want.isEmpty() || want.equals(item.getString(key));
    }

    /**
     * The agency page: `agency_fee.common` with the part of `agency_fee.status` for the user's agent_status,
     * the user's header, the counts of the tj_list ("zt" direct members, "jt" their members, else both) and the
     * condition rows' now_progress (that count, at most total_progress).
     */
    static Object agencyFee(Req r) throws Fail {
        JSONObject u = r.user(), cfg = r.store.obj("agency_fee");
        String status = u.getString("agent_status") == null ? "apply" : u.getString("agent_status");
        JSONObject page = (JSONObject) cfg.getJSONObject("common").clone();
        page.putAll(cfg.getJSONObject("status").getJSONObject(status));
        page.put("status", status);
        page.put("nickname", u.getString("nickname"));
        page.put("head_img", u.getString("head_img"));
        JSONArray zt = Req.match(r.store.list("users"), "parent_id", u.getString("id")), jt = new JSONArray();
        for (int i = 0; i < zt.size(); i++) jt.addAll(Req.match(r.store.list("users"), "parent_id", zt.getJSONObject(i).getString("id")));
        JSONArray tj = new JSONArray(), rows = new JSONArray();
        for (Object o : page.getJSONArray("tj_list")) {
            JSONObject t = (JSONObject) ((JSONObject) o).clone();
            t.put("count", String.valueOf(count(t.getString("type"), zt, jt)));
            tj.add(t);
        }
        for (Object o : page.getJSONArray("condition")) {
            JSONObject c = (JSONObject) ((JSONObject) o).clone();
            c.put("now_progress", String.valueOf(Math.min(count(c.getString("type"), zt, jt), c.getIntValue("total_progress"))));
            rows.add(c);
        }
        page.put("tj_list", tj);
        page.put("condition", rows);
        page.put("tg_rs_count", String.valueOf(zt.size() + jt.size()));
        return page;
    }

    private static int count(String type, JSONArray zt, JSONArray jt) {
        return "zt".equals(type) ? zt.size() : "jt".equals(type) ? jt.size() : zt.size() + jt.size();
    }

    /** Applies to be an agent: "apply" or "fail" becomes "in_check". */
    static Object applyAgent(Req r) throws Fail {
        JSONObject u = r.user();
        String status = u.getString("agent_status") == null ? "apply" : u.getString("agent_status");
        if (status.equals("in_check")) throw new Fail("正在申请中，请耐心等待哦~");
        if (!status.equals("apply") && !status.equals("fail")) throw new Fail("您已是代理");
        u.put("agent_status", "in_check");
        r.store.save();
        return Req.ok("申请成功，请耐心等待审核", null);
    }

    /**
     * The team of the user `id` (the requester when absent): that user's header, the sum of the members'
     * task_price, and the members (users whose parent_id is that id), 10 a page, with `block_team`'s texts.
     */
    static Object myTeam(Req r) throws Fail {
        String me = r.user().getString("id"), id = r.p("id").isEmpty() ? me : r.p("id");
        JSONArray found = Req.match(r.store.list("users"), "id", id);
        if (found.isEmpty()) throw new Fail("用户不存在");
        JSONObject head = found.getJSONObject(0), cfg = r.store.obj("block_team");
        JSONObject page = (JSONObject) cfg.clone();
        JSONArray members = Req.match(r.store.list("users"), "parent_id", id), list = new JSONArray();
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < members.size(); i++) sum = sum.add(Req.num(members.getJSONObject(i), "task_price"));
        for (Object o : Req.page(members, r.page(), 10)) {
            JSONObject m = (JSONObject) o, item = new JSONObject();
            for (String k : new String[]{"id", "nickname", "head_img", "lv_str", "task_price"}) item.put(k, m.getString(k));
            item.put("task_price_color", cfg.getString("task_price_color"));
            item.put("icon", cfg.getString("icon"));
            item.put("btn", cfg.getString("btn"));
            list.add(item);
        }
        for (String k : new String[]{"nickname", "head_img", "lv_str", "task_price"}) page.put(k, head.getString(k));
        page.put("team_price", sum.toPlainString());
        page.put("team_list", list);
        return page;
    }
}
