/*
 * Tests the integral and quota transfer screen and its details screen with revoke, against a JSON
 * fixture where user 1 (token t1) sends to user 2. Tabs are fragments found through tab() by their
 * "type" argument, or "my_type" on the details screen, and open() waits until the chosen tab shows
 * a balance. The tests check recipient lookup by phone or wallet, amount capping and rounding, fee
 * and arrival text, the pay password, the balances after a transfer, detail rows for both sides,
 * revoke limits, and the paths for an unknown token and for missing page data.
 */
package com.talvonex.hry.ui.integralmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talvonex.hry.JobTest;
import com.talvonex.hry.R;
import com.talvonex.hry.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Integral / quota transfer (IntegralMakeOverActivity as JumpMethod opens it) and its details with revoke. */
public class IntegralTest extends JobTest {
    /**
     * The same value is put into user 2's wallet field, so typing it finds that user.
     */
    private static final String WALLET = "0x1234567890abcdef1234567890abcdef12345678";

    @Override
    protected String data() {
        // Integral transfers take a 0.05 fee, round to two decimals and need the pay password;
        // quota transfers have no fee, use whole numbers and need no password. Sending 40 integral
        // gives a fee of 40 × 0.05 = 2.00, so 38.00 arrives.
        return """
                {"users": [
                  {"id": "1", "token": "t1", "nickname": "我", "pay_pwd": "123456", "integral": "100", "quotas": {"q1": "80"}},
                  {"id": "2", "token": "t2", "nickname": "张三", "phone": "13800000002", "wallet": "%s", "integral": "0"}],
                 "make_over": {"top_transfer_detailed": "明细", "mx_switch": [{"type": "integral", "title": "积分转让"},
                   {"type": "quota", "title": "额度转让"}]},
                 "make_over_page": {
                   "integral": {"sxf": "0.05", "compute_type": "float2", "need_pay_pwd": "1", "my_qkb_str": "我的积分",
                     "sxf_str": "手续费：*", "arrival_account_str": "实际到账：*"},
                   "quota": {"sxf": "0", "compute_type": "int", "need_pay_pwd": "0", "sxf_str": "手续费：*", "arrival_account_str": "到账：*"}},
                 "quota_types": [{"id": "q1", "name": "通用额度"}],
                 "make_over_details": {"mx_switch": [{"type": "out", "title": "转出"}, {"type": "in", "title": "转入"}],
                   "revoke_img": "revoke.png", "out_color": "FE9230", "in_color": "333333", "quota_text": "可撤回："}}
                """.formatted(WALLET);
    }

    /** The view of the tab fragment whose argument `key` is value (null while there is none). */
    private static View tab(FragmentActivity a, String key, String value) {
        // Returns the view of the first fragment whose argument matches. It is null until that
        // fragment's view exists, so callers wait on it.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getArguments() != null && value.equals(f.getArguments().getString(key))) return f.getView();
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View dialogView(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null while no dialog is showing, so waits can poll it.
        return d == null || !d.isShowing() ? null : d.findViewById(id);
    }

    private static IntegralMakeOverActivity open(String type) {
        IntegralMakeOverActivity a = Robolectric.buildActivity(IntegralMakeOverActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        // A non-empty balance means the tab's page data has loaded.
        waitFor(() -> tab(a, "type", type) != null && text(tab(a, "type", type), R.id.tv_bg2_num).length() > 0);
        return a;
    }

    private void payPwd(View page, String pwd) {
        // Confirming opens the pay password dialog, which appears asynchronously.
        page.findViewById(R.id.sb_confirm).performClick();
        waitFor(() -> dialogView(R.id.et_pay_pwd) != null);
        ((EditText) dialogView(R.id.et_pay_pwd)).setText(pwd);
        dialogView(R.id.tv_pwd_confirm).performClick();
    }

    @Test
    public void integralLookupFeePayPasswordTransferAndDetails() {
        IntegralMakeOverActivity a = open("integral");
        View page = tab(a, "type", "integral");
        assertEquals("100", text(page, R.id.tv_bg2_num));
        EditText phone = page.findViewById(R.id.et_phone), amount = page.findViewById(R.id.et_block);

        phone.setText("13900000000");
        // An unknown phone number shows a toast and leaves confirm disabled.
        waitFor(() -> "该账户不存在".equals(toast()));
        assertTrue(!page.findViewById(R.id.sb_confirm).isEnabled());
        phone.setText("13800000002");
        waitFor(() -> text(page, R.id.tv_user_name).equals("用户：张三"));

        amount.setText("150");
        // 150 exceeds the balance of 100, so the field is capped at 100.0.
        assertEquals("100.0", amount.getText().toString());
        amount.setText("40.123");
        assertEquals("40.12", amount.getText().toString()); // compute_type float2
        amount.setText("40");
        // 40 × 0.05 gives the 2.00 fee and 38.00 arriving.
        assertEquals("手续费：2.00", text(page, R.id.tv_bg2_sxf_str));
        assertEquals("实际到账：38.00", text(page, R.id.tv_bg2_bottom_right));
        assertTrue(page.findViewById(R.id.sb_confirm).isEnabled());

        payPwd(page, "111111");
        waitFor(() -> "支付密码错误".equals(toast()));
        payPwd(page, "123456");
        // After a wrong password, the right one completes the transfer and the balance drops from
        // 100 to 60.
        waitFor(() -> "转让成功".equals(toast()) && text(page, R.id.tv_bg2_num).equals("60"));

        a.findViewById(R.id.tv_right).performClick();
        Intent details = nextStarted(a);
        assertEquals("integral", details.getStringExtra("type"));
        MakeOverDetailsActivity d = Robolectric.buildActivity(MakeOverDetailsActivity.class, details).setup().get();
        // The sender sees the outgoing row with -40, and the incoming tab shows its empty text.
        waitFor(() -> screen(d).contains("转给张三") && screen(d).contains("还没有该类型的转让记录哦~"));
        assertTrue(screen(d).contains("-40"));

        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", "t2");
        MakeOverDetailsActivity d2 = Robolectric.buildActivity(MakeOverDetailsActivity.class, details).setup().get();
        waitFor(() -> screen(d2).contains("来自我"));
        // As user 2 the same details show the received side, the amount after the fee.
        assertTrue(screen(d2).contains("+38.00"));
    }

    @Test
    public void quotaTransferThenRevokeCappedAndApplied() {
        IntegralMakeOverActivity a = open("quota");
        View page = tab(a, "type", "quota");
        assertEquals("80", text(page, R.id.tv_bg2_num));
        ((EditText) page.findViewById(R.id.et_phone)).setText(WALLET);
        waitFor(() -> text(page, R.id.tv_user_name).equals("用户：张三"));
        ((EditText) page.findViewById(R.id.et_block)).setText("30");

        page.findViewById(R.id.sb_confirm).performClick();
        // Confirming before a quota type is chosen shows a toast and opens the type selector,
        // which lists the one type in quota_types.
        assertEquals("请先选择转让类型！", toast());
        waitFor(() -> dialogView(R.id.rv_center_select) != null
                && ((ViewGroup) dialogView(R.id.rv_center_select)).getChildCount() == 1);
        ((ViewGroup) dialogView(R.id.rv_center_select)).getChildAt(0).performClick();
        assertEquals("通用额度", text(page, R.id.tv_make_over_type));
        // The cap comes from user 1's q1 quota of 80.
        assertEquals("该范围可转让额度:80.0", text(page, R.id.tv_bg2_str2));
        page.findViewById(R.id.sb_confirm).performClick();
        // With no fee and no password the transfer goes straight through: 80 - 30 leaves 50.
        waitFor(() -> "转让成功".equals(toast()) && text(page, R.id.tv_bg2_num).equals("50"));

        a.findViewById(R.id.tv_right).performClick();
        MakeOverDetailsActivity d = Robolectric.buildActivity(MakeOverDetailsActivity.class, nextStarted(a)).setup().get();
        waitFor(() -> screen(d).contains("转给张三"));
        ViewGroup list = tab(d, "my_type", "out").findViewById(R.id.rv_details);
        list.getChildAt(0).findViewById(R.id.iv_re_back).performClick();
        waitFor(() -> dialogView(R.id.et_return_money) != null);
        // The revoke dialog offers the whole 30 that was sent.
        assertEquals("30.00", ((TextView) dialogView(R.id.tv_can_return_num)).getText().toString());
        dialogView(R.id.iv_btn1).performClick();
        // An empty amount only shows a toast.
        assertEquals("请先输入撤回额度哦~", toast());
        EditText back = (EditText) dialogView(R.id.et_return_money);
        // A lone decimal point must be accepted while typing.
        back.setText("."); // a partial number
        back.setText("50");
        // 50 is above the revocable 30, so the field is capped at 30.0.
        assertEquals("30.0", back.getText().toString());
        back.setText("10");
        dialogView(R.id.iv_btn1).performClick();
        waitFor(() -> "撤回成功".equals(toast()));

        IntegralMakeOverActivity again = open("quota");
        // Revoking 10 of the 30 brings the quota from 50 back to 60.
        assertEquals("60", text(tab(again, "type", "quota"), R.id.tv_bg2_num));
    }

    @Test
    public void quotaTypeBelowAmountFailedPageAndNoClasses() throws Exception {
        // User 1 now also holds q2, but quota_types lists only q1, so the selector still shows one
        // entry.
        data.getJSONArray("users").getJSONObject(0).getJSONObject("quotas").put("q2", "20");
        serve();
        View page = tab(open("quota"), "type", "quota");
        ((EditText) page.findViewById(R.id.et_block)).setText("90");
        page.findViewById(R.id.rl_center_type).performClick();
        waitFor(() -> dialogView(R.id.rv_center_select) != null
                && ((ViewGroup) dialogView(R.id.rv_center_select)).getChildCount() == 1);
        ((ViewGroup) dialogView(R.id.rv_center_select)).getChildAt(0).performClick();
        // Picking q1 caps the typed 90 to q1's 80.
        assertEquals("80", text(page, R.id.et_block));
        assertEquals("通用额度", text(page, R.id.tv_make_over_type));
        assertEquals("该范围可转让额度:80.0", text(page, R.id.tv_bg2_str2));

        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", "t9"); // the page fails
        IntegralMakeOverActivity b = Robolectric.buildActivity(IntegralMakeOverActivity.class,
                new Intent().putExtra("type", "integral")).setup().get();
        // Under t9 the page load fails with the login toast, yet the tab still appears.
        waitFor(() -> tab(b, "type", "integral") != null && "请先登录".equals(toast()));
        ((EditText) tab(b, "type", "integral").findViewById(R.id.et_block)).setText("5");
        // The confirm tap on the failed page must not throw, or the test fails.
        tab(b, "type", "integral").findViewById(R.id.sb_confirm).performClick();

        data.remove("make_over"); // no classes
        serve();
        // Without make_over there are no tab types; opening the screen without a type and tapping
        // the details button must not throw.
        Robolectric.buildActivity(IntegralMakeOverActivity.class).setup().get().findViewById(R.id.tv_right).performClick();
    }
}
