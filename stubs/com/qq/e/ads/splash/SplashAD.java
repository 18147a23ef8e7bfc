// Stand-in for the Tencent GDT ad SDK (com.qq.e), a service that can't be had. No ad is ever served:
// fetchAndShowIn reports onNoAD (posted on the main looper, as the SDK answers after its fetch).
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    /** GDT's code for "no ad to show". */
    private static final int NO_AD = 5004;

    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup adContainer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onNoAD(new AdError(NO_AD, "没有广告（广告服务不可用）"));
            }
        });
    }
}
