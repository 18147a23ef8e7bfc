/*
 * Banner image loader that loads each path with Glide bound to the activity given at construction,
 * ignoring the context argument. It skips the load once that activity is null, finishing or
 * destroyed.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图片加载：界面已销毁时不再加载
 */
public class SafeGlideImageLoader extends ImageLoader {
    private final Activity mActivity;

    public SafeGlideImageLoader(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (!ImageUtils.canLoad(mActivity)) {
            return;
        }
        Glide.with(mActivity).load(path).into(imageView);
    }
}
