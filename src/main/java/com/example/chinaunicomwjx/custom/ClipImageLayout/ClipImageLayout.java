/*
 * Lays a zoomable image, loaded from the file at Globals.HEAD_IMG_URL, under a dimmed overlay with
 * a clear square window, and crops the image to that window on request. The square's side is the
 * smaller view dimension minus 20 dp on each side. dispatchDraw and clip place the square by the
 * same arithmetic, so the crop matches what the user sees.
 */
package com.example.chinaunicomwjx.custom.ClipImageLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.ZoomImageView;

/** Shows the picture at Globals.HEAD_IMG_URL, zoomable, under a square frame; clip() returns the framed part. */
public class ClipImageLayout extends FrameLayout {
    private final ZoomImageView imageView;
    private final Paint paint = new Paint();
    private final int padding;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Margin of 20 dp in pixels, e.g. 60 at density 3.
        padding = (int) (20 * getResources().getDisplayMetrics().density);
        imageView = new ZoomImageView(context);
        imageView.setImageBitmap(BitmapFactory.decodeFile(Globals.HEAD_IMG_URL));
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        paint.setStrokeWidth(2);
    }

    private int side() {
        return Math.min(getWidth(), getHeight()) - 2 * padding;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // For example, 1080x1920 at density 3 gives side 960, left 60 and top 480.
        int left = (getWidth() - side()) / 2, top = (getHeight() - side()) / 2;
        int right = left + side(), bottom = top + side();
        // Dims the four bands around the square on top of the already drawn image, then outlines
        // the square in white.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawRect(0, 0, getWidth(), top, paint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(right, top, getWidth(), bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    public Bitmap clip() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Draws only the image, without the overlay, into a full-size bitmap, then cuts out the
        // same square the overlay frames.
        imageView.draw(new Canvas(bitmap));
        return Bitmap.createBitmap(bitmap, (getWidth() - side()) / 2, (getHeight() - side()) / 2, side(), side());
    }
}
