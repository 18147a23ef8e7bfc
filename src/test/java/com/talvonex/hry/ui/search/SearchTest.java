/*
 * Robolectric tests of the search screens against the JSON from data(). SearchInputActivity has a
 * category pager, hot words, an association list and a history kept in shared preferences under
 * search_history. SearchShowActivity shows keyword results paged by load more. Each test opens an
 * activity through input() or buildActivity, waits for the category fragments to fill, taps views
 * and checks the intents started and the stored history. Tests that change data call serve()
 * before the next request or screen.
 */
package com.talvonex.hry.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvonex.hry.JobTest;
import com.talvonex.hry.R;
import com.talvonex.hry.ui.WebActivity;
import com.talvonex.hry.utils.SPUtils;
import com.talvonex.hry.widget.WrapViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Search: page settings, hot words, association, history, clear, and results with load more. */
public class SearchTest extends JobTest {
    @Override
    protected String data() {
        // Three categories, with checked 1 selecting the women tab. One banner and two hot words
        // are tied to categories by cid. Two goods: 牛仔裤 in cid 1 and 连衣裙手机壳 in cid 2.
        JSONObject d = JSON.parseObject("""
                {"users":[{"id":"1","token":"t1"}],
                 "search_page":{"return_img":"","btn_img":"","input_img":"","btn_str":"搜一下","btn_strcolor":"FF5000",
                  "input_info":"搜索商品","checked":"1","cate":[
                   {"id":"","name":"全部","SkipUIIdentifier":"pub_all","color":"333333","check_color":"FF5000"},
                   {"id":"1","name":"女装","SkipUIIdentifier":"pub_women","color":"333333","check_color":"FF5000"},
                   {"id":"2","name":"数码","SkipUIIdentifier":"pub_digital","color":"333333","check_color":"FF5000"}]},
                 "search_message":{"label_img":"","info_str":"热门搜索","info_strcolor":"999999",
                  "adv_list":[{"img":"","name":"女装节","url":"https://x/a","cid":"1"}],
                  "keyword_list":[{"name":"新款手机","bjcolor":"FFEEEE","font_color":"FF0000","url":"https://x/p","cid":"2"},
                   {"name":"夏装","bjcolor":"FFEEEE","font_color":"00FF00","url":"https://x/s","cid":"1"}]},
                 "goods":[{"id":"100","name":"牛仔裤","img":"","start_price":"59","cid":"1"},
                  {"id":"101","name":"连衣裙手机壳","img":"","start_price":"9","cid":"2"}]}""");
        // Twelve more goods, 碎花连衣裙1..12, all in cid 1, so the women category holds 13 goods (pages
        // of 10 and 3) and the digital one holds a single good.
        JSONArray goods = d.getJSONArray("goods");
        for (int i = 1; i <= 12; i++) {
            goods.add(JSON.parseObject("{\"id\":\"" + i + "\",\"name\":\"碎花连衣裙" + i + "\",\"img\":\"\",\"start_price\":\"" + i + "\",\"cid\":\"1\"}"));
        }
        return d.toJSONString();
    }

    /**
     * Opens the input screen with an optional type extra. Blocks until the fragment for position
     * 2, the last category, exists and shows a ¥ price, that is, until its goods arrived. Earlier
     * tabs are checked by each test with its own waits.
     */
    private static SearchInputActivity input(String type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchInputActivity.class).putExtra("type", type);
        SearchInputActivity a = Robolectric.buildActivity(SearchInputActivity.class, i).setup().get();
        waitFor(() -> tab(a, 2) != null && allText(tab(a, 2).getView()).contains("¥"));
        return a;
    }

    /**
     * Finds a category page by the position argument its fragment carries as a string. Returns
     * null while the pager has not created it yet, which input() polls for.
     */
    private static Fragment tab(FragmentActivity a, int position) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (String.valueOf(position).equals(f.getArguments().getString("position"))) return f;
        }
        return null;
    }

    private static int current(FragmentActivity a) {
        return ((ViewPager) a.findViewById(R.id.vp_class)).getCurrentItem();
    }

    /**
     * Splits the stored history on the ",#" separator. String.split drops trailing empty strings,
     * so the stored form "a,#b,#" gives [a, b].
     */
    private static List<String> history() {
        return Arrays.asList(SPUtils.getPrefString(RuntimeEnvironment.getApplication(), "search_history", "").split(",#"));
    }

    @Test
    public void inputPageShowsSettingsTabsHotWordsAndGoods() {
        SearchInputActivity a = input(null);
        assertEquals("搜索商品", ((EditText) a.findViewById(R.id.et_input)).getHint().toString());
        assertEquals("搜一下", ((TextView) a.findViewById(R.id.tv_search_btn)).getText().toString());
        assertEquals(1, current(a)); // the checked category
        View women = tab(a, 1).getView(), digital = tab(a, 2).getView();
        // Each hot word shows only under its own category: 夏装 (cid 1) in the women tab, 新款手机 (cid
        // 2) in the digital tab.
        waitFor(() -> allText(women).contains("夏装") && allText(digital).contains("新款手机"));
        assertEquals(View.VISIBLE, women.findViewById(R.id.banner_adv).getVisibility());
        assertEquals(View.GONE, digital.findViewById(R.id.banner_adv).getVisibility());
        assertFalse(allText(women).contains("新款手机"));
        // The trailing space keeps 碎花连衣裙1 from matching 碎花连衣裙10..12. 连衣裙手机壳 has cid 2, so it stays
        // out of the women goods.
        assertTrue(allText(women).contains("碎花连衣裙1 ") && !allText(women).contains("手机壳"));
        TextView hot = ((WrapViewGroup) women.findViewById(R.id.wvg_search_hot)).getChildAt(0).findViewById(R.id.sb_hot);
        // font_color 00FF00 is applied as an opaque color, hence the FF alpha byte in the expected
        // value.
        assertEquals(0xFF00FF00, hot.getCurrentTextColor());
        hot.performClick();
        Intent web = nextStarted(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://x/s", web.getStringExtra("url"));

        // opened with a type (JumpMethod's jsonInfo type): that category is selected
        assertEquals(2, current(input("pub_digital")));
    }

    @Test
    public void associationShowsWordsOfTheCategoryAndTapSearches() {
        SearchInputActivity a = input(null);
        EditText et = a.findViewById(R.id.et_input);
        RecyclerView rv = a.findViewById(R.id.rv_search_association);
        // The twelve women goods named 碎花连衣裙 all contain 连衣, yet the list is expected to hold
        // exactly 10, with nothing from cid 2.
        et.setText("连衣");
        waitFor(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() == 10);
        String words = allText(rv);
        assertTrue(words, words.contains("碎花连衣裙1 ") && !words.contains("手机壳"));
        // Clearing the text hides the suggestions at once, so no wait is needed here.
        et.setText("");
        assertEquals(View.GONE, rv.getVisibility());

        et.setText("牛仔");
        waitFor(() -> rv.getVisibility() == View.VISIBLE && allText(rv).equals("牛仔裤 "));
        // Tapping a suggestion searches it in the selected category pub_women and puts the keyword
        // first in the stored history.
        rv.getChildAt(0).performClick();
        Intent show = nextStarted(a);
        assertEquals(SearchShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("pub_women", show.getStringExtra("type"));
        assertEquals("牛仔裤", show.getStringExtra("keyword"));
        assertEquals("牛仔裤", history().get(0));
    }

    @Test
    public void historyIsNewestFirstWithoutRepeatsAtMostTen() {
        SearchInputActivity a = input(null);
        EditText et = a.findViewById(R.id.et_input);
        View btn = a.findViewById(R.id.tv_search_btn);
        // Eleven searches, w0 through w10. History keeps at most ten entries, so w0 is dropped.
        for (int i = 0; i <= 10; i++) {
            et.setText("w" + i);
            btn.performClick();
        }
        // The padded keyword is trimmed to w3. Because w3 is already stored, it moves to the front
        // instead of repeating, giving w3, w10..w4, w2, w1.
        et.setText(" w3 ");
        btn.performClick();
        assertEquals(Arrays.asList("w3", "w10", "w9", "w8", "w7", "w6", "w5", "w4", "w2", "w1"), history());
        assertEquals("w3", nextStarted(a).getStringExtra("keyword")); // the latest
        while (nextStarted(a) != null) ;
        WrapViewGroup shown = tab(a, 1).getView().findViewById(R.id.wvg_search_history);
        TextView w3 = shown.getChildAt(0).findViewById(R.id.sb_hot);
        assertEquals("w3", w3.getText().toString());
        w3.performClick(); // a history button searches it
        Intent show = nextStarted(a);
        assertEquals(SearchShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("pub_women w3", show.getStringExtra("type") + " " + show.getStringExtra("keyword"));

        // A blank keyword starts nothing and leaves the history at ten entries.
        et.setText("   ");
        btn.performClick();
        assertNull(nextStarted(a));
        assertEquals(10, history().size());
    }

    @Test
    public void clearHistoryPopEmptiesIt() {
        // Seeds two entries so the history block is visible from the start.
        SPUtils.setPrefString(RuntimeEnvironment.getApplication(), "search_history", "a,#b,#");
        SearchInputActivity a = input(null);
        View head = tab(a, 1).getView();
        assertEquals(View.VISIBLE, head.findViewById(R.id.ll_search_second).getVisibility());
        head.findViewById(R.id.search_iv_delete).performClick();
        // The delete icon opens a confirm dialog. Its tv_clean button stores "" and hides the
        // history block.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_clean).performClick();
        assertEquals("", SPUtils.getPrefString(a, "search_history", null));
        assertEquals("成功清空搜索历史", toast().trim());
        assertEquals(View.GONE, head.findViewById(R.id.ll_search_second).getVisibility());
    }

    /** The next page of rv fails (the backend can't read its goods): the footer says so; then a tap asks again. */
    private void failThenTap(RecyclerView rv, int footer) throws Exception {
        // put returns the old goods list. A number under goods makes the next page fail, and the
        // list is put back before the retry tap.
        Object goods = data.put("goods", 1);
        serve();
        // Scrolling to the footer asks for the next page.
        rv.scrollToPosition(footer);
        waitFor(() -> allText(rv).contains("加载失败，请点我重试"));
        data.put("goods", goods);
        serve();
        rv.findViewHolderForAdapterPosition(footer).itemView.performClick();
    }

    @Test
    public void failedPageOfACategoryComesOnTapAndNoCategoriesStillSearch() throws Exception {
        SearchInputActivity a = input(null);
        RecyclerView rv = tab(a, 1).getView().findViewById(R.id.rv_goods);
        waitFor(() -> rv.getAdapter().getItemCount() == 12); // head + 10 goods + footer
        // The footer sits at adapter position 11: the head is at 0 and the goods at 1..10.
        failThenTap(rv, 11);
        waitFor(() -> rv.getAdapter().getItemCount() == 15); // page 2: 3 more

        // With an empty category list the new screen has no category to pass, so the search starts
        // with no type extra and type reads null.
        data.getJSONObject("search_page").put("cate", new JSONArray());
        serve();
        SearchInputActivity b = Robolectric.buildActivity(SearchInputActivity.class).setup().get();
        EditText et = b.findViewById(R.id.et_input);
        waitFor(() -> "搜索商品".equals(String.valueOf(et.getHint())));
        et.setText("牛仔");
        b.findViewById(R.id.tv_search_btn).performClick();
        Intent show = nextStarted(b);
        assertEquals("牛仔 null", show.getStringExtra("keyword") + " " + show.getStringExtra("type"));
    }

    @Test
    public void resultsForKeywordLoadMore() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchShowActivity.class)
                .putExtra("type", "pub_women").putExtra("keyword", " 连衣裙 ").putExtra("is_finish", "is_finish");
        SearchShowActivity a = Robolectric.buildActivity(SearchShowActivity.class, i).setup().get();
        assertEquals("连衣裙", ((TextView) a.findViewById(R.id.tv_search_word)).getText().toString());
        waitFor(() -> tab(a, 2) != null && allText(tab(a, 2).getView()).contains("连衣裙手机壳"));
        // pub_women is the category at index 1, so it is selected.
        assertEquals(1, current(a));
        RecyclerView rv = tab(a, 1).getView().findViewById(R.id.rv_search_goods);
        waitFor(() -> rv.getAdapter().getItemCount() == 11); // 10 goods + the load-more footer
        // Here the footer is at position 10, since this list has no head.
        failThenTap(rv, 10);
        // The 12 women goods matching 连衣裙 plus the footer.
        waitFor(() -> rv.getAdapter().getItemCount() == 13);
        rv.scrollToPosition(12);
        // Page 2 brings only two goods, fewer than 10, so the footer switches to no more.
        waitFor(() -> allText(rv).contains("没有更多了"));
        assertTrue(allText(rv).contains("碎花连衣裙12"));

        a.findViewById(R.id.rl_search).performClick();
        assertTrue(a.isFinishing());
        i.removeExtra("is_finish"); // opened otherwise: the search bar opens the input screen
        SearchShowActivity b = Robolectric.buildActivity(SearchShowActivity.class, i).setup().get();
        b.findViewById(R.id.rl_search).performClick();
        assertEquals(SearchInputActivity.class.getName(), nextStarted(b).getComponent().getClassName());
    }
}
