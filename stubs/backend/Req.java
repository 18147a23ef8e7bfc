// Stand-in for the product's own backend server (which can't be had): one request as an Api sees it.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Map;

public final class Req {
    /** Query and form parameters (form body wins over the query). */
    public final Map<String, String> params;
    public final Store store;

    Req(Map<String, String> params, Store store) {
        this.params = params;
        this.store = store;
    }

    /** The parameter's value, "" when it is not there. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The page number from the parameter `p`, 1 when absent or not a positive number. */
    public int page() {
        return page("p");
    }

    /** The page number from the parameter `name` (some lists send `page`). */
    public int page(String name) {
        try {
            return Math.max(1, Integer.parseInt(p(name).trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** The user (in the data's `users`) whose `token` is the request's token. */
    public JSONObject user() throws Fail {
        JSONArray found = match(store.list("users"), "token", p("token"));
        if (found.isEmpty()) throw new Fail("请先登录");
        return found.getJSONObject(0);
    }

    /** The items of list whose key equals value (none for an empty value). */
    public static JSONArray match(JSONArray list, String key, String value) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            if (!value.isEmpty() && value.equals(list.getJSONObject(i).getString(key))) out.add(list.getJSONObject(i));
        }
        return out;
    }

    /** The decimal under key, 0 when it is absent or empty. */
    public static BigDecimal num(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null || v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    /** Page p (from 1) of size items of all. */
    public static JSONArray page(JSONArray all, int p, int size) {
        JSONArray out = new JSONArray();
        int from = Math.max(0, (p - 1) * size);
        for (int i = from; i < all.size() && i < from + size; i++) out.add(all.get(i));
        return out;
    }

    /** A success answer with its own message: {"success":"1","msg":msg,"data":data}. */
    public static Ok ok(String msg, Object data) {
        return new Ok(msg, data);
    }

    public static final class Ok {
        final String msg;
        final Object data;

        Ok(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }
}
