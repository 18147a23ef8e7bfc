// Stand-in for the product's own backend server (which can't be had): the community service endpoints.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class CommunityApi {
    static void register(Map<String, Api> apis) {
        // The page settings: `community_service` as it is, cl_info the user's community
        apis.put("COMMUNITY_SERVICE_MAIN", r -> {
            JSONObject out = new JSONObject(true);
            out.putAll(r.store.obj("community_service"));
            JSONObject c = community(r, r.user().getString("community_id"));
            JSONObject cl = new JSONObject(true);
            if (c != null) {
                cl.put("id", c.getString("id"));
                cl.put("name", c.getString("name"));
            }
            out.put("cl_info", cl);
            return out;
        });
        apis.put("COMMUNITY_GET_USER_MESSAGE", r -> {
            JSONObject u = r.user(), c = community(r, u.getString("community_id"));
            String[] b = s(u, "birthday").split("-");
            JSONObject out = new JSONObject(true);
            for (String k : new String[]{"id", "nickname", "surname", "head_img", "sex", "province", "city", "residence"}) out.put(k, s(u, k));
            out.put("region", s(u, "district"));
            out.put("year", b[0]);
            out.put("month", b.length > 1 ? b[1] : "");
            out.put("day", b.length > 2 ? b[2] : "");
            out.put("communityName", c == null ? "" : c.getString("name"));
            out.put("current_comm", c == null ? "" : c.getString("id"));
            return out;
        });
        // Registration: name, sex, birthday, home town, residence, community, location
        apis.put("COMMUNITY_MEMBERS", r -> {
            if (community(r, r.p("id")) == null) throw new Fail("请选择社区");
            if (r.p("realname").trim().isEmpty()) throw new Fail("请输入姓名");
            JSONObject u = r.user();
            u.put("surname", r.p("realname").trim());
            u.put("sex", r.p("sex"));
            u.put("birthday", r.p("year") + "-" + r.p("month") + "-" + r.p("day"));
            u.put("province", r.p("province"));
            u.put("city", r.p("city"));
            u.put("district", r.p("region"));
            u.put("residence", r.p("residence"));
            u.put("community_id", r.p("id"));
            u.put("lat", r.p("lat"));
            u.put("lng", r.p("lng"));
            r.store.save();
            return Req.ok("登记成功", null);
        });
        // The community's members (not me), `name` searches name and nickname, 10 a page
        apis.put("CURRENT_COMMUNITY_MEMBERS", r -> {
            JSONObject me = r.user();
            String cid = r.p("cid").isEmpty() ? s(me, "community_id") : r.p("cid"), name = r.p("name").trim();
            JSONArray users = r.store.list("users"), out = new JSONArray();
            for (int i = 0; i < users.size(); i++) {
                JSONObject u = users.getJSONObject(i);
                if (cid.isEmpty() || !cid.equals(u.getString("community_id")) || s(u, "id").equals(me.getString("id"))) continue;
                if (name.isEmpty() || s(u, "surname").contains(name) || s(u, "nickname").contains(name)) out.add(member(r, me, u));
            }
            return Req.page(out, r.page("page"), 10);
        });
        apis.put("FOLLOW_COMMUNITY_MEMBERS", r -> {
            JSONObject me = r.user();
            JSONArray found = Req.match(r.store.list("users"), "id", r.p("uid"));
            JSONObject u = found.isEmpty() ? null : found.getJSONObject(0);
            if (u == null || u == me) throw new Fail("用户不存在");
            JSONArray follows = me.getJSONArray("follows");
            if (follows == null) me.put("follows", follows = new JSONArray());
            if (!follows.contains(u.getString("id"))) follows.add(u.getString("id"));
            r.store.save();
            return Req.ok("关注成功", null);
        });
        // Nearby communities, nearest to lat/lng first, 10 a page
        apis.put("COMMUNITY_LIST", r -> {
            double lat, lng;
            try {
                lat = Double.parseDouble(r.p("lat"));
                lng = Double.parseDouble(r.p("lng"));
            } catch (NumberFormatException e) {
                throw new Fail("定位失败，请重试！");
            }
            String mine = s(r.user(), "community_id");
            JSONArray all = r.store.list("communities"), out = new JSONArray();
            for (int i = 0; i < all.size(); i++) {
                JSONObject c = new JSONObject(true);
                c.putAll(all.getJSONObject(i));
                double m = meters(lat, lng, c);
                c.put("meters", m);
                c.put("distance", text(m));
                c.put("in_cot", s(c, "id").equals(mine) ? "1" : "0");
                out.add(c);
            }
            out.sort((a, b) -> Double.compare(((JSONObject) a).getDoubleValue("meters"), ((JSONObject) b).getDoubleValue("meters")));
            return Req.page(out, r.page("page"), 10);
        });
        apis.put("NEIGHBOR_MESSAGE", r -> r.store.list("neighbor_modules"));
        apis.put("BOTTOM_MARQUEE", r -> r.store.list("bottom_marquee"));
    }

    /** One member as the lists show them to me. */
    static JSONObject member(Req r, JSONObject me, JSONObject u) {
        JSONObject c = community(r, u.getString("community_id")), mc = community(r, me.getString("community_id"));
        String id = s(u, "id"), myId = s(me, "id");
        JSONObject m = new JSONObject(true);
        m.put("id", id);
        m.put("sendee_uid", id);
        m.put("target", id);
        m.put("room", myId.compareTo(id) < 0 ? myId + "_" + id : id + "_" + myId);
        for (String k : new String[]{"nickname", "surname", "head_img", "sex", "residence"}) m.put(k, s(u, k));
        JSONArray follows = me.getJSONArray("follows");
        m.put("follow", follows != null && follows.contains(id) ? "1" : "0");
        m.put("ft_cn", townsman(u, s(me, "province"), s(me, "city")) ? "老乡" : "邻居");
        m.put("communityName", c == null ? "" : s(c, "name"));
        JSONObject from = s(me, "lat").isEmpty() ? mc : me, to = s(u, "lat").isEmpty() ? c : u;
        m.put("distance", from == null || to == null ? "" : text(meters(from.getDoubleValue("lat"), from.getDoubleValue("lng"), to)));
        return m;
    }

    /** Whether u's home town is province and city (a city given). */
    static boolean townsman(JSONObject u, String province, String city) {
        return !city.isEmpty() && s(u, "province").equals(province) && s(u, "city").equals(city);
    }

    static JSONObject community(Req r, String id) {
        JSONArray found = Req.match(r.store.list("communities"), "id", id == null ? "" : id);
        return found.isEmpty() ? null : found.getJSONObject(0);
    }

    static String s(JSONObject o, String k) {
        String v = o.getString(k);
        return v == null ? "" : v;
    }

    /** Great-circle distance in metres from lat/lng to the place's lat/lng. */
    static double meters(double lat, double lng, JSONObject to) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(to.getDoubleValue("lat"));
        double dp = p2 - p1, dl = Math.toRadians(to.getDoubleValue("lng") - lng);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String text(double m) {
        return m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
    }
}
