/*
 * Fills a list of chat friends, reusing recycled rows and binding each Friend's name and portrait
 * URL; the shared ImageLoader instance loads the image asynchronously.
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
import com.example.chinaunicomwjx.model.Friend;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** Friend rows: portrait and name. */
public class ChatFriendsAdapter extends ArrayAdapter<Friend> {
	private int resource;

	public ChatFriendsAdapter(Context context, int resource, ArrayList<Friend> friends) {
		super(context, resource, friends);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled one is offered; every field is then rebound so
		// no stale data remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		Friend friend = getItem(position);
		((TextView) convertView.findViewById(R.id.chat_friends_item_name)).setText(friend.getfName());
		// ImageLoader needs its global configuration set before this call, or displayImage fails.
		ImageLoader.getInstance().displayImage(friend.getPortrait(),
				(ImageView) convertView.findViewById(R.id.chat_friends_item_portrait));
		return convertView;
	}
}
