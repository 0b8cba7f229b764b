/*
 * Formats a Date as zero-padded 24-hour "yyyy-MM-dd HH:mm:ss" text in the default time zone.
 */
package com.example.chinaunicomwjx.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilTime {

	public static String formatTimeToyyyymmddhhmmss(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
