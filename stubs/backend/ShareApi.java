// Stand-in for the product's own backend server (which can't be had): the share info and invite code endpoints.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class ShareApi {
    static void register(Map<String, Api> apis) {
        // The share info: `share_info` (img, describe, url, title)
        apis.put("CreditCardSharingInformation", r -> {
            JSONObject info = r.store.obj("share_info"), out = new JSONObject(true);
            for (String k : new String[]{"img", "describe", "url", "title"}) out.put(k, info.get(k));
            return out;
        });
        // The change-invite-code pop: its texts and colours; is_show_tip "1" (only tip_content) once the user changed it
        apis.put("CHANGE_INVITE_CODE_POP", r -> {
            JSONObject pop = (JSONObject) r.store.obj("invite_code_pop").clone();
            if ("1".equals(r.user().getString("invite_changed"))) pop.put("is_show_tip", "1");
            return pop;
        });
        // Changes the invite code; one that another user has is refused
        apis.put("CHANGE_INVITE_CODE", r -> {
            JSONObject user = r.user();
            String code = r.p("code").trim();
            if (code.isEmpty()) throw new Fail("请输入要修改的邀请码~");
            for (Object u : Req.match(r.store.list("users"), "invite_code", code)) {
                if (u != user) throw new Fail("该邀请码已被使用");
            }
            user.put("invite_code", code);
            user.put("invite_changed", "1");
            r.store.save();
            return Req.ok("邀请码修改成功", null);
        });
    }
}
