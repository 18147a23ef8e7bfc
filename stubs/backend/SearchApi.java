// Stand-in for the product's own backend server (which can't be had): the search endpoints.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SearchApi {
    static void register(Map<String, Api> apis) {
        apis.put("SEARCH_INPUT_CLASS", SearchApi::inputClass);
        apis.put("SEARCH_KEYWORD", SearchApi::keyword);
        apis.put("SEARCH_FRAGMENT_MESSAGE", SearchApi::fragmentMessage);
        apis.put("SEARCH_FRAGMENT_GOODS", SearchApi::fragmentGoods);
    }

    /** The page settings of `search_page`; its categories (`cate`) get is_check "1" for the one `checked` names. */
    static Object inputClass(Req r) {
        JSONObject page = (JSONObject) r.store.obj("search_page").clone();
        JSONArray cate = new JSONArray();
        for (Object o : r.store.obj("search_page").getJSONArray("cate")) {
            JSONObject c = (JSONObject) ((JSONObject) o).clone();
            c.put("is_check", c.getString("id").equals(page.getString("checked")) ? "1" : "0");
            cate.add(c);
        }
        page.put("cate", cate);
        return page;
    }

    /** Association words: the distinct names of the category's goods that contain `keyword`, at most 10, as {title}. */
    static Object keyword(Req r) {
        Set<String> words = new LinkedHashSet<>();
        for (JSONObject g : goods(r, cidOf(r, r.p("SkipUIIdentifier")), r.p("keyword"))) {
            if (words.size() < 10) words.add(g.getString("name"));
        }
        JSONArray out = new JSONArray();
        for (String w : words) {
            JSONObject o = new JSONObject(true);
            o.put("title", w);
            out.add(o);
        }
        return out;
    }

    /** The head of a category tab: `search_message` with its adv_list and keyword_list narrowed to the items
     *  for the request's cid (items without a cid show in every tab). */
    static Object fragmentMessage(Req r) {
        JSONObject msg = (JSONObject) r.store.obj("search_message").clone();
        for (String key : new String[]{"adv_list", "keyword_list"}) {
            JSONArray all = msg.getJSONArray(key), out = new JSONArray();
            for (int i = 0; all != null && i < all.size(); i++) {
                String cid = all.getJSONObject(i).getString("cid");
                if (cid == null || cid.isEmpty() || cid.equals(r.p("cid"))) out.add(all.get(i));
            }
            msg.put(key, out);
        }
        return msg;
    }

    /** Goods of the category `cid` (all without one) whose name contains `keyword` (any without one), 10 a page (`p`). */
    static Object fragmentGoods(Req r) {
        JSONArray out = new JSONArray();
        out.addAll(goods(r, r.p("cid"), r.p("keyword")));
        return Req.page(out, r.page(), 10);
    }

    /** The id of the search category whose SkipUIIdentifier is type ("" when none). */
    private static String cidOf(Req r, String type) {
        for (Object o : r.store.obj("search_page").getJSONArray("cate")) {
            JSONObject c = (JSONObject) o;
            if (type.equals(c.getString("SkipUIIdentifier"))) return c.getString("id");
        }
        return "";
    }

    private static List<JSONObject> goods(Req r, String cid, String keyword) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray goods = r.store.list("goods");
        for (int i = 0; i < goods.size(); i++) {
            JSONObject g = goods.getJSONObject(i);
            String name = g.getString("name") == null ? "" : g.getString("name");
            if ((cid.isEmpty() || cid.equals(g.getString("cid"))) && name.contains(keyword.trim())) out.add(g);
        }
        return out;
    }
}
