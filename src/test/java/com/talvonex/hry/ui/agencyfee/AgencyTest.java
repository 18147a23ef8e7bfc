/*
 * Drives the agency-fee page, the team tree, the tutorial lists and the circle class page against
 * backend data that the tests edit and reload with serve(). The users form a small tree: 2 and 3
 * under 1, and 4 under 2. Switching the stored token between t1, t2 and the unknown t9 picks the
 * user or forces failed requests. row() waits until a RecyclerView has bound a position before the
 * test clicks inside it.
 */
package com.talvonex.hry.ui.agencyfee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.talvonex.hry.JobTest;
import com.talvonex.hry.R;
import com.talvonex.hry.ui.BeginnerTutorialClassActivity;
import com.talvonex.hry.ui.WebActivity;
import com.talvonex.hry.ui.blockcoin.v2.BlockChainMyTeamActivity;
import com.talvonex.hry.ui.circle2.NewCircleChildThirdActivity;
import com.talvonex.hry.ui.circle2.NewCircleChildThirdFragment;
import com.talvonex.hry.ui.connections.v2.ConnectionsDataDetailsActivity;
import com.talvonex.hry.ui.connections.v2.ConnectionsHomeActivity;
import com.talvonex.hry.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AgencyTest extends JobTest {
    /**
     * Generates 11 tutorials in cid 1 and 3 in cid 3, leaving cid 2 empty, then cuts the trailing
     * comma before inserting them. User 1's agent_status "apply" and user 2's "fail" select the
     * button text and pop.
     */
    @Override
    protected String data() {
        StringBuilder tutorials = new StringBuilder();
        for (int i = 1; i <= 11; i++) tutorials.append(tutorial("1", "教程" + i)).append(',');
        for (int i = 1; i <= 3; i++) tutorials.append(tutorial("3", "入门" + i)).append(',');
        return """
                {"users": [
                  {"id": "1", "token": "t1", "nickname": "海哥", "agent_status": "apply", "lv_str": "V2", "task_price": "5"},
                  {"id": "2", "token": "t2", "nickname": "阿明", "agent_status": "fail", "parent_id": "1", "task_price": "2.5"},
                  {"id": "3", "nickname": "阿芳", "parent_id": "1", "task_price": "1"},
                  {"id": "4", "nickname": "小虎", "parent_id": "2"}],
                 "agency_fee": {"common": {"title": "代理费", "tj_list": [{"type": "zt", "str": "直推"}, {"type": "team", "str": "团队"}],
                     "condition": [{"type": "zt", "str": "直推满5人", "total_progress": "5"}]},
                   "status": {"apply": {"btn_font": "申请代理"}, "in_check": {"btn_font": "审核中"},
                     "fail": {"btn_font": "重新申请", "reapply_box": {"title": "申请未通过", "content": "请重新申请"}}}},
                 "block_team": {"title": "我的团队"},
                 "tutorials": [%s],
                 "circle_classes": [{"id": "111", "pid": "11", "name": "女装"}, {"id": "112", "pid": "11", "name": "男装"},
                   {"id": "121", "pid": "12", "name": "鞋子"}],
                 "goods": [{"cid": "1", "two_cid": "11", "three_cid": "111", "name": "连衣裙"},
                   {"cid": "1", "two_cid": "12", "three_cid": "121", "name": "跑鞋"}]}
                """.formatted(tutorials.substring(0, tutorials.length() - 1));
    }

    /**
     * share_title equals the name, share_content is "学会" plus the name, and the url ends with the
     * name. The share assertion rebuilds all three from this.
     */
    private static String tutorial(String cid, String name) {
        return "{\"cid\": \"" + cid + "\", \"name\": \"" + name + "\", \"font_color\": \"333333\", \"is_show_share\": \"1\","
                + " \"share_title\": \"" + name + "\", \"share_content\": \"学会" + name + "\", \"url\": \"https://h.example/" + name + "\"}";
    }

    /**
     * A view holder exists only once the position has been laid out, so the wait covers loading.
     * The holder is looked up again for the return.
     */
    private static View row(Activity a, int rv, int i) {
        waitFor(() -> ((RecyclerView) a.findViewById(rv)).findViewHolderForAdapterPosition(i) != null);
        return ((RecyclerView) a.findViewById(rv)).findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void applyMovesStatusAndRowsShowProgress() {
        AgencyFeeMainActivity a = Robolectric.buildActivity(AgencyFeeMainActivity.class).setup().get();
        waitFor(() -> screen(a).contains("申请代理"));
        // "2 直推" counts users 2 and 3, whose parent_id is 1. "3 团队" adds user 4 under user 2.
        assertTrue(screen(a), screen(a).contains("2 直推") && screen(a).contains("3 团队"));
        // The zt row opens the detail page carrying its type and title; the team row opens
        // ConnectionsHomeActivity.
        row(a, R.id.rv_extension, 0).findViewById(R.id.ll_all).performClick();
        Intent zt = nextStarted(a);
        assertEquals(ConnectionsDataDetailsActivity.class.getName(), zt.getComponent().getClassName());
        assertEquals("zt 直推", zt.getStringExtra("data_type") + " " + zt.getStringExtra("title"));
        row(a, R.id.rv_extension, 1).findViewById(R.id.ll_all).performClick();
        assertEquals(ConnectionsHomeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // The condition row reads 2 of total_progress 5, from the two direct members, and the bar
        // holds the same numbers.
        View row = row(a, R.id.rv_extension_order, 0);
        assertTrue(allText(row), allText(row).contains("直推满5人 2/5"));
        ProgressBar bar = row.findViewById(R.id.rb_order);
        assertEquals(2, bar.getProgress());
        assertEquals(5, bar.getMax());

        // The first tap applies and moves the status to in_check. A second tap while in check only
        // toasts and sends nothing.
        a.findViewById(R.id.ll_bottom).performClick();
        waitFor(() -> screen(a).contains("审核中"));
        assertEquals("申请成功，请耐心等待审核", toast().trim());
        a.findViewById(R.id.ll_bottom).performClick();
        assertEquals("正在申请中，请耐心等待哦~", toast().trim());
    }

    /** The shape a row's progress bar draws for a layer (background or progress). */
    private static GradientDrawable shape(View row, int layer) {
        // The progress layer is wrapped in a ClipDrawable, so it is unwrapped to reach the
        // GradientDrawable.
        Drawable d = ((LayerDrawable) ((ProgressBar) row.findViewById(R.id.rb_order)).getProgressDrawable()).findDrawableByLayerId(layer);
        return (GradientDrawable) (d instanceof ClipDrawable ? ((ClipDrawable) d).getDrawable() : d);
    }

    @Test
    public void progressRowsDrawTheirOwnColors() throws Exception {
        // Appends a second condition whose colors are given without a '#', checking that rows
        // parse "00FF00" as green and "0000FF" as blue.
        data.getJSONObject("agency_fee").getJSONObject("common").getJSONArray("condition").add(JSON.parseObject(
                "{\"type\": \"team\", \"str\": \"团队满9人\", \"total_progress\": \"9\", \"progress_color\": \"00FF00\", \"progress_color2\": \"0000FF\"}"));
        serve();
        AgencyFeeMainActivity a = Robolectric.buildActivity(AgencyFeeMainActivity.class).setup().get();
        View first = row(a, R.id.rv_extension_order, 0), second = row(a, R.id.rv_extension_order, 1);
        assertEquals(Color.BLACK, shape(first, android.R.id.background).getColor().getDefaultColor()); // none given
        assertEquals(Color.GREEN, shape(second, android.R.id.background).getColor().getDefaultColor());
        assertEquals(Color.BLUE, shape(second, android.R.id.progress).getColor().getDefaultColor());
        // The progress shape's corner radius is expected to be 10.
        assertEquals(10f, shape(second, android.R.id.progress).getCornerRadius(), 0);
    }

    @Test
    public void failPopAppliesAgain() {
        // Token t2 selects user 2, whose "fail" status shows the reapply button and its
        // reapply_box pop.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", "t2");
        AgencyFeeMainActivity a = Robolectric.buildActivity(AgencyFeeMainActivity.class).setup().get();
        waitFor(() -> screen(a).contains("重新申请"));
        a.findViewById(R.id.ll_bottom).performClick();
        View pop = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> allText(pop).contains("申请未通过 请重新申请"));
        // Applying from the pop moves user 2 to in_check as well.
        pop.findViewById(R.id.iv_btn_apply).performClick();
        waitFor(() -> screen(a).contains("审核中"));
    }

    @Test
    public void bottomTapWithoutPageAndEmptyExtensionList() throws Exception {
        // t9 matches no user, so loading toasts "请先登录". The bottom tap that follows must cope with
        // no status having been loaded.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", "t9");
        AgencyFeeMainActivity a = Robolectric.buildActivity(AgencyFeeMainActivity.class).setup().get();
        waitFor(() -> "请先登录".equals(toast()));
        a.findViewById(R.id.ll_bottom).performClick(); // no status yet

        // An empty tj_list must still leave the condition rows and the apply button on screen.
        data.getJSONObject("agency_fee").getJSONObject("common").put("tj_list", JSON.parseArray("[]"));
        serve();
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", "t1");
        AgencyFeeMainActivity b = Robolectric.buildActivity(AgencyFeeMainActivity.class).setup().get();
        waitFor(() -> screen(b).contains("直推满5人") && screen(b).contains("申请代理"));
    }

    @Test
    public void teamDrillsDownToMembersTeam() {
        BlockChainMyTeamActivity a = Robolectric.buildActivity(BlockChainMyTeamActivity.class).setup().get();
        waitFor(() -> screen(a).contains("阿芳"));
        // 5 is user 1's task_price, and 3.5 equals 2.5 + 1, the task_price of user 1's direct
        // members.
        assertTrue(screen(a), screen(a).contains("海哥 V2 5") && screen(a).contains("3.5") && screen(a).contains("阿明"));
        // Tapping user 2's row reopens the page with id "2". That page lists 小虎 below 阿明 and
        // leaves out 阿芳.
        row(a, R.id.rv_team, 0).findViewById(R.id.rl_all).performClick();
        Intent next = nextStarted(a);
        assertEquals("2", next.getStringExtra("id"));
        BlockChainMyTeamActivity b = Robolectric.buildActivity(BlockChainMyTeamActivity.class, next).setup().get();
        waitFor(() -> screen(b).contains("小虎"));
        assertTrue(screen(b), screen(b).contains("阿明") && !screen(b).contains("阿芳"));

        // User 4 has no members, so the empty-state text appears.
        BlockChainMyTeamActivity c = Robolectric.buildActivity(BlockChainMyTeamActivity.class,
                new Intent().putExtra("id", "4")).setup().get();
        waitFor(() -> screen(c).contains("还没有团队成员哦~"));
    }

    @Test
    public void teamPageThatFailedLoadsOnRetry() throws Exception {
        // Adds users 5 to 14 under user 1, for 12 direct members. The first page shows 10 of them.
        for (int i = 5; i <= 14; i++) data.getJSONArray("users").add(JSON.parseObject("{\"id\": \"" + i + "\", \"nickname\": \"成员" + i + "\", \"parent_id\": \"1\"}"));
        serve();
        BlockChainMyTeamActivity a = Robolectric.buildActivity(BlockChainMyTeamActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_team);
        waitFor(() -> rv.getAdapter().getItemCount() == 11); // 10 + the load-more footer
        // With t9 the page-2 request fails and the footer shows the retry text. Restoring t1
        // before clicking the footer lets the retry load the last 2 members, for 12 plus the
        // footer.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", "t9");
        rv.scrollToPosition(10);
        waitFor(() -> screen(a).contains("加载失败，请点我重试"));
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "token", "t1");
        row(a, R.id.rv_team, 10).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 13);
        rv.scrollToPosition(11);
        waitFor(() -> screen(a).contains("成员13") && screen(a).contains("成员14"));
    }

    private static Activity tutorials(String id) {
        return Robolectric.buildActivity(BeginnerTutorialClassActivity.class, new Intent().putExtra("id", id)).setup().get();
    }

    /**
     * cid 1 fills a page of 10, so scrolling loads the 11th tutorial. cid 3 returns 3 with no
     * footer, since the page is not full, and cid 2 shows the empty text.
     */
    @Test
    public void tutorialsLoadMoreOnlyWhenPageIsFullAndShare() {
        Activity full = tutorials("1");
        RecyclerView rv = full.findViewById(R.id.rv_tutorial);
        waitFor(() -> rv.getAdapter().getItemCount() == 11); // 10 + the load-more footer
        rv.scrollToPosition(10);
        waitFor(() -> screen(full).contains("教程11"));

        Activity part = tutorials("3");
        RecyclerView rv3 = part.findViewById(R.id.rv_tutorial);
        waitFor(() -> screen(part).contains("入门3"));
        assertEquals(3, rv3.getAdapter().getItemCount());
        Activity none = tutorials("2");
        waitFor(() -> screen(none).contains("暂无数据"));

        row(part, R.id.rv_tutorial, 0).findViewById(R.id.ll_tutorial).performClick(); // through JumpMethod
        Intent web = nextStarted(part);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h.example/入门1", web.getStringExtra("url"));
        // The share icon opens a popup. Its friend item leads to a chooser whose text joins
        // share_title, share_content and url with newlines.
        row(part, R.id.rv_tutorial, 1).findViewById(R.id.iv_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_share_wechat_friend).performClick();
        Intent chooser = nextStarted(part);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("入门2\n学会入门2\nhttps://h.example/入门2", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tutorialsLoadMoreFailureRetriesThatPage() throws Exception {
        Activity full = tutorials("1");
        RecyclerView rv = full.findViewById(R.id.rv_tutorial);
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        // put returns the previous list, kept so the data can be restored. A string in its place
        // makes the page-2 request fail.
        Object all = data.put("tutorials", "坏"); // the backend fails on page 2
        serve();
        rv.scrollToPosition(10);
        waitFor(() -> screen(full).contains("加载失败，请点我重试"));
        data.put("tutorials", all);
        serve();
        // Clicking the footer at position 10 requests the same page again, now against the
        // restored data.
        row(full, R.id.rv_tutorial, 10).performClick();
        waitFor(() -> screen(full).contains("教程11"));
    }

    private static FragmentActivity circle(String twoCid) {
        return Robolectric.buildActivity(NewCircleChildThirdActivity.class,
                new Intent().putExtra("cid", "1").putExtra("two_cid", twoCid)).setup().get();
    }

    @Test
    public void circleTabsForSeveralClassesSingleListForOne() throws Exception {
        // two_cid 11 has two third-level classes, 111 and 112, so the tab strip shows and the
        // pager holds two pages.
        Activity tabs = circle("11");
        waitFor(() -> screen(tabs).contains("连衣裙"));
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.stl_class).getVisibility());
        assertEquals(2, ((ViewPager) tabs.findViewById(R.id.csvp_circle)).getAdapter().getCount());
        assertTrue(screen(tabs), screen(tabs).contains("女装") && screen(tabs).contains("男装"));

        // two_cid 12 has only class 121, so the tab strip is gone and the pager holds one page.
        FragmentActivity single = circle("12");
        waitFor(() -> screen(single).contains("跑鞋"));
        assertEquals(View.GONE, single.findViewById(R.id.stl_class).getVisibility());
        assertEquals(1, ((ViewPager) single.findViewById(R.id.csvp_circle)).getAdapter().getCount());

        // the host's setFlash reloads the current list
        data.getJSONArray("goods").add(JSON.parseObject("{\"cid\": \"1\", \"two_cid\": \"12\", \"three_cid\": \"121\", \"name\": \"徒步鞋\"}"));
        serve();
        ((NewCircleChildThirdFragment) single.getSupportFragmentManager().getFragments().get(0)).setFlash();
        // The item added after loading appears only through the reload that setFlash triggers.
        waitFor(() -> screen(single).contains("徒步鞋"));
    }
}
