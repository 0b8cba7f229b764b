/*
 * Renders a timetable where each list row is one lesson: the layout's first child shows the lesson
 * number, and maxWeek equal-width cells added in code show that lesson's course for each day.
 * Lesson n is stored under key n in hs, so list position p reads key p + 1.
 */
package com.example.chinaunicomwjx.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;

import java.util.HashMap;
import java.util.List;

/** Timetable rows: lesson number, then one course cell per weekday (lessons are keyed from 1). */
public class NewSyllabusAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Keys must run from 1 to size without gaps, because getCount uses the map size and getItem
	 * looks up position + 1.
	 */
	private HashMap<Integer, List<String>> hs;
	/**
	 * Number of day columns; every course list must hold at least this many entries.
	 */
	private int maxWeek;

	public NewSyllabusAdapter(Context context, HashMap<Integer, List<String>> hs, int maxWeek) {
		this.context = context;
		this.hs = hs;
		this.maxWeek = maxWeek;
	}

	@Override
	public int getCount() {
		return hs.size();
	}

	@Override
	public List<String> getItem(int position) {
		return hs.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.new_syllabus_item, parent, false);
			// Cells are added only when a row is first inflated, so a recycled row already has
			// them; each takes weight 1 with zero base width, so they share the width equally.
			for (int i = 0; i < maxWeek; i++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(2, 16, 2, 16);
				row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		((TextView) row.getChildAt(0)).setText(String.valueOf(position + 1));
		List<String> courses = getItem(position);
		// Child 0 is the lesson number, so day i goes to child i + 1; e.g. with maxWeek 5, courses
		// 0 to 4 fill children 1 to 5.
		for (int i = 0; i < maxWeek; i++) {
			((TextView) row.getChildAt(i + 1)).setText(courses.get(i));
		}
		return row;
	}
}
