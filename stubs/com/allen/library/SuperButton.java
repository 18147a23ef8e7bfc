// Stand-in for SuperTextView's SuperButton (com.allen.library.SuperButton), which no registry serves:
// a button whose chained shape setters (solid colour, corner radii in dp) take effect as a
// GradientDrawable background when setUseShape() is called.
package com.allen.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class SuperButton extends AppCompatButton {
    private int solidColor = 0x00000000;
    private float cornersRadius;
    private float topLeft, topRight;

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperButton setShapeSolidColor(int color) {
        solidColor = color;
        return this;
    }

    public SuperButton setShapeCornersRadius(float radiusDp) {
        cornersRadius = dp(radiusDp);
        return this;
    }

    public SuperButton setShapeCornersTopLeftRadius(float radiusDp) {
        topLeft = dp(radiusDp);
        return this;
    }

    public SuperButton setShapeCornersTopRightRadius(float radiusDp) {
        topRight = dp(radiusDp);
        return this;
    }

    /** Applies the shape settings as the background. */
    public void setUseShape() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(solidColor);
        if (topLeft != 0 || topRight != 0) {
            shape.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, 0, 0, 0, 0});
        } else {
            shape.setCornerRadius(cornersRadius);
        }
        setBackground(shape);
    }

    private float dp(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}
