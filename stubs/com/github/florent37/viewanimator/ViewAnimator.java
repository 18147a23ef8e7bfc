// Stand-in for ViewAnimator (com.github.florent37.viewanimator.ViewAnimator), which no registry serves:
// animate(view)[.dp()].translationY(values...).onStop(...).duration(ms).start() runs a real ObjectAnimator
// on the view's translationY (values in dp after dp()) and calls onStop when it ends.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimator {
    private final View view;
    private boolean inDp;
    private float[] translationY;
    private long duration = 3000;
    private AnimationListener.Stop stopListener;

    private ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    public ViewAnimator dp() {
        inDp = true;
        return this;
    }

    public ViewAnimator translationY(float... y) {
        translationY = y.clone();
        if (inDp) {
            float density = view.getResources().getDisplayMetrics().density;
            for (int i = 0; i < translationY.length; i++) translationY[i] *= density;
        }
        return this;
    }

    public ViewAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator onStop(AnimationListener.Stop listener) {
        stopListener = listener;
        return this;
    }

    public ViewAnimator start() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, translationY == null ? new float[]{view.getTranslationY()} : translationY);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) stopListener.onStop();
            }
        });
        animator.start();
        return this;
    }
}
