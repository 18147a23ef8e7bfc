/*
 * Drives the community service screens under Robolectric against the JSON returned by data():
 * registration through a pop-up, the neighbour and community lists on the main screen, community
 * members, community selection and location permission handling. Each test sets a token in
 * preferences, opens a screen, waits for its asynchronous loads with waitFor, then checks shown
 * text, toasts, started intents or the stored JSON. Tests that add users or communities edit the
 * data field and call serve() before opening a screen. The private helpers find views by exact
 * text, climb from a view to its list row, and grant the location permission the activity last
 * asked for.
 */
package com.talvonex.hry.ui.community2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.talvonex.hry.JobTest;
import com.talvonex.hry.R;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.ui.ProvinceActivity;
import com.talvonex.hry.ui.connections.ChatActivity;
import com.talvonex.hry.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.List;

/** Community service: register, neighbours, communities, members, select community, location. */
public class CommunityTest extends JobTest {
    @Override
    protected String data() {
        // User 1 (token t1) has no profile, so opening with t1 brings up the registration pop-up;
        // user 2 (t2) lives in c1, so its neighbours are users 3 and 4 but not user 5 (c2) or user
        // 2 itself. User 3 shares user 2's province and city and is tagged 老乡, while user 4 has no
        // province. The community coordinates drive the distance order checked below.
        return """
        {"users": [
         {"id": "1", "token": "t1"},
         {"id": "2", "token": "t2", "surname": "张三", "province": "广东省", "city": "深圳市", "community_id": "c1", "follows": []},
         {"id": "3", "surname": "王小明", "nickname": "小明", "sex": "1", "province": "广东省", "city": "深圳市", "residence": "桃源村3栋", "community_id": "c1"},
         {"id": "4", "surname": "李四", "nickname": "阿四", "sex": "0", "residence": "桃源村5栋", "community_id": "c1"},
         {"id": "5", "surname": "赵五", "community_id": "c2"}],
         "communities": [
         {"id": "c1", "name": "桃源社区", "lat": "22.5480", "lng": "113.9400"},
         {"id": "c2", "name": "西丽社区", "lat": "22.5830", "lng": "113.9580"},
         {"id": "c3", "name": "粤海社区", "lat": "22.5400", "lng": "113.9300"}],
         "community_service": {"switch": [{"name": "邻居", "type": "neighbor_desc"}, {"name": "社区", "type": "community_desc"}], "adver": []},
         "neighbor_modules": [{"type": "index_topnav_01c"}]}
        """;
    }

    /**
     * The order matters: grant() compares it with the requested array, and result arrays follow
     * it, so {-1, 0} means fine location denied and coarse location granted.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** Opens the community service as token, with or without location permission and a location fix. */
    private static Activity open(String token, boolean granted, boolean located) {
        var app = RuntimeEnvironment.getApplication();
        // Screens read the user from this token: t1 is unregistered, t2 registered, and t9 matches
        // no user, which the failure tests use.
        SPUtils.setPrefString(app, "token", token);
        if (granted) shadowOf(app).grantPermissions(LOCATION);
        // The fix at 22.5431, 113.9345 sorts the communities as c3 (about 0.0031 and 0.0045
        // degrees off), then c1 (0.0049 and 0.0055), then c2 (0.0399 and 0.0235), which
        // communitiesByDistanceWithMineMarked expects.
        if (located) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(22.5431);
            l.setLongitude(113.9345);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        }
        // setup() runs create, start and resume, so the permission and location checks have
        // already run when the activity is returned.
        return Robolectric.buildActivity(CommunityServiceMainActivity.class).setup().get();
    }

    /** The first visible view under root showing exactly text. */
    private static TextView find(View root, String text) {
        // Hidden views and everything under them are skipped, so a null result means "not shown".
        // The search is depth first in child order, and a null root also yields null.
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        // The instanceof test sits in the loop condition, so a leaf view runs no iterations.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = find(((ViewGroup) root).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    private static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** The list row holding v. */
    private static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // v must lie inside a RecyclerView, or the climb reaches a parent that is not a View and
        // throws.
        return v;
    }

    /** Grants the location permission asked for. */
    private static void grant(Activity a) {
        // The activity must already have asked for both location permissions in LOCATION's order.
        var ask = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(LOCATION, ask.requestedPermissions);
        // Granting in the shadow first makes later permission checks agree with the result
        // delivered next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // 0 is PackageManager.PERMISSION_GRANTED, so both permissions are reported as granted.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0, 0});
    }

    private static String tapped(Dialog pop, int button) {
        // Clearing toasts first makes the returned text come from this click rather than an
        // earlier one.
        ShadowToast.reset();
        pop.findViewById(button).performClick();
        return toast();
    }

    @Test
    public void registerAsksEachMissingFieldThenStoresTheUser() throws Exception {
        // With t1 and both permission and fix given, the unregistered user sees the registration
        // pop-up.
        Activity a = open("t1", true, true);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_name) != null);
        Dialog pop = ShadowDialog.getLatestDialog();
        // With every field empty the community is asked first. The test then fills each field in
        // the order the pop-up checks them: community, name, sex, birthday, home town, residence.
        assertEquals("请选择社区", tapped(pop, R.id.iv_btn));

        // The selection screen is built from the recorded for-result intent so its answer can be
        // fed back with receiveResult.
        var sel = shadowOf(a).getNextStartedActivityForResult();
        Activity s = Robolectric.buildActivity(SelectCommunityActivity.class, sel.intent).setup().get();
        waitFor(() -> find(s, "桃源社区") != null);
        s.findViewById(R.id.iv_select_btn).performClick();
        // Confirming before a row is chosen only shows a toast.
        assertEquals("请先选择社区哦~", toast());
        row(find(s, "桃源社区")).performClick();
        s.findViewById(R.id.iv_select_btn).performClick();
        Intent pick = shadowOf(s).getResultIntent();
        assertEquals("c1 桃源社区", pick.getStringExtra("id") + " " + pick.getStringExtra("name"));
        // The distance from the location fix comes back as text ending in metres.
        assertTrue(pick.getStringExtra("distant").endsWith("m"));
        // Delivering the pick to the main activity fills the community into the still-open pop-up.
        shadowOf(a).receiveResult(sel.intent, shadowOf(s).getResultCode(), pick);
        assertTrue(allText(pop.getWindow().getDecorView()).contains("桃源社区"));

        assertEquals("请输入姓名", tapped(pop, R.id.iv_btn));
        ((EditText) pop.findViewById(R.id.et_name)).setText("周六");
        assertEquals("请选择性别", tapped(pop, R.id.iv_btn));
        pop.findViewById(R.id.tv_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex_female).performClick();
        assertEquals("请选择生日日期", tapped(pop, R.id.iv_btn));
        pop.findViewById(R.id.ll_select_birthday).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((DatePicker) ((ViewGroup) find(picker, "确定").getParent().getParent()).getChildAt(1)).updateDate(1990, 4, 20);
        find(picker, "确定").performClick();
        assertEquals("请设置家乡位置", tapped(pop, R.id.iv_btn));
        pop.findViewById(R.id.ll_select_address).performClick();
        Activity p = Robolectric.buildActivity(ProvinceActivity.class, nextStarted(a)).setup().get();
        ListView lv = p.findViewById(R.id.lv_address);
        // Positions 1, 1 and 0 step through province, city and district. They yield the 广东省 深圳市
        // 南山区 home town the final assertion expects, and the screen finishes after the third
        // level.
        for (int i : new int[]{1, 1, 0}) lv.performItemClick(null, i, i);
        assertTrue(p.isFinishing());
        assertEquals("请输入住所位置", tapped(pop, R.id.iv_btn));
        ((EditText) pop.findViewById(R.id.et_residence)).setText("桃源村1栋");

        pop.findViewById(R.id.iv_btn).performClick();
        // The final tap saves the user; the community name then appears in the main screen's
        // address field.
        waitFor(() -> "桃源社区".equals(((TextView) a.findViewById(R.id.tv_address)).getText().toString()));
        assertFalse(pop.isShowing());
        // Index 0 is user 1, the one who just registered.
        JSONObject u = stored().getJSONArray("users").getJSONObject(0);
        String held = "";
        // The female choice is stored as sex "0". Every key is followed by a space, so the
        // expected string ends with one.
        for (String k : "surname sex birthday province city district residence community_id".split(" ")) held += u.getString(k) + " ";
        assertEquals("周六 0 1990-05-20 广东省 深圳市 南山区 桃源村1栋 c1 ", held);
    }

    @Test
    public void neighboursFollowThenChatAndSearchByName() {
        Activity a = open("t2", true, true);
        // Waiting for user 4's row means the neighbour list has loaded.
        waitFor(() -> find(a, "李四") != null);
        String shown = screen(a);
        // The row text runs surname, 老乡 tag, residence, community. User 5 is in another community
        // and user 2 is the viewer, so neither is listed.
        assertTrue(shown, shown.contains("王小明 老乡 桃源村3栋 桃源社区") && !shown.contains("赵五") && !shown.contains("张三"));

        row(find(a, "李四")).findViewById(R.id.iv_follow).performClick();
        waitFor(() -> "关注成功".equals(toast()));
        MainFragmentAdapter list = (MainFragmentAdapter) ((RecyclerView) a.findViewById(R.id.rv_neighbor)).getAdapter();
        // The follow state is read from the adapter's mData by reflection and becomes "1" once the
        // follow has gone through.
        waitFor(() -> ReflectionHelpers.<List<HomeData>>getField(list, "mData").stream().anyMatch(d -> "李四".equals(d.getSurname()) && "1".equals(d.getFollow())));
        // The row is looked up again, not reused, since the list may rebind its rows after the
        // follow.
        waitFor(() -> find(a, "李四") != null);
        // On a followed neighbour the same button opens the chat instead.
        row(find(a, "李四")).findViewById(R.id.iv_follow).performClick();
        Intent chat = nextStarted(a);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The room joins viewer id 2 and neighbour id 4 as "2_4".
        assertEquals("4 阿四 2_4", chat.getStringExtra("sendee_uid") + " " + chat.getStringExtra("nickName") + " " + chat.getStringExtra("room"));

        EditText search = a.findViewById(R.id.et_search_neighbor);
        search.setText("小明");
        // The search runs on the keyboard's search action and matches the nickname 小明, leaving
        // only user 3.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> find(a, "李四") == null);
        assertTrue(find(a, "王小明") != null);
    }

    @Test
    public void communitiesByDistanceWithMineMarked() {
        Activity a = open("t2", true, true);
        waitFor(() -> find(a, "西丽社区") != null);
        String shown = allText(a.findViewById(R.id.rv_community));
        // Nearest first, as traced for the fix in open(); only the user's own community c1 carries
        // 本社区.
        assertTrue(shown, shown.indexOf("粤海社区") < shown.indexOf("桃源社区 本社区") && shown.indexOf("桃源社区") < shown.indexOf("西丽社区"));
        // A limit of -1 keeps trailing empty parts, so the part count minus one is exactly the
        // number of markers.
        assertEquals(1, shown.split("本社区", -1).length - 1);
    }

    @Test
    public void communityMembersThenSwitchCommunityReloads() {
        Activity a = open("t2", true, true);
        waitFor(() -> find(a, "西丽社区") != null);
        // Tapping a community row starts its members screen rather than switching community.
        row(find(a, "西丽社区")).performClick();
        Intent in = nextStarted(a);
        assertEquals(CommunityMembersActivity.class.getName(), in.getComponent().getClassName());
        Activity m = Robolectric.buildActivity(CommunityMembersActivity.class, in).setup().get();
        // c2's members include user 5 but not user 4, who is in c1.
        waitFor(() -> screen(m).contains("赵五"));
        assertFalse(screen(m).contains("李四"));

        m.findViewById(R.id.right).performClick();
        var sel = shadowOf(m).getNextStartedActivityForResult();
        // 10008 is the request code the members screen uses to select a community.
        assertEquals(10008, sel.requestCode);
        Activity s = Robolectric.buildActivity(SelectCommunityActivity.class, sel.intent).setup().get();
        waitFor(() -> find(s, "桃源社区") != null);
        row(find(s, "桃源社区")).performClick();
        s.findViewById(R.id.iv_select_btn).performClick();
        // Feeding the selection back reloads the members screen for c1, replacing user 5 with user
        // 4.
        shadowOf(m).receiveResult(sel.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        waitFor(() -> screen(m).contains("李四"));
        assertTrue(screen(m).contains("桃源社区 ") && !screen(m).contains("赵五"));
    }

    @Test
    public void neighboursPullToRefreshAndLoadMore() throws Exception {
        // Twelve more c1 users give the neighbour list more to load than its first page.
        addNeighbours();
        Activity a = open("t2", true, true);
        waitFor(() -> find(a, "李四") != null);
        RecyclerView rv = a.findViewById(R.id.rv_neighbor);
        var list = (MainFragmentAdapter) rv.getAdapter();
        // Index 3 is user 4, renamed on the server side, so only a real refresh can show the new
        // surname.
        data.getJSONArray("users").getJSONObject(3).put("surname", "李肆");
        serve();
        SwipeRefreshLayout pull = a.findViewById(R.id.srl_refresh);
        // Each pair is action and y, at x 50: a press at y 0 dragged to 600 pulls far enough to
        // start refreshing.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
        }
        assertTrue(pull.isRefreshing());
        // Robolectric doesn't draw: end the spinner's animation as drawing would
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // Whichever child is not the list is the spinner view.
        end.invoke(pull.getChildAt(pull.getChildAt(0) == rv ? 1 : 0));
        waitFor(() -> ReflectionHelpers.<List<HomeData>>getField(list, "mData").stream().anyMatch(d -> "李肆".equals(d.getSurname())));
        assertFalse(pull.isRefreshing());
        // Scrolling to the last row loads the next page. 邻17 is the last user added, so it only
        // arrives with a later page.
        rv.scrollToPosition(list.getItemCount() - 1);
        waitFor(() -> ReflectionHelpers.<List<HomeData>>getField(list, "mData").stream().anyMatch(d -> "邻17".equals(d.getSurname())));
    }

    @Test
    public void withoutPermissionAsksThenGrantedLocationFailureSaysSoAndCloses() {
        Activity a = open("t1", false, false); // no community: only the main page asks
        // Without a location fix the granted request still ends in a failure toast and the screen
        // closes.
        grant(a);
        waitFor(a::isFinishing);
        assertEquals("定位失败，请重试！", toast());
    }

    @Test
    public void approximateLocationOnlyCountsAsGranted() {
        Activity a = open("t1", false, false);
        var ask = shadowOf(a).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // In LOCATION's order this denies fine and grants coarse location.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{-1, 0});
        waitFor(() -> toast() != null);
        assertEquals("定位失败，请重试！", toast()); // it locates (no fix here), not "没有定位权限"
    }

    private void addNeighbours() throws Exception {
        var users = data.getJSONArray("users");
        // Users 6 to 17, surnamed 邻6 to 邻17, all in c1.
        for (int i = 6; i < 18; i++) users.add(new JSONObject().fluentPut("id", "" + i).fluentPut("surname", "邻" + i).fluentPut("community_id", "c1"));
        serve();
    }

    /** With an unknown token the list's next page fails and its footer says so; a tap, the token back, loads that page (holding name). */
    private static void failThenRetry(RecyclerView rv, String token, String name) {
        var app = RuntimeEnvironment.getApplication();
        // t9 matches no user, so the next page request fails and the footer shows the retry text.
        SPUtils.setPrefString(app, "token", "t9");
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor(() -> find(rv, "加载失败，请点我重试") != null);
        // The token is restored before the tap so the retried page succeeds.
        SPUtils.setPrefString(app, "token", token);
        find(rv, "加载失败，请点我重试").performClick();
        // Neighbour rows carry surnames and community rows carry names, so either field is
        // accepted.
        waitFor(() -> ReflectionHelpers.<List<HomeData>>getField(rv.getAdapter(), "mData").stream().anyMatch(d -> name.equals(d.getSurname()) || name.equals(d.getName())));
    }

    @Test
    public void failedRefreshStopsSpinningAndFailedNeighbourAndCommunityPagesLoadOnTap() throws Exception {
        var cs = data.getJSONArray("communities");
        // Communities c4 to c15 lie at latitudes 23.04 to 23.15, farther from the fix as i grows,
        // so 远15 sorts last and arrives on a later page.
        for (int i = 4; i < 16; i++) cs.add(new JSONObject().fluentPut("id", "c" + i).fluentPut("name", "远" + i).fluentPut("lat", 23 + i * 0.01).fluentPut("lng", 114));
        addNeighbours();
        Activity a = open("t2", true, true);
        waitFor(() -> find(a, "李四") != null && find(a, "西丽社区") != null);
        SwipeRefreshLayout pull = a.findViewById(R.id.srl_refresh);
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", "t9");
        // The spinner is turned on and the listener called directly from the mListener field,
        // skipping the drag gesture.
        pull.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        // A refresh that fails under t9 must still stop the spinner.
        waitFor(() -> !pull.isRefreshing());
        failThenRetry(a.findViewById(R.id.rv_neighbor), "t2", "邻17");
        failThenRetry(a.findViewById(R.id.rv_community), "t2", "远15");
    }

    @Test
    public void membersWithoutPageDataShowRetryAFailedPageAndSwitchCommunity() throws Exception {
        addNeighbours();
        // The intent carries only a title and a community id, with no page data.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CommunityMembersActivity.class).putExtra("title", "桃源社区").putExtra("id", "c1");
        Activity m = Robolectric.buildActivity(CommunityMembersActivity.class, in).setup().get();
        waitFor(() -> screen(m).contains("李四"));
        // The members screen retries with t1, the token it had before the failure.
        failThenRetry(m.findViewById(R.id.rv_neighbor), "t1", "邻17");
        m.findViewById(R.id.right).performClick();
        assertEquals(10008, shadowOf(m).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void recreatedHoldsOneMainFragmentAndARemovedTouchListenerHearsNothing() {
        // After recreate() the activity must hold exactly one fragment, not one per creation.
        CommunityServiceMainActivity a = Robolectric.buildActivity(CommunityServiceMainActivity.class).setup().recreate().get();
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
        int[] heard = {0};
        CommunityServiceMainActivity.FragmentTouchListener l = ev -> heard[0]++;
        a.registerFragmentListener(l);
        a.unRegisterFragmentTouchListener(l);
        // The listener was removed before this touch, so its count must stay 0.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(0, heard[0]);
    }
}
