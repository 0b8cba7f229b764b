package com.example.chinaunicomwjx.utils;

import android.content.Context;
import android.os.Environment;

public class UtilsFile {

	/** Folder that downloaded installation packages are saved in. */
	public static String getAppDownloadDir(Context context) {
		return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
	}
}
