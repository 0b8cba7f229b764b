/*
 * Full-width bottom popup inflated from the role-choice layout. It is focusable and slides in with
 * the shared popup animation style.
 */
package com.example.chinaunicomwjx.custom;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.chinaunicomwjx.R;

/** Bottom sheet listing the roles; its buttons call the activity's onParentClick, onTeacherClick, onPrincipalClick and onCancelClick. */
public class ChooseRolePopupWindow extends PopupWindow {
    public ChooseRolePopupWindow(Activity context) {
        super(LayoutInflater.from(context).inflate(R.layout.choose_role_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setAnimationStyle(R.style.popupWindowAnimation);
        // The transparent background, together with outside touch, lets a tap outside the sheet
        // close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }
}
