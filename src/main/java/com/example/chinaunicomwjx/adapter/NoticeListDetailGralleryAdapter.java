/*
 * Feeds a Gallery with image views for a list of URLs, building square views in code rather than
 * from a layout and reusing them when they are recycled.
 */
package com.example.chinaunicomwjx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Thumbnails of a notice's images for a Gallery, loaded from their URLs. */
public class NoticeListDetailGralleryAdapter extends BaseAdapter {
	private List<String> urls;
	private Context context;

	public NoticeListDetailGralleryAdapter(List<String> urls, Context context) {
		this.urls = urls;
		this.context = context;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public String getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			// Converts 120 dp to pixels, e.g. density 2.0 gives a 240 px square; CENTER_CROP fills
			// that square and trims the overflow.
			int size = (int) (120 * context.getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new Gallery.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The image is loaded again on each bind, so a recycled view switches to this position's
		// URL.
		ImageLoader.getInstance().displayImage(urls.get(position), iv);
		return iv;
	}
}
