/*
 * Shows the teacher's classes grouped by grade in an expandable list and hands the choice back to
 * the screen named by the "activityname" extra. The class JSON comes from MyApp, either the
 * restricted list or the full one depending on getOpenAllClass, and packageData groups and sorts
 * it. The adapter reports each tap through onComplete. For the syllabus it opens that screen, and
 * for photo upload it returns the single class at once. For notices and homework it keeps parallel
 * id and name lists, which homeworkNoticeSubmit sends back with result code 1 when the title
 * button is pressed.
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

public class ClassSelectActivity extends BaseActivity implements
		ClassSelectAdapter.OnCompleteListener {
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.default_title_right_text)
	private TextView titleRightTextView;

	private String activityName;// 跳转方activity_name
	private MyApp myApp;
	/**
	 * Parallel to classNameList: onComplete adds and removes entries in pairs, and each name is
	 * grade and class joined with no separator.
	 */
	private ArrayList<String> classIdList = new ArrayList<String>();
	private ArrayList<String> classNameList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.class_select);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		titleTextView.setText("选择班级");
		myApp = (MyApp) getApplication();
		List<GroupClazz> groups;
		if (myApp.getOpenAllClass() == 0) {
			groups = packageData(myApp.getRenk_classList());
		} else {
			groups = packageData(myApp.getClassList());
		}
		activityName = getIntent().getStringExtra("activityname");
		// Notices and homework take several classes: they are ticked, then sent with this button.
		if (activityName.equals(NoticePostNewActivity.class.getName())) {
			titleRightTextView.setVisibility(View.VISIBLE);
			titleRightTextView.setText("确定");
		} else if (activityName.equals(HomeworkPostActivity.class.getName())) {
			titleRightTextView.setVisibility(View.VISIBLE);
			titleRightTextView.setText("确定");
		}
		
		ExpandableListView lv = (ExpandableListView) findViewById(R.id.expand_lv);
		ClassSelectAdapter adapter = new ClassSelectAdapter(groups, ClassSelectActivity.this, this);
		lv.setAdapter(adapter);
	}
	/**
	 * Groups classes by the text before the single space in "name". For example, "G1 A", "G1 B"
	 * and "G2 A" give group G1 holding A and B, and group G2 holding A. Names whose split gives
	 * anything other than two parts, such as "G1" or "G1 A X", are skipped.
	 */
	private List<GroupClazz>packageData(JSONArray classList){
		HashMap<String, List<Clazz>>hs=new HashMap<String, List<Clazz>>();
		try {
			for(int i=0;i<classList.length();i++){
				
				JSONObject jsonObject=classList.getJSONObject(i);
				String id=jsonObject.getString("id");
				String className=jsonObject.getString("name");
				String []temp=className.split(" ");
				if(temp.length==2){
					String clazz=temp[1];
					String grade=temp[0];
					if(hs.containsKey(grade)){
						List<Clazz>list =hs.get(grade);
						Clazz clz=new Clazz(id, grade, clazz);
						list.add(clz);
					}else {
						List<Clazz>list =new ArrayList<Clazz>();
						Clazz clz=new Clazz(id, grade, clazz);
						list.add(clz);
						hs.put(grade, list);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		List<GroupClazz> classes=new ArrayList<GroupClazz>();
		Iterator<Map.Entry<String,List<Clazz>>> iterator=hs.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String,List<Clazz>> entry=iterator.next();
			String key=entry.getKey();
			List<Clazz>val=entry.getValue();
			GroupClazz groupClazz=new GroupClazz(key, val);
			// Classes within a grade are ordered by plain string comparison, so "10" comes before
			// "2".
			Collections.sort(groupClazz.getClazzs(), new Comparator<Clazz>() {
				@Override
				public int compare(Clazz lhs, Clazz rhs) {
					return lhs.getClazz().compareTo(rhs.getClazz());
				}
			});
			classes.add(groupClazz);
		}
		// HashMap iteration order is arbitrary, so grades are sorted here with the same string
		// ordering.
		Collections.sort(classes, new Comparator<GroupClazz>() {
			@Override
			public int compare(GroupClazz lhs, GroupClazz rhs) {
				return lhs.getGrade().compareTo(rhs.getGrade());
			}
		});
		return classes;
	}

	@OnClick(value = { R.id.back_btn })
	public void onBackClick(View v) {
		finish();
	}

	@OnClick(value = { R.id.default_title_right_text })
	public void onCommitClick(View v) {
		homeworkNoticeSubmit();
	}
	private void homeworkNoticeSubmit(){
		String classNameString = "";
		Intent it = new Intent();
		// Nothing selected: a toast is shown and the screen stays open.
		if (classIdList.size() <= 0) {
			toast("请选择班级");
		} else {
			// A single name is used as is; with several, every name, including the last, is
			// followed by a full-width semicolon, so "G1A" and "G1B" give "G1A；G1B；".
			if (classNameList.size() == 1) {
				classNameString += classNameList.get(0);
			} else {
				for (int i = 0; i < classNameList.size(); i++) {
					classNameString += classNameList.get(i) + "；";
				}
			}
			if (activityName.equals(NoticePostNewActivity.class.getName())) {
				// 来自通知centre
				it.setClass(ClassSelectActivity.this,
						NoticePostNewActivity.class);
				// The ArrayList of ids travels as a Serializable extra under "classid".
				it.putExtra("classid", classIdList);
				it.putExtra("classname", classNameString);
				// Result code 1 is the same one the photo-upload path returns.
				setResult(1, it);
				finish();
			} else if (activityName.equals(HomeworkPostActivity.class.getName())) {
				// 来自作业center
				it.setClass(ClassSelectActivity.this,
						HomeworkPostActivity.class);
				it.putExtra("classid", classIdList);
				it.putExtra("classname", classNameString);
				setResult(1, it);
				finish();
			}
		}
		
	}
	@Override
	public void onComplete(Clazz clazz) {
		Intent it = new Intent();
		if (activityName.equals(SyllabusActivity.class.getName())) {
			it.setClass(ClassSelectActivity.this, SyllabusActivity.class);
			it.putExtra("classid", clazz.getId());
			try {
				// If the teacher JSON lacks "schoolid", the exception is only logged and the
				// syllabus screen still starts without that extra.
				it.putExtra("schoolid",
						myApp.getJsonTeacher().getString("schoolid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(it);
		} else if (activityName.equals(NoticePostNewActivity.class.getName())) {
			// A class reported as selected is appended; one reported as unselected is removed by
			// value from both lists, its first equal entry only.
			if(clazz.getIsSelected()){
				classIdList.add(clazz.getId());
				classNameList.add(clazz.getGrade()+ clazz.getClazz());
			}else{
				if(classIdList.contains(clazz.getId())){
					classIdList.remove(clazz.getId());
				}
				if(classNameList.contains(clazz.getGrade()+ clazz.getClazz())){
					classNameList.remove(clazz.getGrade()+ clazz.getClazz());
				}
			}
		} else if (activityName.equals(HomeworkPostActivity.class.getName())) {
			if(clazz.getIsSelected()){
				classIdList.add(clazz.getId());
				classNameList.add(clazz.getGrade()+ clazz.getClazz());
			}else{
				if(classIdList.contains(clazz.getId())){
					classIdList.remove(clazz.getId());
				}
				if(classNameList.contains(clazz.getGrade()+ clazz.getClazz())){
					classNameList.remove(clazz.getGrade()+ clazz.getClazz());
				}
			}
		} else if (activityName.equals(PhotoTeacherUpLoadActivity.class
				.getName())) {
			it.setClass(ClassSelectActivity.this, PhotoTeacherUpLoadActivity.class);
			it.putExtra("classid", clazz.getId());
			it.putExtra("classname", clazz.getGrade()
					+ clazz.getClazz());
			setResult(1, it);
			finish();
		}
	}
}
