/*
 * Single-method callback that receives the CommonDialog instance it is invoked for.
 */
package com.example.chinaunicomwjx.interfaces;

import com.example.chinaunicomwjx.custom.CommonDialog;

public interface OnOkCommonDialogListener
{
    void onOk(CommonDialog dialog);
}
