// Stand-in for the product's own backend server (which can't be had): the fellow townsman and same birthday
// queries and paying for them. Data: `query_pay` {price by query type ("1" townsman, "2" birthday), types,
// wx_appid}; a user's `query_num` (queries left by type); `query_orders`.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Map;
import java.util.function.Predicate;

final class QueryApi {
    static void register(Map<String, Api> apis) {
        apis.put("FELLOW_TOWNS_MAN", QueryApi::fellowTownsMan);
        apis.put("SAME_BIRTHDAY_QUERY", QueryApi::sameBirthday);
        apis.put("SEARCH_FREQUENCY", QueryApi::frequency);
        apis.put("COMMUNITY_SEARCH_PAY_TYPE", r -> r.store.obj("query_pay").getJSONArray("types"));
        apis.put("COMMUNITY_SEARCH_PAY", QueryApi::pay);
    }

    /** The other members whose home town is the sent `province` and `city` (else the user's), 10 a page (`page`). */
    static Object fellowTownsMan(Req r) throws Fail {
        JSONObject me = r.user();
        boolean sent = !r.p("province").isEmpty();
        String province = sent ? r.p("province") : CommunityApi.s(me, "province"), city = sent ? r.p("city") : CommunityApi.s(me, "city");
        return members(r, me, "老乡", u -> CommunityApi.townsman(u, province, city));
    }

    /** The other members born on the day `year`-`month`-`day`, 10 a page (`page`). */
    static Object sameBirthday(Req r) throws Fail {
        String day = r.p("year") + "-" + pad(r.p("month")) + "-" + pad(r.p("day"));
        return members(r, r.user(), "同生日", u -> day.equals(u.getString("birthday")));
    }

    private static String pad(String s) {
        return s.length() == 1 ? "0" + s : s;
    }

    private static JSONArray members(Req r, JSONObject me, String relation, Predicate<JSONObject> match) {
        JSONArray users = r.store.list("users"), out = new JSONArray();
        for (int i = 0; i < users.size(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u != me && match.test(u)) out.add(CommunityApi.member(r, me, u).fluentPut("ft_cn", relation));
        }
        return Req.page(out, r.page("page"), 10);
    }

    private static JSONObject counts(JSONObject me) {
        if (me.getJSONObject("query_num") == null) me.put("query_num", new JSONObject(true));
        return me.getJSONObject("query_num");
    }

    /** The queries of `type` left, {"num":n} as they were; when there is one, this query takes it. */
    static Object frequency(Req r) throws Fail {
        JSONObject nums = counts(r.user());
        int num = nums.getIntValue(r.p("type"));
        if (num > 0) {
            nums.put(r.p("type"), num - 1);
            r.store.save();
        }
        return new JSONObject().fluentPut("num", String.valueOf(num));
    }

    /** Orders a query of `queryType` by `payType`: "2" balance pays it and adds the query; "1" Alipay, "3" WeChat
     *  answer the pay data for their SDK, the order unpaid. */
    static Object pay(Req r) throws Fail {
        JSONObject me = r.user(), pay = r.store.obj("query_pay");
        String type = r.p("queryType");
        String price = pay.getJSONObject("price").getString(type);
        if (price == null) throw new Fail("查询类型有误");
        JSONArray orders = r.store.list("query_orders");
        String orderId = "Q" + (orders.size() + 1), payType = r.p("payType");
        JSONObject out = new JSONObject(true).fluentPut("orderId", orderId);
        JSONObject order = new JSONObject(true).fluentPut("orderId", orderId).fluentPut("uid", me.getString("id"))
                .fluentPut("queryType", type).fluentPut("payType", payType).fluentPut("price", price).fluentPut("paid", "0");
        switch (payType) {
            case "2":
                BigDecimal money = Req.num(me, "money");
                if (money.compareTo(new BigDecimal(price)) < 0) throw new Fail("余额不足");
                me.put("money", money.subtract(new BigDecimal(price)).toPlainString());
                counts(me).put(type, counts(me).getIntValue(type) + 1);
                order.put("paid", "1");
                break;
            case "1":
                out.put("code", "out_trade_no=" + orderId + "&total_amount=" + price + "&subject=查询次数");
                break;
            case "3":
                out.fluentPut("appid", pay.getString("wx_appid")).fluentPut("partnerid", "")
                        .fluentPut("prepayid", orderId).fluentPut("package", "Sign=WXPay").fluentPut("noncestr", orderId)
                        .fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).fluentPut("sign", "");
                break;
            default:
                throw new Fail("请选择支付方式");
        }
        orders.add(order);
        r.store.save();
        return out;
    }
}
