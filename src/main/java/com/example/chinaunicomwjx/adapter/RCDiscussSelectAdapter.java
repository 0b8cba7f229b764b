/*
 * Shows friends with name, portrait and a checkbox for choosing discussion members. Checked state
 * lives in the caller's map by position. The constructor resets it to false for every friend, and
 * the adapter only reads it, so whatever handles clicks must update hs and redraw.
 */
package com.example.chinaunicomwjx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.model.Friend;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/** Friends to pick for a discussion; hs holds each position's checked state, all unchecked at first. */
public class RCDiscussSelectAdapter extends ArrayAdapter<Friend> {
	private int resource;
	private HashMap<Integer, Boolean> hs;

	public RCDiscussSelectAdapter(Context context, int resource, ArrayList<Friend> friends,
			HashMap<Integer, Boolean> hs) {
		super(context, resource, friends);
		this.resource = resource;
		this.hs = hs;
		// Overwrites entries for positions 0 to size-1; keys at or beyond size are left as they
		// are.
		for (int i = 0; i < friends.size(); i++) {
			hs.put(i, false);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		Friend friend = getItem(position);
		((TextView) convertView.findViewById(R.id.select_list_name)).setText(friend.getfName());
		ImageLoader.getInstance().displayImage(friend.getPortrait(),
				(ImageView) convertView.findViewById(R.id.select_list_portrait));
		((CheckBox) convertView.findViewById(R.id.select_list_checkbox)).setChecked(hs.get(position));
		return convertView;
	}
}
