// Stand-in for com.android.sdklibrary's MyActivityManager (a library no registry serves): the Activity the base
// activities last resumed, held by a WeakReference.
package com.android.sdklibrary.presenter.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class MyActivityManager {
    private static final MyActivityManager INSTANCE = new MyActivityManager();
    private WeakReference<Activity> current;

    private MyActivityManager() {
    }

    public static MyActivityManager getActivityManager() {
        return INSTANCE;
    }

    public Activity currentActivity() {
        return current != null ? current.get() : null;
    }

    public void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
