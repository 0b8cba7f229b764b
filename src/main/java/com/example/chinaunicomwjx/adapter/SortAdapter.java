/*
 * Lists SortModel contacts already ordered by their sort letters, showing a letter header only on
 * the first contact of each letter and a head image with a default fallback. The header test calls
 * getPositionForSection, which scans from the start, so binding a row costs time in proportion to
 * its position. updateListView swaps in a new list and redraws.
 */
package com.example.chinaunicomwjx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.model.SortModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Contacts sorted by pinyin initial; the first contact of each letter shows the letter above it. */
public class SortAdapter extends BaseAdapter {
	/**
	 * One shared option set: an empty or failed image URL shows the default head icon instead of a
	 * blank view.
	 */
	private static final DisplayImageOptions HEAD_OPTIONS = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.mipmap.defult_headicon).showImageOnFail(R.mipmap.defult_headicon).build();
	private Context context;
	private List<SortModel> list;

	public SortAdapter(Context context, List<SortModel> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the reference rather than copying, so the new list must already be sorted for the
	 * headers to group correctly.
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SortModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** First position whose letter is the given char, or -1. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			// Compares the first char with the int section by code, e.g. 'B' matches 66;
			// getSortLetters() must be non-empty.
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sort_adapter_item, parent, false);
		}
		SortModel item = list.get(position);
		TextView letter = (TextView) convertView.findViewById(R.id.sort_adapter_item_letter);
		// The header shows only when this row is the earliest with its letter; e.g. for A, B, B
		// the second B row hides it.
		if (position == getPositionForSection(item.getSortLetters().charAt(0))) {
			letter.setVisibility(View.VISIBLE);
			letter.setText(item.getSortLetters());
		} else {
			letter.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.sort_adapter_item_name)).setText(item.getName());
		ImageLoader.getInstance().displayImage(item.getHeadImgUrl(),
				(ImageView) convertView.findViewById(R.id.sort_adapter_item_headimg), HEAD_OPTIONS);
		return convertView;
	}
}
