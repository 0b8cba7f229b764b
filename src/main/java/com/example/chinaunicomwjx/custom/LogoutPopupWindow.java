/*
 * Bottom popup built from the logout layout, full width and animated with the popup style.
 * dismissPopWindow simply closes it.
 */
package com.example.chinaunicomwjx.custom;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.chinaunicomwjx.R;

/** Bottom sheet confirming logout; its buttons call the activity's onExitConfirmClick and onExitCancelClick. */
public class LogoutPopupWindow extends PopupWindow {
    public LogoutPopupWindow(Activity context) {
        // The fourth argument makes it focusable, so it gets touches and the back key.
        super(LayoutInflater.from(context).inflate(R.layout.logout_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setAnimationStyle(R.style.popupWindowAnimation);
        // The transparent background with outside touch enabled lets a tap outside close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void dismissPopWindow() {
        dismiss();
    }
}
