/*
 * Sorts contacts into three groups by sort letter, "@" before ordinary letters before "#", and
 * orders letters within a group as plain strings.
 */
package com.example.chinaunicomwjx.utils;

import com.example.chinaunicomwjx.model.SortModel;

import java.util.Comparator;

/** Orders contacts by sort letter: "@" first, then A-Z, "#" last. */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		int r = rank(o1.getSortLetters()) - rank(o2.getSortLetters());
		// Equal ranks fall back to String order, so "B" against "A" gives 0 then a positive
		// result.
		return r != 0 ? r : o1.getSortLetters().compareTo(o2.getSortLetters());
	}

	private static int rank(String letter) {
		return "@".equals(letter) ? 0 : "#".equals(letter) ? 2 : 1;
	}
}
