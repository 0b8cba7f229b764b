/*
 * Sizes an ImageView as a square whose side follows the height the parent offers.
 */
package com.example.chinaunicomwjx.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SquareHeightImageView extends ImageView {
    /**
     *
     * 使宽等于高的方形ImageView
     */
    public SquareHeightImageView(Context context) {
        super(context);
    }

    public SquareHeightImageView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // x is the width-to-height ratio. Only the size in heightMeasureSpec is read: a height of
        // 240 gives a width of round(240*1)=240. The width spec, the mode and the drawable are
        // ignored, and super.onMeasure is not called, so an UNSPECIFIED spec of size 0 yields 0 by
        // 0.
        float x = 1;
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int width = Math.round(height * x);
        setMeasuredDimension(width, height);
    }
}
