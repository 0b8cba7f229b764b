/*
 * Yes/no alert with the given message. The confirm button passes this dialog to the listener's
 * onOk; the cancel button has no handler of its own, so it only closes the dialog.
 */
package com.example.chinaunicomwjx.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.example.chinaunicomwjx.interfaces.OnOkCommonDialogListener;

/** Confirmation dialog showing a message; OK is reported to the listener with this dialog. */
public class CommonDialog extends AlertDialog {
    public CommonDialog(Context context, String message, final OnOkCommonDialogListener listener) {
        super(context);
        setMessage(message);
        // The listener must be non-null, since it is called without a check when confirm is
        // pressed.
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onOk(CommonDialog.this);
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }
}
