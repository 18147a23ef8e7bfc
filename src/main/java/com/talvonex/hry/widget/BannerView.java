/*
 * Draws a full-view, center-cropped background behind a Banner and cross-fades it as the banner
 * pages. setBanner hooks the banner's page changes so they update mPosition and mOffset and redraw
 * the view. onDraw draws the image for mPosition, then the next page's image on top, with alpha
 * growing with the scroll offset. Images come from setTotalImages, one per page. The first
 * non-null image from setImages stands in for pages that have none yet.
 */
package com.talvonex.hry.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.youth.banner.Banner;

/**
 * 首页顶部背景：画出轮播当前那一页的背景图，滑动时渐变到下一页的背景图
 */
public class BannerView extends View {
    private Bitmap[] mTotalImages;//每一页的背景图
    private Bitmap[] mImages;//全部背景图还没加载好时先用的两张
    private int mPosition;//轮播当前的位置
    private float mOffset;//滑向下一页的进度
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Rect mSrc = new Rect();
    private final Rect mDst = new Rect();

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets a page listener on the banner that tracks the scroll, and restarts from page 0 with no
     * fade.
     */
    public void setBanner(Banner banner) {
        mPosition = 0;
        mOffset = 0;
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position;
                mOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                mOffset = 0;
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        invalidate();
    }

    public void setTotalImages(Bitmap[] images) {
        mTotalImages = images;
        invalidate();
    }

    public void setImages(Bitmap[] images) {
        mImages = images;
        invalidate();
    }

    /**
     * 轮播当前显示的位置
     */
    public int getBannerPositionNow() {
        return mPosition;
    }

    /**
     * Wraps the position onto the per-page array, so with 3 images position 4 uses index 1. A
     * missing entry falls back to the first non-null fallback image, and null means there is
     * nothing to draw.
     */
    private Bitmap imageAt(int position) {
        if (mTotalImages != null && mTotalImages.length > 0) {
            Bitmap bitmap = mTotalImages[position % mTotalImages.length];
            if (bitmap != null) {
                return bitmap;
            }
        }
        if (mImages != null) {
            for (Bitmap bitmap : mImages) {
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap current = imageAt(mPosition);
        if (current == null) {
            return;
        }
        // Alpha is reset because the shared paint still holds the last fade value.
        mPaint.setAlpha(255);
        drawCrop(canvas, current);
        // An offset of 0.25 draws the next image at alpha 63 over the current one. When both pages
        // give the same bitmap, as with a single image, it is drawn only once.
        if (mOffset > 0) {
            Bitmap next = imageAt(mPosition + 1);
            if (next != null && next != current) {
                mPaint.setAlpha((int) (255 * mOffset));
                drawCrop(canvas, next);
            }
        }
    }

    //按比例铺满整个View（居中裁剪）
    private void drawCrop(Canvas canvas, Bitmap bitmap) {
        int vw = getWidth(), vh = getHeight();
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        if (vw == 0 || vh == 0 || bw == 0 || bh == 0) {
            return;
        }
        // Compares aspect ratios by cross-multiplying in long, which avoids int overflow, then
        // trims the longer side equally from both ends. Example: a 1000x1000 image in a 1080x600
        // view takes the else branch with h = 555, so source rows 222 to 777 are drawn.
        if ((long) bw * vh > (long) bh * vw) {
            int w = (int) ((long) bh * vw / vh);
            mSrc.set((bw - w) / 2, 0, (bw + w) / 2, bh);
        } else {
            int h = (int) ((long) bw * vh / vw);
            mSrc.set(0, (bh - h) / 2, bw, (bh + h) / 2);
        }
        mDst.set(0, 0, vw, vh);
        canvas.drawBitmap(bitmap, mSrc, mDst, mPaint);
    }
}
