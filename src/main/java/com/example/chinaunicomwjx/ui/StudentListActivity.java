/*
 * Lists the children from MyApp by name and, on a tap, opens the screen whose class name came in
 * the activityname extra, passing that child's ids in the intent. The tracking target is handled
 * apart from the rest. A child without an imei gets a toast. A child with an appurl_ios value
 * opens the package named by apppackage if it is installed, and otherwise views that URL. In every
 * other case TrackingActivity gets the imei as user name and a fixed password.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.utils.UtilStatic;
import com.example.chinaunicomwjx.utils.UtilsToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peltera.NewestGps2013_Baidu_JM.activity.TrackingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 学生列表Activity
 */
public class StudentListActivity extends BaseActivity {

	private Context mContext;
	private ListView studentList;
	private MyApp myApp;
	private String activityName;
	private SimpleAdapter adapter = null;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private TextView addChild;
	private Intent it = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_list);
		ViewUtils.inject(this);

		myApp = (MyApp) getApplication();
		it = getIntent();
		mContext = this;
		// This extra must be present, since each tap calls activityName.equals and a missing value
		// fails on the first tap.
		activityName = it.getStringExtra("activityname");
		
		((TextView)findViewById(R.id.default_title__title_content)).setText("您的孩子列表");
		

		studentList = (ListView) findViewById(R.id.student_list);
		// The adapter and the click handler share this list, so a tapped position indexes the same
		// map that row shows.
		list = myApp.getStudentList();

		// Only each map's name value is shown, in the student_name view of list_student.
		adapter = new SimpleAdapter(getApplicationContext(),
				list,
				R.layout.list_student,
				new String[] { "name" },
				new int[] { R.id.student_name });

		studentList.setAdapter(adapter);
		
		studentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Local intent, separate from the it field that holds the launch intent.
				Intent it = new Intent();
				Map<String, String> studenInfoMap = list.get(position);
				// Targets are matched by fully qualified class name; if none matches, the intent
				// reaches startActivity with no class set.
				if (activityName.equals(HomeworkListActivity.class.getName())) {
					it.setClass(getApplicationContext(), HomeworkListActivity.class);
					it.putExtra("studentid", studenInfoMap.get("id"));
					it.putExtra("classid", studenInfoMap.get("classid"));
				} else if (activityName.equals(TrackingActivity.class.getName())) {
					// TextUtils.isEmpty treats a missing and an empty imei alike.
					if (TextUtils.isEmpty(studenInfoMap.get("imei"))) {
						UtilsToast.showShortToast(getApplicationContext(), "请先给孩子绑定设备");
						return;
					}
					String phoneTypeUrl=studenInfoMap.get("appurl_ios");//获取链接地址
					// Both branches under a non-empty appurl_ios return, so they never reach
					// startActivity(it) below.
					if(!TextUtils.isEmpty(phoneTypeUrl)){
						//如果有数据，则是单向车机，判断手机是否安装
						String packageName=studenInfoMap.get("apppackage");//获取包名
						//如果已经安装，直接调起
						if(UtilStatic.isAppInstalled(getApplicationContext(), packageName)){
							UtilStatic.startAppWithPackageName(getApplicationContext(),packageName);
							return;
						}
						//未安装则下载
						else{
							// ACTION_VIEW lets the system choose the app that opens this URL.
							Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(phoneTypeUrl));
							startActivity(intent);
							return;
						}
					}else{
						//如果没有数据,则是双向终端车机,直接掉启
						it.setClass(mContext, TrackingActivity.class);
						it.putExtra("userName", studenInfoMap.get("imei"));
						it.putExtra("password", "123456");
					}
					
					
				} else if (activityName.equals(StudentMarkActivity.class.getName())) {
					it.setClass(getApplicationContext(), StudentMarkActivity.class);
					// Passes the tapped row index rather than the child's id.
					it.putExtra("position", position);
				} else if (activityName.equals(StudentAttendanceActivity.class.getName())) {
					it.setClass(getApplicationContext(), StudentAttendanceActivity.class);
					it.putExtra("studentid", studenInfoMap.get("id"));
				} else if (activityName.equals(SyllabusActivity.class.getName())) {
					it.setClass(getApplicationContext(), SyllabusActivity.class);
					it.putExtra("studentid", studenInfoMap.get("id"));
					it.putExtra("schoolid", studenInfoMap.get("schoolid"));
				} else if (activityName.equals(NoticeListActivity.class.getName())) {
					it.setClass(getApplicationContext(), NoticeListActivity.class);
					it.putExtra("studentid", studenInfoMap.get("id"));
				} else if (activityName.equals(ChildInfoSettingActivity.class.getName())) {
					it.setClass(getApplicationContext(), ChildInfoSettingActivity.class);
					it.putExtra("studentid", list.get(position).get("id"));
				} else if (activityName.equals(ImeiActivity.class.getName())) {
					it.setClass(getApplicationContext(), ImeiActivity.class);
					it.putExtra("imei", studenInfoMap.get("imei"));
					it.putExtra("studentid", studenInfoMap.get("id"));
				} else if (activityName.equals(PhotosParentsActivity.class.getName())) {
					it.setClass(getApplicationContext(), PhotosParentsActivity.class);
					it.putExtra("classid", studenInfoMap.get("classid"));
					it.putExtra("schoolid", studenInfoMap.get("schoolid"));
				} else if (activityName.equals(NoticeListNewActivity.class.getName())) {
					it.setClass(getApplicationContext(), NoticeListNewActivity.class);
					it.putExtra("classid", studenInfoMap.get("classid"));
				}
				
				// Started through the activity; the application context given to setClass only
				// supplies the package name.
				startActivity(it);
			}
		});
	}
	
	@OnClick(R.id.default_title_back_image)
	public void onBackClick(View v) {
		finish();
	}

}
