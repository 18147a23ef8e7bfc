/*
 * Covers the two failure paths of NetAccess as reported through NetResult. A backend reply for an
 * unknown act toasts its msg, and a request to a port with no listener yields a VolleyError and
 * the network-error toast.
 */
package com.talvonex.hry.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.talvonex.hry.JobTest;
import com.talvonex.hry.dao.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

/** The error paths every job rests on: a failure envelope shows its msg, no answer shows the network error. */
public class NetAccessTest extends JobTest {

    @Override
    protected String data() {
        return "{\"users\":[{\"id\":\"1\",\"token\":\"t1\"}]}";
    }

    /**
     * Host activity with empty lifecycle hooks. onAccessComplete records the flag, the error, and
     * NetResult's verdict.
     */
    public static class HostActivity extends BaseActivity implements NetAccess.NetAccessListener {
        String flag;
        VolleyError error;
        boolean success;

        @Override
        public void createActivity(Bundle savedInstanceState) {
        }

        @Override
        public void initData() {
        }

        @Override
        public void initView() {
        }

        @Override
        public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
            this.flag = flag;
            this.error = error;
            // NetResult.isSuccess both decides success and shows the toast that the tests read.
            success = NetResult.isSuccess(this, isSuccess, result, error);
        }
    }

    /**
     * Posts with flag "x" and empty params, using the flag as the signal that the callback has
     * run.
     */
    private HostActivity post(String url) {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        new NetAccess(activity).setFlag("x").setParams2(new HashMap<String, String>()).byPost(url, activity);
        waitFor(() -> activity.flag != null);
        return activity;
    }

    @Test
    public void failureShowsItsMessage() {
        HostActivity activity = post(Urls.ROOT + "NO_SUCH_ACT");
        assertFalse(activity.success);
        assertEquals("未知接口", toast().trim());
    }

    @Test
    public void networkErrorShowsNetworkMessage() {
        // Nothing listens on port 1 of localhost, so the request fails without any answer.
        HostActivity activity = post("http://127.0.0.1:1/?mod=appapi&act=HOME");
        assertFalse(activity.success);
        assertTrue(activity.error != null);
        assertEquals("网络异常，请稍后重试", toast().trim());
    }
}
