/*
 * Runs once when the process starts, before any screen: it hands the application context to the
 * utility library, leaves a single Android log adapter in place, and registers the native bridge
 * that Flutter pages call.
 */
package com.talvonex.hry;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.bratedex.hairuyi_flutter_comm.HairuyiFlutterCommNative;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.talvonex.hry.utils.FlutterNative;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
        //Flutter 页面调用原生能力（token、跳转、支付）
        HairuyiFlutterCommNative.getInstance().regist(new FlutterNative(this));
    }
}
