/*
 * Converts a string run by run. Each stretch of non-ASCII characters goes through an ICU
 * Han-to-Latin-to-ASCII transliterator and is then stripped of spaces and lower-cased, while ASCII
 * characters are copied one at a time.
 */
package com.example.chinaunicomwjx.utils;

import android.icu.text.Transliterator;

/** Turns Chinese text into lower-case pinyin without spaces; ASCII characters pass through. */
public class CharacterParser {

	private static CharacterParser instance;
	private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < chs.length()) {
			int j = i;
			// Characters at 128 or above are grouped, so each run is transliterated in a single
			// call.
			while (j < chs.length() && chs.charAt(j) >= 128) {
				j++;
			}
			if (j > i) {
				sb.append(transliterator.transliterate(chs.substring(i, j)).replace(" ", "").toLowerCase());
				i = j;
			} else {
				sb.append(chs.charAt(i++));
			}
		}
		return sb.toString();
	}
}
