package com.example.chinaunicomwjx.utils;

public class StringUtils {

	/** An 11-digit mainland mobile number starting with 1. */
	public static boolean isCorrectPhoneNumber(String number) {
		return number.matches("1\\d{10}");
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
