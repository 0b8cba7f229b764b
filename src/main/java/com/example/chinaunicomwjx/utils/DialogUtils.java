package com.example.chinaunicomwjx.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {

	/** Shows a modal spinner; the caller dismisses it. */
	public static Dialog showLoadingDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
