/*
 * Builds a non-cancelable loading dialog with the given message and shows it before returning it,
 * so callers only need to dismiss it.
 */
package com.example.chinaunicomwjx.custom;

import android.app.Dialog;
import android.content.Context;

/** Factory for the app's loading dialogs. */
public class DIYAlertDialogs {
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new LoadingDialog(context, msg);
        dialog.show();
        return dialog;
    }
}
