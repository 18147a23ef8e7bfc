// Stand-in for the product's own backend server (which can't be had): the share info and invite code endpoints.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class ShareApi {
    static void register(Map<String, Api> apis) {
        //分享信息：data 文件的 share_info（img、describe、url、title）
        apis.put("CreditCardSharingInformation", r -> {
            JSONObject info = r.store.obj("share_info"), out = new JSONObject(true);
            for (String k : new String[]{"img", "describe", "url", "title"}) out.put(k, info.get(k));
            return out;
        });
        //修改邀请码弹窗：已修改过的用户 is_show_tip "1"，只提示 tip_content；否则弹窗的文字与颜色
        apis.put("CHANGE_INVITE_CODE_POP", r -> {
            JSONObject pop = (JSONObject) r.store.obj("invite_code_pop").clone();
            if ("1".equals(r.user().getString("invite_changed"))) pop.put("is_show_tip", "1");
            return pop;
        });
        //修改邀请码：不能用别人已在用的邀请码
        apis.put("CHANGE_INVITE_CODE", r -> {
            JSONObject user = r.user();
            String code = r.p("code").trim();
            if (code.isEmpty()) throw new Fail("请输入要修改的邀请码~");
            JSONArray users = r.store.list("users");
            for (int i = 0; i < users.size(); i++) {
                JSONObject u = users.getJSONObject(i);
                if (u != user && code.equals(u.getString("invite_code"))) throw new Fail("该邀请码已被使用");
            }
            user.put("invite_code", code);
            user.put("invite_changed", "1");
            r.store.save();
            return Req.ok("邀请码修改成功", null);
        });
    }
}
