/*
 * Starts a new location client on each call. On its first result, the client is stopped and
 * destroyed before the result is passed to the caller's listener.
 */
package com.talvonex.hry.ui.shop;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.Utils;

/**
 * 定位：定位一次，停止并销毁定位客户端，把结果交给监听
 */
public class LocationUtil {

    public static void getDistance(final AMapLocationListener listener) {
        // Built on the application context, so no activity is held while waiting for a fix.
        final AMapLocationClient client = new AMapLocationClient(Utils.getApp());
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                client.stopLocation();
                client.onDestroy();
                listener.onLocationChanged(location);
            }
        });
        client.startLocation();
    }
}
