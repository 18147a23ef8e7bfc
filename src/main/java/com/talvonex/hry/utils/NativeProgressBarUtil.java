/*
 * Gives a horizontal ProgressBar a rounded, colored two-layer drawable: a solid background and a
 * ClipDrawable foreground that the bar reveals in proportion to its progress. setProgressBar
 * builds both shapes in code. setProgress recolors shapes loaded from drawable resources, puts
 * them into a layer-list resource and also sets the maximum.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.core.content.ContextCompat;

import com.talvonex.hry.R;

public class NativeProgressBarUtil {

    /**
     * 设置圆弧ProgressBar
     *
     * @param progressBar     ProgressBar
     * @param cornerRadius    圆角
     * @param backgroundColor 背景色
     * @param progressColor   前景色
     * @param isLeftToRight   是否从左往右开始
     * @param progress        初始化进度
     */
    public static void setProgressBar(ProgressBar progressBar, float cornerRadius,
                                      @ColorInt int backgroundColor, @ColorInt int progressColor,
                                      boolean isLeftToRight, @IntRange(from = 0, to = 100) int progress) {
        //总背景,不支持点9
        GradientDrawable gdBackground = new GradientDrawable();// 创建drawable
        gdBackground.setCornerRadius(cornerRadius);
        gdBackground.setColor(backgroundColor);

        //进度
        GradientDrawable gdProgress = new GradientDrawable();// 创建drawable
        gdProgress.setCornerRadius(cornerRadius);
        gdProgress.setColor(progressColor);
        // The ClipDrawable shows only the part of its shape that matches its level, which
        // ProgressBar sets from progress over max; at progress 30 of 100, Gravity.LEFT shows the
        // left 30 percent and Gravity.RIGHT the right 30 percent.
        ClipDrawable clipDrawable = isLeftToRight ? new ClipDrawable(gdProgress, Gravity.LEFT, ClipDrawable.HORIZONTAL)
                :new ClipDrawable(gdProgress, Gravity.RIGHT, ClipDrawable.HORIZONTAL);

        //整合
        Drawable[] layers = new Drawable[2];
        layers[0] = gdBackground;
        layers[1] = clipDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        //注意要调用setId
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);

        progressBar.setProgressDrawable(layerDrawable);
        // No setMax is called, so the value is measured against whatever max the bar already has.
        progressBar.setProgress(progress);
    }

    /**
     * 设置圆弧ProgressBar
     *
     * @param cornerRadius    圆角
     * @param backgroundColor 背景色
     * @param progressColor   前景色
     * @param progress        初始化进度
     * @param max             最大进度
     */
    public static void setProgress(Activity activity,ProgressBar progressBar, float cornerRadius, @ColorInt int backgroundColor, @ColorInt int progressColor,
                                   int progress, int max) {
        // mutate gives this drawable its own state, so changing its color and radius does not
        // change other drawables loaded from the same resource; the cast requires the resource to
        // be a shape.
        GradientDrawable progressGd = (GradientDrawable) ContextCompat.getDrawable(activity, R.drawable.shape_progressbar_progress).mutate();
        progressGd.setColor(progressColor);
        progressGd.setCornerRadius(cornerRadius);

        GradientDrawable bgGd = (GradientDrawable) ContextCompat.getDrawable(activity, R.drawable.shape_progressbar_bg).mutate();
        bgGd.setColor(backgroundColor);
        bgGd.setCornerRadius(cornerRadius);

        // The resource must be a layer-list with layers carrying the background and progress ids,
        // otherwise the replacements below have no layer to target.
        LayerDrawable layer = (LayerDrawable) ContextCompat.getDrawable(activity, R.drawable.layer_list_progress_drawable);
        layer.setDrawableByLayerId(android.R.id.background, bgGd);
        layer.setDrawableByLayerId(android.R.id.progress, new ClipDrawable(progressGd, Gravity.LEFT, ClipDrawable.HORIZONTAL));

        progressBar.setProgressDrawable(layer);
        // Max is set before progress because setProgress clamps to the current max: with max 200
        // and progress 150, the reverse order against a default max of 100 would store 100.
        progressBar.setMax(max);
        progressBar.setProgress(progress);
    }
}
