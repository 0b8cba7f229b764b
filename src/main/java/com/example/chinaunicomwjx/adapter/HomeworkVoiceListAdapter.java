/*
 * Lists recorded clips by their length, read from each map's "duration" entry and shown in whole
 * seconds followed by a double quote.
 */
package com.example.chinaunicomwjx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;

import java.util.HashMap;
import java.util.List;

/** Recorded clips of a homework: the trumpet icon and the length ("duration" in ms) in seconds. */
public class HomeworkVoiceListAdapter extends ArrayAdapter<HashMap<String, String>> {
	private int resource;

	public HomeworkVoiceListAdapter(Context context, int resource, List<HashMap<String, String>> list) {
		super(context, resource, list);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		// Integer division truncates, e.g. "4750" ms becomes 4 and shows 4"; a missing or
		// non-numeric duration makes parseLong throw.
		long ms = Long.parseLong(getItem(position).get("duration"));
		((TextView) convertView.findViewById(R.id.voice_item_duration)).setText(ms / 1000 + "\"");
		return convertView;
	}
}
