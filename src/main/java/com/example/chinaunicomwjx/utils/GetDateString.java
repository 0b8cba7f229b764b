package com.example.chinaunicomwjx.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class GetDateString {

	/** "2016-05-03 08:30:00" -> "2016-05-03"; text that is not a date comes back unchanged. */
	public static String getDateString(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return format.format(format.parse(time));
		} catch (ParseException e) {
			return time;
		}
	}
}
