package com.example.chinaunicomwjx.utils;

import android.content.Context;
import android.widget.Toast;

public class UtilsToast {

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/** Shown when the account has no child to open a screen for. */
	public static void showTips(Context context) {
		showShortToast(context, "无您孩子的信息");
	}
}
