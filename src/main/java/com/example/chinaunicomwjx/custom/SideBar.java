/*
 * Draws a column of 27 index labels, the letters and a hash sign, each in an equal slice of the
 * view height, and turns a vertical touch into the label under the finger. A newly touched label
 * goes to the listener and to the optional TextView, and is drawn highlighted. Lifting or
 * cancelling clears the choice, the tint and the TextView.
 */
package com.example.chinaunicomwjx.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** Vertical A-Z and # index; touching a letter reports it and shows it in the given TextView. */
public class SideBar extends View {
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted label, or -1 when none is touched.
     */
    private int choose = -1;
    private TextView textView;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? 0xFF4D91F7 : 0xFF666666);
            // Centres each label in its slice: the baseline is the slice middle minus half of
            // ascent plus descent, where ascent is negative.
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Resetting to -1 lets the next touch on the same letter be reported again.
            choose = -1;
            setBackgroundColor(0);
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else {
            setBackgroundColor(0x22000000);
            // Maps the height fraction to a slice, e.g. y 100 in a 540 px view gives 100/540*27 =
            // 5, the label F.
            int i = (int) (event.getY() / getHeight() * LETTERS.length);
            // Reports only when the slice changes, so dragging within one letter sends it once;
            // indexes past either end are ignored.
            if (i != choose && i >= 0 && i < LETTERS.length) {
                choose = i;
                if (listener != null) {
                    listener.onTouchingLetterChanged(LETTERS[i]);
                }
                if (textView != null) {
                    textView.setText(LETTERS[i]);
                    textView.setVisibility(View.VISIBLE);
                }
            }
        }
        invalidate();
        return true;
    }
}
