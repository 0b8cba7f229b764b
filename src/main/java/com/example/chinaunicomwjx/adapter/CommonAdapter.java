/*
 * Provides the shared row plumbing for simple lists: for each row it fetches or creates a
 * ViewHolder, then hands it and the item to the subclass's convert method to fill in. Items are
 * read straight from the supplied list, so the caller changes that list and then calls
 * notifyDataSetChanged.
 */
package com.example.chinaunicomwjx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** List adapter over one row layout; subclasses bind each item in convert. */
public abstract class CommonAdapter<T> extends BaseAdapter {
	private final Context context;
	private final List<T> items;
	private final int layoutId;

	public CommonAdapter(Context context, List<T> items, int layoutId) {
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, so ids do not stay stable across inserts or removals.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing convertView lets ViewHolder reuse the recycled row and its cached views instead
		// of inflating a new one.
		ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * Called on every bind, recycled or new, so implementations must set every view they use.
	 */
	public abstract void convert(ViewHolder helper, T item);
}
