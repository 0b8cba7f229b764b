/*
 * Draws a light grey line under each laid-out text line, then draws the text over them.
 */
package com.example.chinaunicomwjx.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView that underlines every line of its text, like a ruled page. */
public class LinedTextView extends TextView {
    private final Rect rect = new Rect();
    private final Paint paint = new Paint();

    public LinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFDDDDDD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < getLineCount(); i++) {
            // getLineBounds fills rect with the line's horizontal extent and returns its baseline;
            // the rule sits 4 px below it.
            int baseline = getLineBounds(i, rect) + 4;
            canvas.drawLine(rect.left, baseline, rect.right, baseline, paint);
        }
        super.onDraw(canvas);
    }
}
