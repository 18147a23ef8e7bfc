/*
 * Exercises the fellow-townsman and same-birthday query screens and the paid-query flow against a
 * JSON fixture whose first user, token t1, is the one querying. Tests wait for asynchronous loads,
 * then read shown text, the latest dialog, adapter data via reflection and the stored JSON through
 * me(). The WeChat test checks that a pay result delivered to WXPayEntryActivity finishes the
 * waiting query screen only when the result is success. The paid test walks one stored count, a
 * failed WeChat order and a balance purchase, checking the stored count and money after each step.
 */
package com.talvonex.hry.ui.community2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.talvonex.hry.JobTest;
import com.talvonex.hry.R;
import com.talvonex.hry.ui.ProvinceActivity;
import com.talvonex.hry.ui.connections.ChatActivity;
import com.talvonex.hry.utils.SPUtils;
import com.talvonex.hry.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.Predicate;

/** Fellow townsman and same birthday queries, and buying queries. */
public class QueryTest extends JobTest {

    @Override
    protected String data() {
        // User 1 lives in 广东省 深圳市 南山区 with balance 3.00 and one count of query kind "2". User 2
        // shares the city and has birthday 1990-05-12; user 3 has that birthday but lives in 广州市;
        // user 4 has the same day in 1991 and no home town. Kind "2" costs 2.00, so a balance
        // purchase takes 3.00 to 1.00.
        return """
                {"users": [
                  {"id": "1", "token": "t1", "surname": "赵", "sex": "1", "province": "广东省", "city": "深圳市", "district": "南山区",
                   "community_id": "c1", "money": "3.00", "follows": [], "query_num": {"1": 0, "2": 1}},
                  {"id": "2", "surname": "王", "sex": "1", "birthday": "1990-05-12", "province": "广东省", "city": "深圳市", "district": "福田区",
                   "community_id": "c2", "residence": "3栋"},
                  {"id": "3", "surname": "李", "sex": "0", "birthday": "1990-05-12", "province": "广东省", "city": "广州市", "community_id": "c1"},
                  {"id": "4", "surname": "孙", "sex": "0", "birthday": "1991-05-12", "province": "", "city": ""}],
                 "communities": [{"id": "c1", "name": "阳光小区", "lat": 22.54, "lng": 113.93},
                   {"id": "c2", "name": "海景花园", "lat": 22.54, "lng": 113.94}],
                 "community_service": {"community_charge_fwt_open": "0", "community_charge_sed_open": "1",
                   "community_charge_sed_text": "每次查询2元", "adver": [{"img": ""}, {"img": ""}, {"img": ""}]},
                 "query_pay": {"price": {"1": "1.00", "2": "2.00"}, "wx_appid": "wx1",
                   "types": [{"typeId": "1", "typeName": "支付宝"}, {"typeId": "2", "typeName": "余额"}, {"typeId": "3", "typeName": "微信"}]}}
                """;
    }

    private JSONObject me() {
        // Index 0 is user 1, the querying user.
        return stored().getJSONArray("users").getJSONObject(0);
    }

    private static View find(View v, Predicate<View> p) {
        // Unlike CommunityTest's finder, this one tests the root too and does not skip hidden
        // views.
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    private static String popText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string while no dialog is showing, so waits on contains() keep polling.
        return d != null && d.isShowing() ? allText(d.getWindow().getDecorView()) : "";
    }

    private static void pick(int position) {
        // Positions follow the pay types in the fixture: 1 is balance and 2 is WeChat. The holder
        // is null if that position is not laid out.
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rv_payment_type);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void freeFellowTownsmanQueryListsMembersOfTheUsersHomeTown() throws Exception {
        FellowTownsManActivity a = Robolectric.buildActivity(FellowTownsManActivity.class).setup().get();
        // mJsonMessage being set and the city shown mean the page data and the user's home town
        // have both loaded.
        waitFor(() -> ReflectionHelpers.getField(a, "mJsonMessage") != null && screen(a).contains("深圳市"));
        // The form is prefilled with user 1's home town and community.
        assertTrue(screen(a), screen(a).contains("广东省 深圳市 南山区 ") && screen(a).contains("阳光小区"));
        a.findViewById(R.id.ll_select_address).performClick();
        assertEquals(ProvinceActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        a.findViewById(R.id.iv_search_btn).performClick();
        waitFor(() -> screen(a).contains("王"));
        String s = screen(a);
        assertTrue(s, s.contains("老乡") && s.contains("海景花园"));
        // User 3 lives in another city, user 4 has no home town, and user 1 is the viewer, so only
        // user 2 is listed.
        assertFalse(s, s.contains("李") || s.contains("孙") || s.contains("赵"));

        // follow from the list: the member's button then opens the chat
        RecyclerView rv = a.findViewById(R.id.rv_neighbor);
        rv.getChildAt(0).findViewById(R.id.iv_follow).performClick();
        // The first row's follow state is read from the adapter's mData and becomes "1" once the
        // follow is done.
        waitFor(() -> "1".equals(ReflectionHelpers.<List<CommunityServiceBean>>getField(rv.getAdapter(), "mData").get(0).getFollow()));
        assertEquals("关注成功", toast().trim());
        // The follow is stored as user 2's id in user 1's follows.
        assertEquals("[\"2\"]", me().getJSONArray("follows").toJSONString());
        rv.getChildAt(0).findViewById(R.id.iv_follow).performClick();
        assertEquals(ChatActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // nobody from the home town: the empty view, whose tip goes back to the search form
        data.getJSONArray("users").getJSONObject(0).put("city", "珠海市");
        serve();
        FellowTownsManActivity b = Robolectric.buildActivity(FellowTownsManActivity.class).setup().get();
        b.findViewById(R.id.iv_search_btn).performClick();
        waitFor(() -> screen(b).contains("暂时找不到哦,重新查找~"));
        b.findViewById(R.id.rv_neighbor).findViewById(R.id.tv_tip).performClick();
        // Tapping the empty view's tip shows the search form again and hides the list.
        assertEquals(View.VISIBLE, b.findViewById(R.id.ll_search).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.rv_neighbor).getVisibility());

        // a picked home town: the query lists that town's members
        b.findViewById(R.id.ll_select_address).performClick();
        ListView lv = Robolectric.buildActivity(ProvinceActivity.class, nextStarted(b)).setup().get().findViewById(R.id.lv_address);
        // Positions 1, 0 and 0 pick 广东省 广州市 天河区, so the search uses the picked town and finds user
        // 3 but not user 2.
        for (int i : new int[]{1, 0, 0}) lv.performItemClick(null, i, i);
        assertTrue(screen(b), screen(b).contains("广东省 广州市 天河区 "));
        b.findViewById(R.id.iv_search_btn).performClick();
        waitFor(() -> screen(b).contains("李"));
        assertFalse(screen(b), screen(b).contains("王"));
    }

    @Test
    public void wechatPayResultReachesTheWaitingQueryScreen() {
        SameBirthdayQueryActivity a = Robolectric.buildActivity(SameBirthdayQueryActivity.class).setup().get();
        waitFor(() -> screen(a).contains("阳光小区"));
        PayResp resp = new PayResp();
        // A cancelled payment closes only the WeChat screen; the query screen stays and no success
        // toast appears.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        wx.onResp(resp);
        assertTrue(wx.isFinishing());
        assertFalse(a.isFinishing());
        assertFalse("支付成功！".equals(toast()));
        // A successful payment finishes the waiting query screen and shows the success toast.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        assertTrue(a.isFinishing());
        assertEquals("支付成功！", toast().trim());
    }

    @Test
    public void paidBirthdayQueryTakesACountThenAsksToPayAndOnlyABalancePurchaseCounts() {
        SameBirthdayQueryActivity a = Robolectric.buildActivity(SameBirthdayQueryActivity.class).setup().get();
        // The charge text shows once the page data has loaded.
        waitFor(() -> screen(a).contains("每次查询2元") && screen(a).contains("阳光小区"));
        a.findViewById(R.id.iv_search_btn).performClick();
        // Searching without a birthday only shows a toast.
        assertEquals("请先输入生日日期哦~", toast().trim());

        a.findViewById(R.id.ll_select_birthday).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((DatePicker) find(picker, v -> v instanceof DatePicker)).updateDate(1990, 4, 12);
        find(picker, v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())).performClick();
        a.findViewById(R.id.iv_search_btn).performClick();
        // This search uses the single stored count. It lists users 2 and 3 but not user 4, whose
        // date differs only in year.
        waitFor(() -> screen(a).contains("王"));
        assertTrue(screen(a), screen(a).contains("李") && screen(a).contains("1990年05月12日") && !screen(a).contains("孙"));

        // the count is used up: the pay type pop
        a.findViewById(R.id.iv_search_btn).performClick();
        waitFor(() -> popText().contains("微信"));
        assertEquals("查询次数不足，请充值！", toast().trim());
        // The WeChat order is recorded under query_orders, but the count stays 0 and the balance
        // stays 3.00.
        pick(2); // WeChat answers unpaid
        waitFor(() -> stored().containsKey("query_orders"));
        assertEquals(0, me().getJSONObject("query_num").getIntValue("2"));
        assertEquals("3.00", me().getString("money"));

        // Clearing toasts lets the wait below see only a new success toast.
        ShadowToast.reset();
        a.findViewById(R.id.iv_search_btn).performClick();
        waitFor(() -> popText().contains("余额"));
        pick(1); // balance
        // String.valueOf turns a missing toast into "null" instead of throwing on trim.
        waitFor(() -> "支付成功！".equals(String.valueOf(toast()).trim()));
        // The balance purchase adds one count and takes 2.00 from 3.00.
        assertEquals(1, me().getJSONObject("query_num").getIntValue("2"));
        assertEquals("1.00", me().getString("money"));
    }

    @Test
    public void aFailedTownsmanPageSaysSoAndATapLoadsThatPage() throws Exception {
        // Eleven more townsmen from 深圳市, 乡5 to 乡15, make the result list load in pages.
        for (int i = 5; i < 16; i++) data.getJSONArray("users").add(new JSONObject().fluentPut("id", "" + i).fluentPut("surname", "乡" + i).fluentPut("province", "广东省").fluentPut("city", "深圳市"));
        serve();
        FellowTownsManActivity a = Robolectric.buildActivity(FellowTownsManActivity.class).setup().get();
        waitFor(() -> ReflectionHelpers.getField(a, "mJsonMessage") != null && screen(a).contains("深圳市"));
        a.findViewById(R.id.iv_search_btn).performClick();
        waitFor(() -> screen(a).contains("乡5"));
        RecyclerView rv = a.findViewById(R.id.rv_neighbor);
        // t9 matches no user, so the next page fails and the footer shows the retry text.
        SPUtils.setPrefString(a, "token", "t9");
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor(() -> allText(rv).contains("加载失败，请点我重试"));
        // The token is restored before the tap so the retried page loads 乡15.
        SPUtils.setPrefString(a, "token", "t1");
        find(rv, v -> v instanceof TextView && "加载失败，请点我重试".contentEquals(((TextView) v).getText())).performClick();
        waitFor(() -> ReflectionHelpers.<List<CommunityServiceBean>>getField(rv.getAdapter(), "mData").stream().anyMatch(d -> "乡15".equals(d.getSurname())));
    }
}
