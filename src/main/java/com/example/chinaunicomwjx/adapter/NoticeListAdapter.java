/*
 * Binds Notice items to recycled rows showing title, creation time and content. The sent-notices
 * list extends it and adds no behaviour of its own.
 */
package com.example.chinaunicomwjx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.model.Notice;

import java.util.List;

/** Notice rows: title, time and content. */
public class NoticeListAdapter extends ArrayAdapter<Notice> {
	private int resource;

	public NoticeListAdapter(Context context, int resource, List<Notice> list) {
		super(context, resource, list);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		// Every field is reset on each call, so a recycled row never keeps the previous notice's
		// text.
		Notice notice = getItem(position);
		((TextView) convertView.findViewById(R.id.notice_item_title)).setText(notice.getTitle());
		((TextView) convertView.findViewById(R.id.notice_item_time)).setText(notice.getCreate());
		((TextView) convertView.findViewById(R.id.notice_item_content)).setText(notice.getContent());
		return convertView;
	}
}
