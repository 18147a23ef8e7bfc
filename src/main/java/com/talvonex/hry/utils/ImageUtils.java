/*
 * Loads remote images with Glide into an ImageView, at view size or at original size, or as a View
 * background. Each loader first calls canLoad. It returns without loading for a null or empty url,
 * a null view, or a context that is null or a finishing or destroyed activity.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide 加载网络图片
 */
public class ImageUtils {

    public static void setImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context) || imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    //按原图尺寸加载（配合 adjustViewBounds 显示整张广告图）
    public static void setImageOverride(Context context, String url, ImageView imageView) {
        if (!canLoad(context) || imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // SIZE_ORIGINAL makes Glide decode at the image's full size instead of the ImageView's
        // bounds.
        Glide.with(context).load(url).override(Target.SIZE_ORIGINAL).into(imageView);
    }

    public static void setViewBg(Context context, String url, final View view) {
        if (!canLoad(context) || view == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The no-argument CustomTarget asks for the original size, and the drawable becomes the
        // background once it is loaded.
        Glide.with(context).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public static void setViewBg(Context context, int resId, View view) {
        // A resId of 0 removes the background, as setBackgroundResource does.
        if (view != null) view.setBackgroundResource(resId);
    }

    /**
     * Glide throws when asked to load for a destroyed activity, so destroyed and finishing
     * activities are refused. Any non-Activity context, such as the application, passes.
     */
    static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
