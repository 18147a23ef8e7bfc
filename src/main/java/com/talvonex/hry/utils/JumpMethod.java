/*
 * Opens the screen behind a configured entry from its SkipUIIdentifier, or a web page when the
 * identifier is empty. Each known identifier maps to one activity, with string extras copied from
 * jsonInfo through info. One identifier shows the change-invite-code popup instead, and any other
 * identifier only shows a toast.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.ui.BeginnerTutorialClassActivity;
import com.talvonex.hry.ui.WebActivity;
import com.talvonex.hry.ui.agencyfee.AgencyFeeMainActivity;
import com.talvonex.hry.ui.blockcoin.v2.BlockChainMyTeamActivity;
import com.talvonex.hry.ui.circle2.NewCircleChildThirdActivity;
import com.talvonex.hry.ui.community2.CommunityServiceMainActivity;
import com.talvonex.hry.ui.community2.FellowTownsManActivity;
import com.talvonex.hry.ui.community2.SameBirthdayQueryActivity;
import com.talvonex.hry.ui.integralmall.IntegralMakeOverActivity;
import com.talvonex.hry.ui.search.SearchInputActivity;
import com.talvonex.hry.ui.withdrawal.WithdrawalActivity;

/**
 * 统一跳转：有 SkipUIIdentifier 打开对应界面，否则有 url 打开网页。
 * 界面需要的参数（type、id、cid、two_cid）取自 jsonInfo。
 */
public class JumpMethod {

    public static void jump(Activity activity, String view_type, String is_need_login, String SkipUIIdentifier,
                            String url, String name, String goodslist_img, String goodslist_str, String shop_type,
                            String fnuo_id, String start_price, String end_price, String commission,
                            String goods_sales, String keyword, String goods_type_name, String show_type_str,
                            HomeData goods_msg, JSONObject jsonInfo) {
        if (activity == null) {
            return;
        }
        // An empty or null identifier falls back to the url. This check also keeps null out of the
        // string switch below, which would throw NullPointerException.
        if (TextUtils.isEmpty(SkipUIIdentifier)) {
            // WebActivity gets the url, with the entry name as its title. When there is no url
            // either, nothing happens.
            if (!TextUtils.isEmpty(url)) {
                activity.startActivity(new Intent(activity, WebActivity.class)
                        .putExtra("url", url)
                        .putExtra("title", name));
            }
            return;
        }
        Intent intent;
        // Each case that breaks builds the Intent started after the switch. The cases that return
        // start nothing here.
        switch (SkipUIIdentifier) {
            case "pub_search"://搜索
                intent = new Intent(activity, SearchInputActivity.class)
                        .putExtra("type", info(jsonInfo, "type"));
                break;
            case "pub_agency_fee"://代理费
                intent = new Intent(activity, AgencyFeeMainActivity.class);
                break;
            case "pub_community_service"://社区服务
                intent = new Intent(activity, CommunityServiceMainActivity.class);
                break;
            case "pub_fellow_townsman"://老乡查询
                intent = new Intent(activity, FellowTownsManActivity.class);
                break;
            case "pub_same_birthday"://同生日查询
                intent = new Intent(activity, SameBirthdayQueryActivity.class);
                break;
            case "pub_integral_make_over"://积分/额度转让
                intent = new Intent(activity, IntegralMakeOverActivity.class)
                        .putExtra("type", info(jsonInfo, "type"));
                break;
            case "pub_withdrawal"://提现
                intent = new Intent(activity, WithdrawalActivity.class);
                break;
            case "pub_block_team"://我的团队
                intent = new Intent(activity, BlockChainMyTeamActivity.class)
                        .putExtra("id", info(jsonInfo, "id"));
                break;
            case "pub_beginner_tutorial"://新手教程
                intent = new Intent(activity, BeginnerTutorialClassActivity.class)
                        .putExtra("id", info(jsonInfo, "id"));
                break;
            case "pub_circle_third"://分类商品
                intent = new Intent(activity, NewCircleChildThirdActivity.class)
                        .putExtra("cid", info(jsonInfo, "cid"))
                        .putExtra("two_cid", info(jsonInfo, "two_cid"));
                break;
            case "pub_change_invite_code"://修改邀请码
                // Shows a popup on the current activity instead of starting one, so it returns
                // before startActivity.
                new ChangeInviteCodeUtil(activity).ShowPop();
                return;
            default:
                // Unknown identifiers start nothing and only show a toast.
                T.showMessage(activity, "暂未开放");
                return;
        }
        activity.startActivity(intent);
    }

    /**
     * Returns null when jsonInfo is null or lacks the key. fastjson's getString turns a non-string
     * value into its text, so an id sent as the number 12 arrives as "12".
     */
    private static String info(JSONObject jsonInfo, String key) {
        return jsonInfo == null ? null : jsonInfo.getString(key);
    }
}
