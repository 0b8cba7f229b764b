/*
 * Binds GroupFriends to rows of name, portrait and an optional member count, with the mode fixed
 * at construction deciding whether the count is shown. Rows are recycled, so the count view's
 * visibility is set explicitly on every bind.
 */
package com.example.chinaunicomwjx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.model.GroupFriends;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Group rows: portrait and name. Mode 0 lists groups to chat in; mode 1 lists groups whose friend
 * list opens, so it also shows the member count.
 */
public class ChatSelectClassAdapter extends ArrayAdapter<GroupFriends> {
	private int resource;
	/**
	 * Any value other than 1 hides the count, so 0 and any other mode look the same.
	 */
	private int mode;

	public ChatSelectClassAdapter(Context context, int resource, List<GroupFriends> groups, int mode) {
		super(context, resource, groups);
		this.resource = resource;
		this.mode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		GroupFriends group = getItem(position);
		((TextView) convertView.findViewById(R.id.chat_select_class_name)).setText(group.getGroupname());
		TextView count = (TextView) convertView.findViewById(R.id.chat_select_class_count);
		if (mode == 1) {
			count.setVisibility(View.VISIBLE);
			// The count is the size of the group's friend list plus a unit suffix, e.g. 12 friends
			// shows "12人"; getFriends() must be non-null in mode 1.
			count.setText(group.getFriends().size() + "人");
		} else {
			count.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(group.getPortrait(),
				(ImageView) convertView.findViewById(R.id.chat_select_class_portrait));
		return convertView;
	}
}
