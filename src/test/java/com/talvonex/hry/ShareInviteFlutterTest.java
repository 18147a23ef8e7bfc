/*
 * Runs three app paths under Robolectric against the test backend: a KDF broadcast that opens a
 * share dialog, the invite-code change dialog reached through JumpMethod, and the Flutter method
 * channel answered by the app's native handler. Helpers find showing dialogs and views by their
 * visible text, click a label's parent, and idle the main looper until a toast or result arrives.
 * The EventBus subscriber counts UpdateBlockDeal posts only while the invite test has registered
 * it.
 */
package com.talvonex.hry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratedex.hairuyi_flutter_comm.HairuyiFlutterCommNative;
import com.bratedex.hairuyi_flutter_comm.HairuyiFlutterCommPlugin;
import com.talvonex.hry.event.UpdateBlockDeal;
import com.talvonex.hry.receiver.KDFReceiver;
import com.talvonex.hry.ui.WebActivity;
import com.talvonex.hry.ui.withdrawal.WithdrawalActivity;
import com.talvonex.hry.utils.FlutterNative;
import com.talvonex.hry.utils.JumpMethod;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

/** Share broadcast, invite code change, Flutter bridge. */
public class ShareInviteFlutterTest extends JobTest {
    /**
     * Number of UpdateBlockDeal events received while this instance is registered with EventBus;
     * only a successful invite-code change should raise it.
     */
    private int posted;

    /**
     * User 1 (token t1, logged in by the base class) holds code AAA and user 2 holds BBB, so
     * asking for BBB takes the code-already-used path. share_info feeds the share text, and
     * is_show_tip "0" lets the first jump open the change dialog.
     */
    @Override
    protected String data() {
        return """
                {"users":[{"id":"1","token":"t1","invite_code":"AAA"},
                          {"id":"2","token":"t2","invite_code":"BBB"}],
                 "share_info":{"img":"","describe":"一起来","url":"http://h/s","title":"邀请你"},
                 "invite_code_pop":{"is_show_tip":"0","tip_content":"本月已修改过","title":"修改邀请码",
                   "title_color":"#FFFFFF","title_bjcolor":"#FF0000","input_content":"请输入新邀请码",
                   "info":"只能修改一次","btn_str":"取消","btn_color":"#333333",
                   "btn_str1":"确定修改","btn_color1":"#FF0000"}}
                """;
    }

    /**
     * String.valueOf turns a missing toast into "null", so equals checks inside waitFor never meet
     * a null. trim drops the trailing space that allText leaves after each text view.
     */
    private static String said() {
        return String.valueOf(toast()).trim();
    }

    /**
     * Builds and resumes a fresh WebActivity, giving the dialogs a foreground window and the
     * started intents an activity to read them from.
     */
    private static Activity current() {
        return Robolectric.buildActivity(WebActivity.class, new Intent()).setup().get();
    }

    /**
     * Robolectric's list also keeps dismissed dialogs, so isShowing filters them out. Returns the
     * first showing dialog whose visible text contains the given text, or null.
     */
    private static Dialog shownWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && allText(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text.
     * contentEquals compares against any CharSequence, including styled text.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Sends the KDF action with a share payload, then waits until a dialog showing the copy-link
     * label appears.
     */
    private Dialog sharePop() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.talvonex.hry.KDF").putExtra("data", "{\"action\":\"share\",\"param\":\"1\"}"));
        waitFor(() -> shownWith("复制链接") != null);
        return shownWith("复制链接");
    }

    /**
     * The label's parent is clicked, so the test assumes the clickable item is the label's
     * container. Idling afterwards runs the work the click posted. A label that is absent makes
     * withText return null and the cast throws.
     */
    private static void tap(Dialog d, String text) {
        ((View) withText(d.getWindow().getDecorView(), text).getParent()).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void shareBroadcastOpensThePopThatSharesAndCopies() {
        Activity activity = current();
        Dialog pop = sharePop();
        // The labels come out in layout order, each followed by the single space that allText
        // appends.
        assertTrue(allText(pop.getWindow().getDecorView()).contains("朋友圈 微信 QQ 微博 复制链接"));

        tap(pop, "微信");
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("邀请你\n一起来\nhttp://h/s", send.getStringExtra(Intent.EXTRA_TEXT));
        // Scans the receivers registered for the KDF action and keeps the last KDFReceiver, so its
        // progress dialog can be checked as created and no longer showing after the share.
        KDFReceiver receiver = null;
        for (Object r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.talvonex.hry.KDF"))) {
            if (r instanceof KDFReceiver) receiver = (KDFReceiver) r;
        }
        assertTrue(receiver.mProgressDialog != null && !receiver.mProgressDialog.isShowing());

        tap(pop, "复制链接");
        ClipboardManager cm = activity.getSystemService(ClipboardManager.class);
        assertEquals("http://h/s", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制到剪切板", said());
    }

    @Test
    public void shareWithoutImageFails() throws Exception {
        // Removing img and calling serve() reloads the backend, so the share fetch that follows
        // gets no image field.
        data.getJSONObject("share_info").remove("img");
        serve();
        Activity activity = current();
        tap(sharePop(), "QQ");
        assertEquals("获取分享数据失败", said());
        assertEquals(null, nextStarted(activity));
    }

    @Subscribe
    public void onUpdate(UpdateBlockDeal e) {
        posted++;
    }

    /**
     * Passes only the "pub_change_invite_code" identifier; every other argument is empty or null.
     */
    private static void jump(Activity a) {
        JumpMethod.jump(a, "0", "0", "pub_change_invite_code", "", "", null, null, null, null, null,
                null, null, null, null, null, null, null, null);
    }

    private Dialog invitePop(Activity a) {
        jump(a);
        waitFor(() -> shownWith("确定修改") != null);
        return shownWith("确定修改");
    }

    /**
     * waitFor ends once the latest toast equals the expected text. If that text was already the
     * latest toast, it returns at once.
     */
    private void change(Dialog pop, String code, String says) {
        ((EditText) pop.findViewById(R.id.et_code)).setText(code);
        pop.findViewById(R.id.tv_change).performClick();
        waitFor(() -> says.equals(said()));
    }

    @Test
    public void inviteCodePopChangesTheCode() throws Exception {
        Activity a = current();
        Dialog pop = invitePop(a);
        // " +" absorbs empty text views such as the input field, whose empty text still
        // contributes a space. The hint is not part of getText.
        assertTrue(allText(pop.getWindow().getDecorView()).matches("(?s)修改邀请码 +只能修改一次 取消 确定修改 *"));
        // title_color "#FFFFFF" resolves to Color.WHITE, and btn_color1 "#FF0000" on the confirm
        // button resolves to Color.RED.
        assertEquals(Color.WHITE, ((TextView) pop.findViewById(R.id.sb_title)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) pop.findViewById(R.id.tv_change)).getCurrentTextColor());
        assertEquals("请输入新邀请码", ((EditText) pop.findViewById(R.id.et_code)).getHint().toString());

        EventBus.getDefault().register(this);
        try {
            change(pop, " ", "请输入要修改的邀请码~");
            // BBB belongs to user 2, so the change is refused and no event is posted.
            change(pop, "BBB", "该邀请码已被使用");
            assertEquals(0, posted);
            // The dialog is opened again before the successful change to the unused code CCC,
            // which posts exactly one event.
            change(invitePop(a), "CCC", "邀请码修改成功");
            assertEquals(1, posted);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // stored() rereads the backend file; the user at index 0 is user 1, the logged-in user.
        assertEquals("CCC", stored().getJSONArray("users").getJSONObject(0).getString("invite_code"));

        jump(a); // changed once: only the tip
        // After one change the jump only toasts tip_content instead of opening the dialog.
        waitFor(() -> "本月已修改过".equals(said()));
    }

    /**
     * Invokes the method on the engine's messenger under the plugin's channel name and writes the
     * outcome into a one-element array that waitFor polls. An error becomes "error " plus its
     * message. A success carrying null leaves the slot empty and ends in a timeout.
     */
    private static Object call(MethodChannel ch, String method, Object args) {
        Object[] out = new Object[1];
        ch.invokeMethod(method, args, new MethodChannel.Result() {
            public void success(Object r) { out[0] = r; }
            public void error(String c, String m, Object d) { out[0] = "error " + m; }
            public void notImplemented() { out[0] = "notImplemented"; }
        });
        waitFor(() -> out[0] != null);
        return out[0];
    }

    /**
     * Joins success and msg; for example {"success":"0","msg":"支付失败"} gives "0 支付失败".
     */
    private static String ans(Object map) {
        return ((Map) map).get("success") + " " + ((Map) map).get("msg");
    }

    @Test
    public void flutterChannelReachesTheApp() {
        Activity a = current();
        FlutterEngine engine = new FlutterEngine(a);
        new HairuyiFlutterCommPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(engine));
        MethodChannel ch = new MethodChannel(engine.getDartExecutor(), "hairuyi_flutter_comm://method");

        // Both calls return a map whose token is the "t1" stored by the base class.
        assertEquals("t1", ((Map) call(ch, "getToken", null)).get("token"));
        assertEquals("t1", ((Map) call(ch, "getSetting", null)).get("token"));
        Map<String, String> args = new HashMap<>();
        args.put("url", "http://h/p");
        call(ch, "openPage", args);
        assertEquals("http://h/p", nextStarted(a).getStringExtra("url"));
        assertEquals("1", ((Map) call(ch, "openGoodsDetail", args)).get("success"));
        assertEquals("http://h/p", nextStarted(a).getStringExtra("url"));
        // Adding SkipUIIdentifier "pub_withdrawal" to the same arguments makes openNativePage
        // start WithdrawalActivity.
        args.put("SkipUIIdentifier", "pub_withdrawal");
        call(ch, "openNativePage", args);
        assertEquals(WithdrawalActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        args.put("code", "app_id=1&biz_content=x&sign=y");
        assertEquals("0 支付失败", ans(call(ch, "openAliPay", args)));
        assertEquals("0 未安装微信", ans(call(ch, "openWechatPay", args)));
        assertEquals("notImplemented", call(ch, "nope", null));

        // Clearing the registered native handler makes both pay methods answer "native调用失败". The
        // finally block registers a FlutterNative again, because the singleton outlives this test.
        HairuyiFlutterCommNative.getInstance().regist(null);
        try {
            assertEquals("0 native调用失败", ans(call(ch, "openAliPay", args)));
            assertEquals("0 native调用失败", ans(call(ch, "openWechatPay", args)));
        } finally {
            HairuyiFlutterCommNative.getInstance().regist(new FlutterNative(a));
        }
    }
}
