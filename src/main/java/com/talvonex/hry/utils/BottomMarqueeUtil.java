/*
 * Runs a ticker near the bottom of the page. The constructor builds a small rounded bar in the
 * red-packet icon's parent, or in the root, and at once requests BOTTOM_MARQUEE. A successful
 * reply is parsed into BottomMarquee items and handed to the FinishListener. startAnimation then
 * shows the items one at a time: each slides up, stays for SHOW_TIME and slides down. After the
 * last item it hides the bar and requests again, and a successful reply goes back to the listener.
 * Every step first checks that the activity is alive and that the bar exists.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.orhanobut.logger.Logger;
import com.talvonex.hry.enty.BottomMarquee;
import com.talvonex.hry.network.MQuery;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 底部跑马灯：向后台取动态（BOTTOM_MARQUEE），取到后交给 FinishListener；
 * startAnimation 在页面底部一条一条滑入、停留、滑出地显示，全部显示完再取一次新的
 */
public class BottomMarqueeUtil implements NetAccess.NetAccessListener {
    /**
     * Milliseconds each item stays fully visible between sliding in and sliding out.
     */
    private static final long SHOW_TIME = 2500;
    /**
     * Milliseconds for each slide. One item takes 400 + 2500 + 400 = 3300 ms before the next one
     * starts.
     */
    private static final long SLIDE_TIME = 400;

    private final Activity mActivity;
    private final View mRoot;
    /**
     * Bound to the main looper, so the delayed steps run on the UI thread that owns the views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LinearLayout mMarqueeView;
    private ImageView mIvHead;
    private TextView mTvContent;
    private FinishListener mFinishListener;

    public interface FinishListener {
        /**
         * 取到新的一组动态（第一次取到、以及每轮显示完后）
         */
        void finish(List<BottomMarquee> newDataList);
    }

    /**
     * @param root          页面的根布局
     * @param redPacket     页面底部的红包图标，跑马灯显示在它所在的布局里
     * @param showRedPacket 是否显示红包图标
     */
    public BottomMarqueeUtil(Activity activity, View root, ImageView redPacket, boolean showRedPacket) {
        mActivity = activity;
        mRoot = root;
        if (redPacket != null) {
            redPacket.setVisibility(showRedPacket ? View.VISIBLE : View.GONE);
        }
        // The bar goes into the red packet's ViewGroup parent if there is one, otherwise into the
        // root when it is a ViewGroup. Otherwise it gets null, no bar is built, and every later
        // step stops at isGone.
        createMarqueeView(redPacket != null && redPacket.getParent() instanceof ViewGroup
                ? (ViewGroup) redPacket.getParent() : root instanceof ViewGroup ? (ViewGroup) root : null);
        // The request starts inside the constructor, so the listener only hears replies that
        // arrive after setFinishListener has been called.
        getData();
    }

    public void setFinishListener(FinishListener listener) {
        mFinishListener = listener;
    }

    private void createMarqueeView(ViewGroup parent) {
        if (parent == null || mActivity == null) {
            return;
        }
        float density = mActivity.getResources().getDisplayMetrics().density;
        mMarqueeView = new LinearLayout(mActivity);
        mMarqueeView.setOrientation(LinearLayout.HORIZONTAL);
        mMarqueeView.setGravity(Gravity.CENTER_VERTICAL);
        // Sizes are dp times density. At density 3 the padding is 18 px, which gives 9 px top and
        // bottom and 36 px on the right.
        int pad = (int) (6 * density);
        mMarqueeView.setPadding(pad, pad / 2, pad * 2, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(15 * density);
        mMarqueeView.setBackground(bg);
        mMarqueeView.setVisibility(View.GONE);

        mIvHead = new ImageView(mActivity);
        mIvHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int head = (int) (20 * density);
        LinearLayout.LayoutParams headLp = new LinearLayout.LayoutParams(head, head);
        headLp.rightMargin = pad;
        mMarqueeView.addView(mIvHead, headLp);

        mTvContent = new TextView(mActivity);
        mTvContent.setTextColor(Color.WHITE);
        mTvContent.setTextSize(12);
        mTvContent.setSingleLine(true);
        mTvContent.setEllipsize(TextUtils.TruncateAt.END);
        mMarqueeView.addView(mTvContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int margin = (int) (15 * density);
        // In a FrameLayout the bar is pinned to the bottom left with a 70 dp right margin. Other
        // parents get plain margin params and place the bar by their own rules.
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
            lp.leftMargin = margin;
            lp.rightMargin = (int) (70 * density);
            lp.bottomMargin = margin;
            parent.addView(mMarqueeView, lp);
        } else {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = margin;
            lp.bottomMargin = margin;
            parent.addView(mMarqueeView, lp);
        }
    }

    private boolean isGone() {
        // Shared guard. It stops parsing and every animation step when the activity is finishing
        // or the bar was never built.
        return mActivity == null || mActivity.isFinishing() || mMarqueeView == null;
    }

    private void getData() {
        if (mRoot == null || mActivity == null) {
            return;
        }
        new MQuery(mRoot).request().setFlag("marquee").setParams2(new HashMap<String, String>())
                .byPost(Urls.BOTTOM_MARQUEE, this);
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        if (!isSuccess || isGone()) {
            return;
        }
        try {
            JSONObject object = JSON.parseObject(result);
            if (!"1".equals(object.getString("success"))) { //没有动态时不打扰用户
                return;
            }
            List<BottomMarquee> list = JSON.parseArray(object.getString("data"), BottomMarquee.class);
            // A null "data" array becomes an empty list, so the listener never receives null from
            // this path.
            if (list == null) list = new ArrayList<>();
            if (mFinishListener != null) mFinishListener.finish(list);
        } catch (Exception e) {
            // Parse errors are only logged, and the listener is not called for that reply.
            Logger.wtf(TryCatchExceptionString.getException(e));
        }
    }

    /**
     * 依次显示一组动态，显示完后重新获取
     */
    public void startAnimation(List<BottomMarquee> list) {
        // Null or empty lists are ignored, so no new request is made from here.
        if (isGone() || list == null || list.isEmpty()) {
            return;
        }
        show(list, 0);
    }

    private void show(final List<BottomMarquee> list, final int index) {
        if (isGone()) {
            return;
        }
        // Past the last item: hide the bar and fetch the next batch, which comes back through
        // onAccessComplete and the listener.
        if (index >= list.size()) {
            mMarqueeView.setVisibility(View.GONE);
            getData();
            return;
        }
        BottomMarquee item = list.get(index);
        mTvContent.setText(item.getStr());
        // Items without an image hide the head view, so the text starts at the left edge of the
        // bar.
        if (TextUtils.isEmpty(item.getImg())) {
            mIvHead.setVisibility(View.GONE);
        } else {
            mIvHead.setVisibility(View.VISIBLE);
            ImageUtils.setImage(mActivity, item.getImg(), mIvHead);
        }
        mMarqueeView.setVisibility(View.VISIBLE);
        // Slides up 40 dp into place. When that slide stops, a delayed task waits SHOW_TIME,
        // slides back down 40 dp, and then moves on to index + 1.
        ViewAnimator.animate(mMarqueeView).dp().translationY(40, 0).duration(SLIDE_TIME)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again after the delay, because the activity may have
                                // started finishing during the 2.5 s wait.
                                if (isGone()) {
                                    return;
                                }
                                ViewAnimator.animate(mMarqueeView).dp().translationY(0, 40).duration(SLIDE_TIME)
                                        .onStop(new AnimationListener.Stop() {
                                            @Override
                                            public void onStop() {
                                                show(list, index + 1);
                                            }
                                        }).start();
                            }
                        }, SHOW_TIME);
                    }
                }).start();
    }
}
