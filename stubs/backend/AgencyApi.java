// Stand-in for the product's own backend server (which can't be had): the agency fee, team, beginner tutorial and circle endpoints.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class AgencyApi {
    static void register(Map<String, Api> apis) {
        apis.put("NEW_GOODS_RECOMMEND", AgencyApi::newGoodsRecommend);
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
}
