/*
 * Lets a principal pick a class from a list grouped by grade, and returns the choice to
 * FamilySchoolPrincipalActivity. onCreate turns the principal JSON stored in MyApp into GroupClazz
 * groups via packageData and hands them to ClassSelectAdapter, which calls onComplete with the
 * chosen Clazz.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.ClassSelectAdapter;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.model.Clazz;
import com.example.chinaunicomwjx.model.GroupClazz;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrincipalSelectClassActivity extends BaseActivity implements
		ClassSelectAdapter.OnCompleteListener {

	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	private String activityName;
	private MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.class_select);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		titleTextView.setText("选择班级");
		myApp = (MyApp) getApplication();
		List<GroupClazz> list = packageData(myApp.getPrincipalData());
		activityName = getIntent().getStringExtra("activityname");
		ExpandableListView lv = (ExpandableListView) findViewById(R.id.expand_lv);
		ClassSelectAdapter adapter = new ClassSelectAdapter(list,
				PrincipalSelectClassActivity.this,
				PrincipalSelectClassActivity.this);
		lv.setAdapter(adapter);
	}

	/**
	 * Grades whose "classes" is "[]" are skipped. Classes are grouped by grade name in a HashMap,
	 * so a repeated grade name keeps only its last list. Classes inside a group are sorted by
	 * class name and groups by grade name, both as plain strings, so "10" sorts before "9". On a
	 * JSONException the grades parsed before the error are still returned.
	 */
	private List<GroupClazz> packageData(String principalData) {
		// 封装数据
		HashMap<String, List<Clazz>> hs = new HashMap<String, List<Clazz>>();
		try {
			JSONArray jsonArray = new JSONArray(principalData);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (!(jsonObject.getString("classes").equals("[]"))) {
					List<Clazz> list = new ArrayList<Clazz>();
					JSONArray classArray = jsonObject.getJSONArray("classes");
					for (int j = 0; j < classArray.length(); j++) {
						JSONObject classObject = classArray.getJSONObject(j);
						// Each Clazz carries its grade name as well as its own name, so onComplete
						// can build the display name from it alone.
						Clazz claz = new Clazz(classObject.getString("classid"),
								jsonObject.getString("name"),
								classObject.getString("name"));
						list.add(claz);
					}
					hs.put(jsonObject.getString("name"), list);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<GroupClazz> list = new ArrayList<GroupClazz>();
		Iterator<Map.Entry<String, List<Clazz>>> iterator = hs.entrySet()
				.iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, List<Clazz>> entry = iterator.next();
			String key = entry.getKey();
			List<Clazz> val = entry.getValue();
			GroupClazz groupClazz = new GroupClazz(key, val);
			Collections.sort(groupClazz.getClazzs(), new Comparator<Clazz>() {

				@Override
				public int compare(Clazz lhs, Clazz rhs) {
					return lhs.getClazz().compareTo(rhs.getClazz());
				}
			});
			list.add(groupClazz);
		}

		Collections.sort(list, new Comparator<GroupClazz>() {

			@Override
			public int compare(GroupClazz lhs, GroupClazz rhs) {

				return lhs.getGrade().compareTo(rhs.getGrade());
			}
		});
		return list;
	}

	@OnClick({ R.id.default_title_back })
	public void onBackClick(View v) {
		finish();
	}

	@Override
	public void onComplete(Clazz clazz) {
		Intent it = new Intent();
		// A result is sent only when the launcher passed FamilySchoolPrincipalActivity's class
		// name as "activityname". Otherwise the screen just closes with no result. The result uses
		// code 1, and classname is grade and class name joined with no separator.
		if (activityName.equals(FamilySchoolPrincipalActivity.class.getName())) {
			it.setClass(this, FamilySchoolPrincipalActivity.class);
			it.putExtra("classid", clazz.getId());
			it.putExtra("classname", clazz.getGrade() + clazz.getClazz());
			setResult(1, it);
			finish();
		} else {
			finish();
		}
	}
}
