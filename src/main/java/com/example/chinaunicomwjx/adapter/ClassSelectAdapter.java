/*
 * Backs an expandable list of grades (group rows), each holding classes (child rows) with a
 * checkbox. The selection flag lives on the Clazz objects themselves, so toggling a row changes
 * the caller's list in place. A tap flips that flag, refreshes all rows and then passes the
 * changed Clazz to the listener, which sees the new state.
 */
package com.example.chinaunicomwjx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.model.Clazz;
import com.example.chinaunicomwjx.model.GroupClazz;

import java.util.List;

/** Grades with their classes; tapping a class toggles its selection and reports it. */
public class ClassSelectAdapter extends BaseExpandableListAdapter {
	public interface OnCompleteListener {
		void onComplete(Clazz clazz);
	}

	/**
	 * Shared with the caller and read on every call, so changes to it show after
	 * notifyDataSetChanged.
	 */
	private List<GroupClazz> groups;
	private Context context;
	private OnCompleteListener listener;

	public ClassSelectAdapter(List<GroupClazz> groups, Context context, OnCompleteListener listener) {
		this.groups = groups;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getClazzs().size();
	}

	@Override
	public GroupClazz getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Clazz getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getClazzs().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so they are unique only together with the group
		// position; hasStableIds returning false tells the list not to rely on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.class_select_group_item, parent, false);
		}
		((TextView) convertView).setText(getGroup(groupPosition).getGrade());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.class_select_child_item, parent, false);
		}
		final Clazz clazz = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.class_select_child_item_name)).setText(clazz.getClazz());
		((CheckBox) convertView.findViewById(R.id.class_select_child_item_checkbox)).setChecked(clazz.getIsSelected());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flip first, then redraw, then notify, so both the list and the listener see the
				// new flag; e.g. an unselected class becomes selected and onComplete receives it
				// with getIsSelected() true.
				clazz.setIsSelected(!clazz.getIsSelected());
				notifyDataSetChanged();
				listener.onComplete(clazz);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
