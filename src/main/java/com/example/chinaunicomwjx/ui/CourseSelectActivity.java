/*
 * Shows a list of courses from MyApp and returns the tapped course's id and name to the caller
 * with result code 2. A getOpenAllCourse value of 0 selects only the teacher's own courses, and
 * any other value selects the full list. If the chosen list is null, onCreate returns before any
 * adapter is set and the screen stays empty.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseSelectActivity extends BaseActivity{
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	/**
	 * Each map holds "id" and "name" for one row; the item click indexes it by list position.
	 */
	ArrayList<HashMap<String, String>> arrayList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.course_select);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		titleTextView.setText("选择课程");
		
		MyApp weijiaxiaoperation = (MyApp) getApplication();
		
		arrayList = new ArrayList<HashMap<String, String>>();
		JSONArray courselist = null;
		if(weijiaxiaoperation.getOpenAllCourse()==0)//0,只打开带课程
		{
			if(weijiaxiaoperation.getMyCourseList()==null) 
				return;
			courselist = weijiaxiaoperation.getMyCourseList();
		}
		else
		{
			if(weijiaxiaoperation.getCourseList()==null) 
				return;
			courselist = weijiaxiaoperation.getCourseList();
		}
		// An entry lacking "id" or "name" is skipped through the catch, so positions in arrayList
		// still line up with the rows shown.
		for (int i = 0; i < courselist.length(); i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			try {
				JSONObject jsonobject = courselist.getJSONObject(i);
				item.put("id", jsonobject.getString("id"));
				item.put("name", jsonobject.getString("name"));
				arrayList.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		ListView lv = (ListView) findViewById(R.id.select_course);
		// Only the "name" value is shown, bound to the class_name view of each row.
		SimpleAdapter arrayadapter = new SimpleAdapter(this, arrayList,
				R.layout.list_class_select, new String[] { "name" },
				new int[] { R.id.class_name });
		lv.setAdapter(arrayadapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setResult hands this intent back to whichever activity started this one for a
				// result; the class set on it does not route it.
				Intent intent = new Intent(CourseSelectActivity.this,HomeworkPostActivity.class);
				intent.putExtra("courseid", arrayList.get(position).get("id"));
				intent.putExtra("coursename", arrayList.get(position).get("name"));
				setResult(2, intent);
				finish();
			}
		});
	}
	@OnClick(value = { R.id.back_btn })
	public void onBackClick(View v) {
		finish();
	}
}
