package com.example.chinaunicomwjx.adapter;

import android.content.Context;

import com.example.chinaunicomwjx.model.Notice;

import java.util.List;

/** The teacher's sent notices; its type tells this list apart from the image grid. */
public class NoticePostListAdapter extends NoticeListAdapter {

	public NoticePostListAdapter(Context context, int resource, List<Notice> list) {
		super(context, resource, list);
	}
}
