package com.example.chinaunicomwjx.custom;

import android.app.ProgressDialog;
import android.content.Context;

/** Modal dialog with a spinner and a message. */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setCancelable(false);
    }
}
