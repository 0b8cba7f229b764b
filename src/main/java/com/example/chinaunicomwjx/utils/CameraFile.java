package com.example.chinaunicomwjx.utils;

/** A new file path in the app's photo folder. */
public class CameraFile {

	public static String getPath() {
		return "/sdcard/myImage/" + System.currentTimeMillis() + ".jpg";
	}
}
