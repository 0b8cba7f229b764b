/*
 * Shows each added picture as one grid cell, taking the Bitmap stored under the "imageView" key of
 * that item's map.
 */
package com.example.chinaunicomwjx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

/** Grid of the pictures added to a homework; each cell shows the bitmap under "imageView". */
public class HomeworkPostAddImgAdapter extends ArrayAdapter<Map<String, Bitmap>> {
	private int resource;

	public HomeworkPostAddImgAdapter(Context context, int resource, List<Map<String, Bitmap>> list) {
		super(context, resource, list);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout's root must be an ImageView, since the row itself is cast to one; a map
			// without the key leaves the cell with no image.
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		((ImageView) convertView).setImageBitmap(getItem(position).get("imageView"));
		return convertView;
	}
}
