/*
 * Lays children out in rows from left to right and starts a new row when the next child plus the
 * horizontal spacing would pass the inner width. onMeasure and onLayout apply the same wrap rule,
 * skipping GONE children and counting margins. onMeasure sizes the group to its widest row and the
 * rows' total height, and onLayout places each child inside its margins. Spacing is 10dp in both
 * directions, and children need MarginLayoutParams, which the generate methods supply.
 */
package com.talvonex.hry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局：子View从左到右排列，一行放不下时换到下一行（热搜词、搜索历史）
 */
public class WrapViewGroup extends ViewGroup {
    private int mHorizontalSpacing;//同一行子View的间距
    private int mVerticalSpacing;//行间距

    public WrapViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 10dp is rounded to pixels: at density 2.75, 27.5 + 0.5 gives 28.
        mHorizontalSpacing = (int) (10 * density + 0.5f);
        mVerticalSpacing = (int) (10 * density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, every child stays on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0, lineHeight = 0;
        int usedWidth = 0, totalHeight = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children measure against the group's own specs minus padding and margins, so a child
            // may be as wide as the whole inner width.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The first child of a row never wraps, even when it is wider than the row. Example:
            // inner width 300, spacing 28, row at 200: a 90-wide child would need 318 and starts a
            // new row, while a 70-wide one fits at 298.
            if (!lineEmpty && lineWidth + mHorizontalSpacing + childWidth > maxLineWidth) {
                //换行
                usedWidth = Math.max(usedWidth, lineWidth);
                // Spacing goes only between rows, so the last row adds none.
                totalHeight += lineHeight + mVerticalSpacing;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += (lineEmpty ? 0 : mHorizontalSpacing) + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            lineEmpty = false;
        }
        if (!lineEmpty) {
            usedWidth = Math.max(usedWidth, lineWidth);
            totalHeight += lineHeight;
        }
        // EXACTLY keeps the given width. Otherwise the width is the widest row plus padding,
        // capped at the given size under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) width = Math.min(width, widthSize);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Applies the same rule as onMeasure, with x already including the left padding, so rows
        // break where they were measured.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (!lineEmpty && x + mHorizontalSpacing + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalSpacing;
                lineHeight = 0;
                lineEmpty = true;
            }
            if (!lineEmpty) x += mHorizontalSpacing;
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineEmpty = false;
        }
    }

    /**
     * onMeasure and onLayout cast every child's params to MarginLayoutParams, so default, XML and
     * converted params all use that class.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    /**
     * Rejecting other params makes addView convert them through
     * generateLayoutParams(LayoutParams), which keeps the margins when present.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
