/*
 * Binds Homework entries to recycled list rows, setting four text views per row: title, content,
 * sender followed by creation time, and a prefixed deadline.
 */
package com.example.chinaunicomwjx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.model.Homework;

import java.util.ArrayList;

/** Homework rows: title, content, sender with send time, and the deadline. */
public class HomeworkListAdapter extends ArrayAdapter<Homework> {
	private int resource;

	public HomeworkListAdapter(Context context, int resource, ArrayList<Homework> list) {
		super(context, resource, list);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		// Sender and creation time are joined with two spaces into one view; a null from either
		// getter shows as the text "null".
		Homework homework = getItem(position);
		((TextView) convertView.findViewById(R.id.homework_item_title)).setText(homework.getTitle());
		((TextView) convertView.findViewById(R.id.homework_item_content)).setText(homework.getContent());
		((TextView) convertView.findViewById(R.id.homework_item_sender))
				.setText(homework.getSenduser() + "  " + homework.getCreate());
		((TextView) convertView.findViewById(R.id.homework_item_finish)).setText("截止：" + homework.getFinish());
		return convertView;
	}
}
