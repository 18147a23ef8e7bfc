package com.talvonex.hry.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.talvonex.hry.JobTest;
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.enty.HomeData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

/** The request path: MQuery.request() through Volley to the backend stand-in and back, and NetResult's branches. */
public class NetAccessTest extends JobTest {

    @Override
    protected String data() {
        return "{\"users\":[{\"id\":\"1\",\"token\":\"t1\"}],"
                + "\"home_modules\":[{\"type\":\"2\",\"jiange\":\"0\",\"list\":[{\"img\":\"a.png\",\"SkipUIIdentifier\":\"pub_search\",\"jsonInfo\":{\"type\":\"1\"}}]}]}";
    }

    public static class HostActivity extends BaseActivity implements NetAccess.NetAccessListener {
        String flag;
        String result;
        VolleyError error;
        boolean success;

        @Override
        public void createActivity(Bundle savedInstanceState) {
            TextView title = new TextView(this);
            title.setId(1);
            LinearLayout root = new LinearLayout(this);
            root.addView(title);
            setContentView(root);
        }

        @Override
        public void initData() {
        }

        @Override
        public void initView() {
            mQuery.id(1).text("标题").textColor("F5F5F5");
        }

        String title() {
            return mQuery.id(1).getText();
        }

        void post(String url, String flag) {
            mQuery.request().setFlag(flag).showDialog(true).setParams2(new HashMap<String, String>()).byPost(url, this);
        }

        @Override
        public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
            this.flag = flag;
            this.result = result;
            this.error = error;
            success = NetResult.isSuccess(this, isSuccess, result, error);
        }
    }

    private HostActivity post(String url, String flag) {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertEquals("标题", activity.title());
        activity.post(url, flag);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> activity.flag != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    @Test
    public void answerComesBackWithItsFlag() {
        HostActivity activity = post(Urls.HOME, "home");
        assertEquals("home", activity.flag);
        assertTrue(activity.success);
        List<HomeData> modules = JSON.parseArray(JSON.parseObject(activity.result).getString("data"), HomeData.class);
        assertEquals(2, modules.get(0).getItemType());
        HomeData entry = modules.get(0).getList().get(0);
        assertEquals("pub_search", entry.getSkipUIIdentifier());
        assertEquals("1", entry.getJsonInfo().getString("type"));
        assertNull(toast());
    }

    @Test
    public void failureShowsItsMessage() {
        HostActivity activity = post(Urls.ROOT + "NO_SUCH_ACT", "x");
        assertFalse(activity.success);
        assertEquals("未知接口", toast().trim());
    }

    @Test
    public void networkErrorShowsNetworkMessage() {
        HostActivity activity = post("http://127.0.0.1:1/?mod=appapi&act=HOME", "x");
        assertFalse(activity.success);
        assertTrue(activity.error != null);
        assertEquals("网络异常，请稍后重试", toast().trim());
    }
}
