/*
 * Sizes an ImageView as a square whose side follows the width the parent offers.
 */
package com.example.chinaunicomwjx.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SquareWidthImageView extends ImageView {
    /**
     *
     * 使高等于宽的方形ImageView
     */
    public SquareWidthImageView(Context context) {
        super(context);
    }

    public SquareWidthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // x is the height-to-width ratio. Only the size in widthMeasureSpec is used: a width of
        // 300 gives a height of round(300*1)=300. The height spec, the mode and the drawable are
        // ignored, and super.onMeasure is skipped, so a size of 0 gives 0 by 0.
        float x = 1;
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width * x);
        setMeasuredDimension(width, height);
    }
}
