/*
 * Compares now with the stop, start and sign-up deadline times in that order, so an ended activity
 * wins over a running one. An unparsable time counts as 0, the epoch.
 */
package com.example.chinaunicomwjx.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** Button state of an activity: 0 ended, 1 open for sign-up, 2 signed up (can cancel), 3 running. */
public class CheckActivityStateUtils {

	public static int getActivityState(String startTime, String stopTime, String deadline, String now,
			Boolean isRegistered) {
		long current = toMillis(now);
		if (current > toMillis(stopTime)) {
			return 0;
		}
		if (current >= toMillis(startTime)) {
			return 3;
		}
		if (isRegistered) {
			return 2;
		}
		// Example: start 10:00, deadline 09:00, now 09:30, not registered. Now is before stop and
		// start but past the deadline, so the result is 0.
		return current <= toMillis(deadline) ? 1 : 0;
	}

	private static long toMillis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
