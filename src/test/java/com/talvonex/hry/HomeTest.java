/*
 * Drives MainActivity under Robolectric against the data() fixture and checks where taps on home
 * modules lead, by reading the next intent the activity started. The fixture gives one user and
 * four modules, which land at adapter positions 0 to 3. These are a banner with background (23), a
 * picture module (6), a quick-entry module (21) of nine entries, and a module (3) with a single
 * entry. The last test checks that SplashAdvActivity handles Back itself. waitFor, screen,
 * nextStarted, toast and allText are inherited through JobTest.
 */
package com.talvonex.hry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvonex.hry.ui.SplashAdvActivity;
import com.talvonex.hry.ui.WebActivity;
import com.talvonex.hry.ui.integralmall.IntegralMakeOverActivity;
import com.talvonex.hry.ui.withdrawal.WithdrawalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Home: the modules the backend configures, each entry going through JumpMethod; the splash eats Back. */
public class HomeTest extends JobTest {
    @Override
    protected String data() {
        // The nine type-21 entries fill one page of eight plus a second page holding only 第二页. The
        // third picture has an empty SkipUIIdentifier and a url. pub_nope is an identifier that
        // opens no screen.
        return """
                {"users": [{"id": "1", "token": "t1", "nickname": "u1"}],
                 "home_modules": [
                  {"type": "23", "jiange": "0", "list": [
                    {"name": "b1", "img": "", "SkipUIIdentifier": "pub_withdrawal"},
                    {"name": "b2", "img": "", "url": "http://127.0.0.1/b2"}]},
                  {"type": "6", "jiange": "0", "list": [
                    {"name": "p1", "img": "", "SkipUIIdentifier": "pub_withdrawal"},
                    {"name": "p2", "img": "", "SkipUIIdentifier": "pub_search"},
                    {"name": "帮助中心", "img": "", "SkipUIIdentifier": "", "url": "http://127.0.0.1/help"},
                    {"name": "p4", "img": "", "SkipUIIdentifier": "pub_withdrawal"}]},
                  {"type": "21", "jiange": "0", "list": [
                    {"name": "额度转让", "img": "", "SkipUIIdentifier": "pub_integral_make_over", "jsonInfo": {"type": "quota"}},
                    {"name": "未知入口", "img": "", "SkipUIIdentifier": "pub_nope"},
                    {"name": "e3", "img": ""}, {"name": "e4", "img": ""}, {"name": "e5", "img": ""},
                    {"name": "e6", "img": ""}, {"name": "e7", "img": ""}, {"name": "e8", "img": ""},
                    {"name": "第二页", "img": ""}]},
                  {"type": "3", "jiange": "0", "list": [{"name": "一页", "img": ""}]}
                 ]}""";
    }

    /**
     * Assumes the RecyclerView has laid out that position; otherwise the view holder is null and
     * this throws.
     */
    private static View module(MainActivity main, int position) {
        RecyclerView rv = main.findViewById(R.id.rv_home);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search for a TextView whose text equals name. Returns that TextView's parent,
     * which is the clickable cell, or null when nothing matches.
     */
    private static View entry(View v, String name) {
        if (v instanceof TextView && name.equals(((TextView) v).getText().toString())) return (View) v.getParent();
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = entry(((ViewGroup) v).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until 额度转让 is on screen, the sign that the modules have been built.
        waitFor(() -> screen(main).contains("额度转让"));
        return main;
    }

    @Test
    public void tapsGoThroughJumpMethod() {
        MainActivity main = home();
        // a quick entry opens the screen it names, with the extra its jsonInfo holds
        entry(main.getWindow().getDecorView(), "额度转让").performClick();
        // The "type" extra comes from the entry's jsonInfo, which holds {"type": "quota"}.
        Intent intent = nextStarted(main);
        assertEquals(IntegralMakeOverActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("quota", intent.getStringExtra("type"));

        // the three-picture module shows three of its four; the url picture opens WebActivity with the url
        RecyclerView pictures = module(main, 1).findViewById(R.id.rv_adv_pic);
        // The fixture has four pictures and only three are shown, so p4 is left out.
        assertEquals(3, pictures.getAdapter().getItemCount());
        // The third shown picture is 帮助中心, whose empty identifier and url lead to WebActivity.
        pictures.getChildAt(2).findViewById(R.id.iv_adv_pic).performClick();
        intent = nextStarted(main);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/help", intent.getStringExtra("url"));

        // the banner with background (23) opens the entry the top background shows
        ViewPager banner = (ViewPager) ((ViewGroup) module(main, 0).findViewById(R.id.banner)).getChildAt(0);
        banner.getChildAt(0).performClick();
        assertEquals(WithdrawalActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // After moving to item 1, a click on the pager's first child is expected to open b2's url.
        banner.setCurrentItem(1);
        banner.getChildAt(0).performClick();
        assertEquals("http://127.0.0.1/b2", nextStarted(main).getStringExtra("url"));

        // an unknown identifier opens nothing and says so
        entry(main.getWindow().getDecorView(), "未知入口").performClick();
        assertNull(nextStarted(main));
        assertEquals("暂未开放", toast().trim());
    }

    @Test
    public void quickEntryDotsFollowThePages() {
        MainActivity main = home();
        View twoPages = module(main, 2);
        // Nine entries at eight per page make two pages and two dots. The grids hold 8 and 1
        // entries, the counts HomeGridAdapter.getCount gives for pages 0 and 1.
        assertEquals(2, ((ViewPager) twoPages.findViewById(R.id.viewpager)).getAdapter().getCount());
        ViewGroup dots = twoPages.findViewById(R.id.ll_dot);
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(2, dots.getChildCount());
        assertEquals(8, ((GridView) entry(twoPages, "额度转让").getParent()).getCount());
        assertEquals(1, ((GridView) entry(twoPages, "第二页").getParent()).getCount());

        View onePage = module(main, 3);
        // A single page hides the dots.
        assertEquals(View.GONE, onePage.findViewById(R.id.ll_dot).getVisibility());
        assertTrue(allText(onePage).contains("一页"));
    }

    @Test
    public void splashEatsTheBackKey() {
        SplashAdvActivity splash = Robolectric.buildActivity(SplashAdvActivity.class).setup().get();
        boolean[] back = {false};
        // The callback records whether Back reached the dispatcher.
        splash.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                back[0] = true;
            }
        });
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back down and up were both dispatched to the splash, yet the callback never ran, so the
        // splash consumed the key.
        assertFalse(back[0]);
    }
}
