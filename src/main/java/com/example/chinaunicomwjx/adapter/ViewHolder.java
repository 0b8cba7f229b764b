/*
 * Wraps one inflated list row and caches its child views by id, so repeated binds can skip
 * findViewById. get either inflates a new row, which stores the holder as its tag, or pulls the
 * holder back from a recycled row's tag, and it records the position being bound. Each setter
 * helper looks up a view through the cache and applies one change.
 */
package com.example.chinaunicomwjx.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Caches the child views of one list row; the row keeps it as its tag while being reused. */
public class ViewHolder {
	/**
	 * Keyed by view id and filled lazily by getView.
	 */
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	private int position;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// This tag link is what lets get recover the holder when the row is recycled, so the row
		// must not be given another tag.
		convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		ViewHolder holder = convertView == null ? new ViewHolder(context, parent, layoutId)
				: (ViewHolder) convertView.getTag();
		// Set on reuse too, since a recycled holder still carries its previous row's position.
		holder.position = position;
		return holder;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		// Unchecked cast: the caller picks V, and a wrong type fails with ClassCastException at
		// the assignment, e.g. reading a TextView id as an ImageView.
		return (V) view;
	}

	public View getConvertView() {
		return convertView;
	}

	public int getPosition() {
		return position;
	}

	public void setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
	}

	public void setTextColor(int viewId, ColorStateList color) {
		TextView tv = getView(viewId);
		tv.setTextColor(color);
	}

	public void setImageResource(int viewId, int resId) {
		ImageView iv = getView(viewId);
		iv.setImageResource(resId);
	}

	public void setImageBitmap(int viewId, Bitmap bitmap) {
		ImageView iv = getView(viewId);
		iv.setImageBitmap(bitmap);
	}

	public void setImageByNetUrl(int viewId, String url) {
		ImageView iv = getView(viewId);
		ImageLoader.getInstance().displayImage(url, iv);
	}

	public void setIsChecked(int viewId, boolean checked) {
		// Works for any view implementing Checkable, such as a CheckBox.
		Checkable c = getView(viewId);
		c.setChecked(checked);
	}
}
