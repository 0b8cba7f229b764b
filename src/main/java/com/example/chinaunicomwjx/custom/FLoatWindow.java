/*
 * Puts a small text label over other apps through the WindowManager, showing the talk title and
 * count from MyApp. The user can drag it, or tap it to open the talk URL in a viewer. Nothing is
 * added when that URL is empty or when the system refuses the overlay, and the shown flag records
 * success so later position updates are skipped otherwise. Dragging changes the layout params and
 * pushes them to the window; a release within the touch slop counts as a tap.
 */
package com.example.chinaunicomwjx.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.chinaunicomwjx.base.MyApp;

/** Draggable overlay showing the talk topic sent at login (title and count); a tap opens its page. */
public class FLoatWindow implements View.OnTouchListener {
    private final Context context;
    private final String url;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final TextView view;
    private boolean shown;
    private float downX, downY;
    private int startX, startY;

    public FLoatWindow(Context context, MyApp myApp) {
        this.context = context;
        url = myApp.getTalkUrl();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A phone-type overlay that never takes focus, so keys and input still go to the app
        // underneath.
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Starts at the left edge a third of the way down, e.g. y 640 on a 1920 px screen.
        params.y = context.getResources().getDisplayMetrics().heightPixels / 3;
        view = new TextView(context);
        view.setText(myApp.getTalkTitle() + " " + myApp.getTalkcount());
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(0xCC4D91F7);
        view.setPadding(20, 10, 20, 10);
        view.setOnTouchListener(this);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            windowManager.addView(view, params);
            shown = true;
        } catch (RuntimeException e) {
            Log.w("FLoatWindow", "overlay not allowed", e);
        }
    }

    public void updateWindowPosition() {
        if (shown) {
            windowManager.updateViewLayout(view, params);
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves with the drag, so
                // its local coordinates would shift under the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, pressed at raw x 100 with params.x 0, a move to 130 puts the window
                // at 30.
                params.x = startX + (int) (event.getRawX() - downX);
                params.y = startY + (int) (event.getRawY() - downY);
                updateWindowPosition();
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(context).getScaledTouchSlop();
                if (Math.abs(event.getRawX() - downX) < slop && Math.abs(event.getRawY() - downY) < slop) {
                    // New-task flag because the context need not be an activity.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
        }
        // Consuming every event keeps the move and up events coming to this listener.
        return true;
    }
}
