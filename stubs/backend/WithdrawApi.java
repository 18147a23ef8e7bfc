// Stand-in for the product's own backend server (which can't be had): the withdrawal endpoints.
// The page settings are `withdraw_page` in the data; each tab's account type keeps its balance in a user field
// (share_app: `money`, commission: `commission`); a withdrawal to the user's `alipay` account is checked against
// and taken from that balance and recorded in `withdrawals`, which the records web page lists.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class WithdrawApi {
    static void register(Map<String, Api> apis) {
        apis.put("MERGE_EXTRACT_PAGE", WithdrawApi::page);
        apis.put("SHARE_APP_EXTRACT", r -> withdraw(r, "share_app"));
        apis.put("WITHDRAW_OPERATE", r -> withdraw(r, "commission"));
        apis.put("MANAGE_ALIPAY", r -> {
            String account = r.p("alipay").trim();
            if (account.isEmpty()) throw new Fail("请输入支付宝账号");
            r.user().put("alipay", account);
            r.store.save();
            return Req.ok("支付宝账户已保存", null);
        });
        // The records page, a web page (WebActivity opens ImageROOT + "drawals&ctrl=record&token=...")
        apis.put("withdrawals", r -> {
            StringBuilder rows = new StringBuilder();
            for (Object o : Req.match(r.store.list("withdrawals"), "user_id", r.user().getString("id"))) {
                JSONObject w = (JSONObject) o;
                rows.append("<tr><td>").append(w.getString("money")).append("</td><td>").append(w.getString("account"))
                        .append("</td><td>").append(w.getString("time")).append("</td></tr>");
            }
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>提现记录</title></head><body>"
                    + (rows.length() == 0 ? "<p>暂无提现记录</p>"
                    : "<table><tr><th>金额</th><th>账户</th><th>时间</th></tr>" + rows + "</table>") + "</body></html>";
        });
    }

    private static Object page(Req r) throws Fail {
        JSONObject u = r.user();
        JSONObject page = new JSONObject(true);
        page.putAll(r.store.obj("withdraw_page"));
        JSONArray tabs = new JSONArray();
        for (Object o : page.getJSONArray("tab")) {
            JSONObject tab = new JSONObject(true);
            tab.putAll((JSONObject) o);
            tab.put("money", balance(u, tab.getString("type")).toPlainString());
            tabs.add(tab);
        }
        page.put("tab", tabs);
        page.put("yue", "¥" + (tabs.isEmpty() ? "0.00" : tabs.getJSONObject(0).getString("money")));
        String account = u.getString("alipay");
        page.put("zfb", account == null || account.isEmpty() ? "未绑定支付宝" : account);
        page.put("alipay", account == null ? "" : account);
        return page;
    }

    private static Object withdraw(Req r, String type) throws Fail {
        JSONObject u = r.user();
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.p("money").trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new Fail("请输入正确的提现数额");
        }
        if (amount.signum() <= 0) throw new Fail("请输入正确的提现数额");
        BigDecimal balance = balance(u, type);
        if (amount.compareTo(balance) > 0) throw new Fail("可提现余额不足");
        String account = u.getString("alipay");
        if (account == null || account.isEmpty()) throw new Fail("请先绑定支付宝账户");
        u.put(field(type), balance.subtract(amount).toPlainString());
        JSONArray records = r.store.list("withdrawals");
        JSONObject record = new JSONObject(true);
        record.put("id", String.valueOf(records.size() + 1));
        record.put("user_id", u.getString("id"));
        record.put("type", type);
        record.put("money", amount.toPlainString());
        record.put("account", account);
        record.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        records.add(record);
        r.store.save();
        return Req.ok("申请提现成功", null);
    }

    private static String field(String type) {
        return "share_app".equals(type) ? "money" : type;
    }

    private static BigDecimal balance(JSONObject u, String type) {
        return Req.num(u, field(type)).setScale(2, RoundingMode.HALF_UP);
    }
}
