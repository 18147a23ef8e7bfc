package com.talvonex.hry.ui.shop;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.Utils;

/**
 * 定位：定位一次，把结果交给监听后停止定位
 */
public class LocationUtil {

    public static void getDistance(final AMapLocationListener listener) {
        final AMapLocationClient client = new AMapLocationClient(Utils.getApp());
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                client.stopLocation();
                listener.onLocationChanged(location);
            }
        });
        client.startLocation();
    }
}
