/*
 * Binds attendance records to list rows showing name, in-time and out-time, and lets a teacher
 * check students in one at a time or in bulk. Rows without an in-time show either a per-row
 * check-in button or, after setCheckBoxVisible(true), a checkbox; the two never show together.
 * Checkbox state lives in the caller-supplied cBox map keyed by position, which the caller reads
 * back. A single check-in reaches the listener as a one-element id list.
 */
package com.example.chinaunicomwjx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.model.Attendance;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Today's attendance rows. Students without an in-time get a check-in button, or a checkbox in
 * multi-select mode whose state is kept in cBox by position.
 */
public class AttendanceAdapter extends ArrayAdapter<Attendance> {
	/**
	 * Receives the ids of students to check in; the per-row button always passes a list of exactly
	 * one id.
	 */
	public interface OnPostAttendanceListExcuteListener {
		void onExcute(List<String> list);
	}

	private int resource;
	/**
	 * Shared with the owning screen and maps position to checked flag; getView fills in false for
	 * any position not yet present.
	 */
	private HashMap<Integer, Boolean> cBox;
	private OnPostAttendanceListExcuteListener listener;
	/**
	 * Chooses checkboxes (bulk selection) over per-row check-in buttons; setCheckBoxVisible does
	 * not call notifyDataSetChanged, so the change shows only when rows are next rebound.
	 */
	private boolean checkBoxVisible = false;

	public AttendanceAdapter(Context context, int resource, List<Attendance> list,
			HashMap<Integer, Boolean> cBox, String teacherId, OnPostAttendanceListExcuteListener listener) {
		super(context, resource, list);
		this.resource = resource;
		this.cBox = cBox;
		this.listener = listener;
	}

	public void setCheckBoxVisible(boolean visible) {
		checkBoxVisible = visible;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The activity reads cBox for every position, so each row gets an entry.
		for (int i = 0; i < getCount(); i++) {
			if (!cBox.containsKey(i)) {
				cBox.put(i, false);
			}
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		final Attendance item = getItem(position);
		// A null or empty in-time marks a student not yet checked in; only such rows get a
		// checkbox or button, and their in-time label shows a placeholder instead of a time.
		boolean notIn = TextUtils.isEmpty(item.getInTime());
		((TextView) convertView.findViewById(R.id.attendance_item_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.attendance_item_in_time))
				.setText("入校：" + (notIn ? "未签到" : item.getInTime()));
		((TextView) convertView.findViewById(R.id.attendance_item_out_time))
				.setText("离校：" + (TextUtils.isEmpty(item.getOutTime()) ? "--" : item.getOutTime()));

		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.attendance_item_checkbox);
		checkBox.setVisibility(checkBoxVisible && notIn ? View.VISIBLE : View.GONE);
		// Reset from cBox on every bind because convertView may be a recycled row still showing
		// another position's state; unboxing relies on the fill loop having added this position.
		checkBox.setChecked(cBox.get(position));
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new listener is set on each bind, so position here is always the row's current
				// position, not the one a recycled row had before.
				cBox.put(position, checkBox.isChecked());
			}
		});

		View checkin = convertView.findViewById(R.id.attendance_item_checkin);
		checkin.setVisibility(!checkBoxVisible && notIn ? View.VISIBLE : View.GONE);
		checkin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Arrays.asList gives a fixed-size list, so the listener cannot add to or remove
				// from it.
				listener.onExcute(Arrays.asList(item.getId()));
			}
		});
		return convertView;
	}
}
