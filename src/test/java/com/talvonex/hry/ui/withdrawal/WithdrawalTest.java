/*
 * Robolectric tests of WithdrawalActivity against the data() JSON. The user has a balance of
 * 100.00, a commission of 30.00 and an account; the page has two tabs, balance and commission,
 * each with three choices: 10, 50 and custom. Tests pick an amount in a tab's list, confirm, and
 * check the toast, the record page opened and the balance shown after reopening. Others cover
 * refused confirms, the record link, and binding an account through ManageAlipayActivity. Changes
 * to data are followed by serve() before the screen opens again.
 */
package com.talvonex.hry.ui.withdrawal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvonex.hry.JobTest;
import com.talvonex.hry.R;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.ui.ManageAlipayActivity;
import com.talvonex.hry.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WithdrawalTest extends JobTest {
    @Override
    protected String data() {
        return """
            {"users": [{"id": "1", "token": "t1", "nickname": "小明", "money": "100.00", "commission": "30.00",
                        "alipay": "ming@pay.cn"}],
             "withdraw_page": {"title": "提现", "detail": "提现记录", "detail_color": "FFFFFF", "top_bj": "",
               "top_color": "FFFFFF", "yue_str": "可提现余额(元)", "tab_color": "999999", "tab_select_color": "FF5000",
               "tab": [{"type": "share_app", "title": "余额提现", "str": "可提现余额", "icon": "", "tips": "1-3天到账"},
                       {"type": "commission", "title": "佣金提现", "str": "可提现佣金", "icon": "", "tips": "佣金到账"}],
               "withdrawal": [{"type": "fixed", "val": "10", "val_cn": "10元"},
                              {"type": "fixed", "val": "50", "val_cn": "50元"},
                              {"type": "custom", "val": "", "val_cn": "自定义"}],
               "btn": "", "btn_select": "", "tx_all": "全部", "tx_all_color": "FF5000", "zfb_tips": "提现到支付宝：",
               "zfb_tips_color": "333333", "zfb_color": "333333", "txpage_den_ycolor": "FFFFFF",
               "txpage_den_ncolor": "333333", "txpage_den_fg": "", "txpage_den_bg": ""}}
            """;
    }

    /**
     * Waits until the first tab's view exists and the tab titles are on screen.
     */
    private static WithdrawalActivity open() {
        WithdrawalActivity a = Robolectric.buildActivity(WithdrawalActivity.class, new Intent()).setup().get();
        waitFor(() -> page(a, 0) != null && screen(a).contains("余额提现"));
        return a;
    }

    /** The view of the tab's fragment (kept by the pager's adapter once shown). */
    private static View page(WithdrawalActivity a, int tab) {
        // instantiateItem hands back the fragment the adapter already keeps, so repeated calls
        // reach the same view. Returns null before the adapter is set.
        ViewPager vp = a.findViewById(R.id.vp_class);
        return vp.getAdapter() == null ? null : ((androidx.fragment.app.Fragment) vp.getAdapter().instantiateItem(vp, tab)).getView();
    }

    private static String balance(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_yue_num)).getText().toString();
    }

    private static void pick(View page, int position) {
        RecyclerView rv = page.findViewById(R.id.rv_withdrawal_num);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String msg() {
        return String.valueOf(toast()).trim(); // "null" until a toast shows
    }

    private static String record() {
        // The record page for the user's token t1. The title link and every successful withdrawal
        // must open it.
        return Urls.ImageROOT + "drawals&ctrl=record&token=t1";
    }

    /** Confirms, and checks the answer: the message, the records opened, the page finished. */
    private static void confirm(WithdrawalActivity a, View page) {
        page.findViewById(R.id.iv_withdraw_btn).performClick();
        // The activity finishes only after the request is accepted, so this wait orders the checks
        // below after the answer.
        waitFor(a::isFinishing);
        assertEquals("申请提现成功", msg());
        Intent web = nextStarted(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(record(), web.getStringExtra("url"));
    }

    @Test
    public void pageShowsSettingsAndEachTabsBalance() {
        WithdrawalActivity a = open();
        String s = screen(a);
        assertTrue(s, s.contains("提现") && s.contains("提现记录") && s.contains("可提现余额(元)") && s.contains("佣金提现"));
        // Tab 0 (share_app) shows money with a ¥ prefix, and switching to tab 1 shows the
        // commission.
        assertEquals("¥100.00", balance(a));
        String tab = allText(page(a, 0));
        assertTrue(tab, tab.contains("ming@pay.cn") && tab.contains("10元") && tab.contains("自定义"));
        ((ViewPager) a.findViewById(R.id.vp_class)).setCurrentItem(1);
        assertEquals("¥30.00", balance(a));
    }

    @Test
    public void recordLinkOpensTheRecordsForTheToken() {
        WithdrawalActivity a = open();
        a.findViewById(R.id.right).performClick();
        Intent web = nextStarted(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(record(), web.getStringExtra("url"));
    }

    @Test
    public void fixedAmountWithdrawsFromTheBalance() {
        WithdrawalActivity a = open();
        // Position 1 is the 50 amount. 100.00 - 50 leaves 50.00, read from a freshly opened page.
        pick(page(a, 0), 1);
        confirm(a, page(a, 0));
        assertEquals("¥50.00", balance(open()));
    }

    @Test
    public void customAmountIsCappedFilledCheckedAndWithdrawn() {
        WithdrawalActivity a = open();
        ((ViewPager) a.findViewById(R.id.vp_class)).setCurrentItem(1);
        View p = page(a, 1);
        // The custom field stays hidden until the custom choice at position 2 is picked.
        assertEquals(View.GONE, p.findViewById(R.id.ll_withdrawal_num).getVisibility());
        pick(p, 2);
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_withdrawal_num).getVisibility());
        EditText et = p.findViewById(R.id.et_withdrawal);
        // 500 exceeds the 30.00 commission, so the text is replaced by the cap, written as 30.0.
        et.setText("500");
        assertEquals("30.0", et.getText().toString());
        // Text that is not a number brings a toast and empties the field.
        et.setText("abc");
        assertEquals("请输入正确的提现数额哦~", msg());
        assertEquals("", et.getText().toString());
        // 全部 fills in the whole commission.
        p.findViewById(R.id.tv_withdrawal_all).performClick();
        assertEquals("30.0", et.getText().toString());
        // After confirming, 30.00 - 12.5 leaves 17.50 on the commission tab.
        et.setText("12.5");
        confirm(a, p);
        WithdrawalActivity again = open();
        ((ViewPager) again.findViewById(R.id.vp_class)).setCurrentItem(1);
        assertEquals("¥17.50", balance(again));
    }

    @Test
    public void confirmWithoutPickOrAmountIsRefused() throws Exception {
        WithdrawalActivity a = open();
        View p = page(a, 0);
        // With nothing picked, confirming is refused before any amount check.
        p.findViewById(R.id.iv_withdraw_btn).performClick();
        assertEquals("请先选择提现额度哦~", msg());
        pick(p, 2);
        p.findViewById(R.id.iv_withdraw_btn).performClick();
        assertEquals("请先填写提现额度哦~", msg());

        // only the custom choice: the field shows at once, already picked
        data.getJSONObject("withdraw_page").getJSONArray("withdrawal").fluentRemove(0).fluentRemove(0);
        serve();
        // With one choice left it is picked already, so confirming asks for the amount, not for a
        // choice.
        View only = page(open(), 0);
        assertEquals(View.VISIBLE, only.findViewById(R.id.ll_withdrawal_num).getVisibility());
        only.findViewById(R.id.iv_withdraw_btn).performClick();
        assertEquals("请先填写提现额度哦~", msg());
    }

    @Test
    public void userWithoutAccountSetsOneAndWithdraws() throws Exception {
        // The user loses the bound account.
        data.getJSONArray("users").getJSONObject(0).remove("alipay");
        serve();
        WithdrawalActivity a = open();
        pick(page(a, 0), 0);
        page(a, 0).findViewById(R.id.iv_withdraw_btn).performClick();
        waitFor(() -> "请先绑定支付宝账户".equals(msg()));

        page(a, 0).findViewById(R.id.tv_change_amount).performClick();
        Intent manage = nextStarted(a);
        assertEquals(ManageAlipayActivity.class.getName(), manage.getComponent().getClassName());
        ManageAlipayActivity m = Robolectric.buildActivity(ManageAlipayActivity.class, manage).setup().get();
        EditText account = m.findViewById(R.id.et_alipay);
        // An empty account is refused: the screen stays open and nothing is stored.
        m.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入支付宝账号", msg());
        assertTrue(!m.isFinishing() && stored().getJSONArray("users").getJSONObject(0).get("alipay") == null);
        account.setText("hong@pay.cn");
        m.findViewById(R.id.tv_save).performClick();
        waitFor(m::isFinishing);
        assertEquals("支付宝账户已保存", msg());
        // The saved account is reported back with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());

        // Delivering that result to the withdrawal page makes it show the new account.
        shadowOf(a).receiveResult(manage, Activity.RESULT_OK, null);
        waitFor(() -> allText(page(a, 0)).contains("hong@pay.cn"));
        pick(page(a, 0), 0);
        confirm(a, page(a, 0));
        // The withdrawal record keeps the account in use when it was confirmed.
        assertEquals("hong@pay.cn", stored().getJSONArray("withdrawals").getJSONObject(0).getString("account"));
        // the account screen shows the stored account
        ManageAlipayActivity again = Robolectric.buildActivity(ManageAlipayActivity.class, manage).setup().get();
        waitFor(() -> ((EditText) again.findViewById(R.id.et_alipay)).getText().toString().equals("hong@pay.cn"));
    }
}
