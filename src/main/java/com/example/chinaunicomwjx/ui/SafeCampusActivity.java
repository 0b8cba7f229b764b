/*
 * Hub screen for the student-side campus features, attendance and device location, with an unread
 * count badge on the attendance entry. Both click handlers act only when MyApp's teacher flag is
 * 0, and they branch on the number of students in MyApp. Several students go to
 * StudentListNewActivity with the target class name, one goes straight to the target, and none
 * shows a tip. showMark reads the badge count from the "message_mark" preferences on every
 * onResume and whenever a "notice" broadcast reaches the receiver registered in init and
 * unregistered in onDestroy.
 */
package com.example.chinaunicomwjx.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.utils.UtilStatic;
import com.example.chinaunicomwjx.utils.UtilsToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peltera.NewestGps2013_Baidu_JM.activity.TrackingActivity;

import java.util.Map;

/**
 * @ClassName: SafeCampusActivity
 * @Description: 安全校园
 * 
 */
public class SafeCampusActivity extends BaseActivity{

	@ViewInject(R.id.default_title__title_content)
	private TextView title;
	

	@ViewInject(R.id.safe_campus_activity_attendance_mark)
	private TextView attendance_mark;
	
	/**
	 * 广播相关
	 */
	private ReceiveBroadCast receiveBroadCast;
	
	// 数据
	private MyApp myApp;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safe_campus_activity);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		title.setText(getString(R.string.main_fragment_parents_icon_safe));
		myApp = (MyApp) getApplication();
		mContext = this;
		initBroadCast();	
	}
	
	@OnClick(R.id.safe_campus_activity_attendance)
	public void onAttendanceClick(View view) {
		if (myApp.getIsTeacher() == 0) {//学生身份
			if (myApp.getStudentList().size() > 1) {
				Intent it = new Intent(mContext,
						StudentListNewActivity.class);
				// StudentListNewActivity receives the class name of the screen to open once a
				// student is picked.
				it.putExtra("activityname", StudentAttendanceActivity.class.getName());//这里放入的是跳转页面的类名
				startActivity(it);
			} else if (myApp.getStudentList().size() == 1) {
				Intent it = new Intent(mContext,
						StudentAttendanceActivity.class);
				// With a single student, its "id" entry is passed directly and the chooser is
				// skipped.
				it.putExtra("studentid", myApp.getStudentList().get(0)
						.get("id"));
				startActivity(it);
			} else {
				UtilsToast.showTips(mContext);
			}
		}
	}

	@OnClick(R.id.safe_campus_activity_location)
	public void onLocationClick(View view) {
		if (myApp.getIsTeacher() == 0) {// 学生身份直接定位
			if (myApp.getStudentList().size() > 1) {
				Intent it = new Intent(mContext,
						StudentListNewActivity.class);
				it.putExtra("activityname", TrackingActivity.class.getName());//这里放入的是跳转页面的类名
				startActivity(it);
			} else if (myApp.getStudentList().size() == 1) {
				Intent it = new Intent();
				Map<String, String> studentInfoMap = myApp.getStudentList().get(0);

				// A student without an "imei" entry has no bound device, so only the toast below
				// is shown.
				if (!TextUtils.isEmpty(studentInfoMap.get("imei"))) {
					String phoneTypeUrl = studentInfoMap.get("appurl_ios");
					// With no "appurl_ios" value, the built-in TrackingActivity opens with the
					// student's imei as user name. Otherwise the student's "apppackage" app is
					// launched if installed, or else the URL is opened with ACTION_VIEW.
					if(TextUtils.isEmpty(phoneTypeUrl)){
						it.setClass(mContext, TrackingActivity.class);
						it.putExtra("userName", myApp.getStudentList().get(0)
								.get("imei"));
						it.putExtra("password","PASSWORD_PLACEHOLDER");
						startActivity(it);
					}else{
				String packageName = studentInfoMap.get("apppackage");
				if (UtilStatic.isAppInstalled(mContext, packageName)) {
					UtilStatic.startAppWithPackageName(mContext, packageName);
				} else {
					//  下载
					Intent intent = new Intent("android.intent.action.VIEW",
							Uri.parse(phoneTypeUrl));
					
					startActivity(intent);
				}
					}
				} else {
					UtilsToast.showShortToast(mContext, "请先给孩子绑定设备");
				}
			} else {
				UtilsToast.showTips(mContext);
			}

		}
		
	}

	
	
	
	public void showMark() {
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences settings = this.getSharedPreferences("message_mark", 0);
		// The stored counts belong to whoever wrote "mobiletoken", which is the mobile number with
		// the teacher flag appended; for example, mobile "abc" and flag 0 give "abc0". A mismatch
		// means another account or role, so all counts are wiped and the badge is hidden.
		if((myApp.getMobile() + myApp.getIsTeacher()).equals(settings.getString("mobiletoken", ""))){
			if (myApp.getIsTeacher() == 0) {// 学生身份
				// A missing count defaults to -1, which hides the badge.
				showTextViewMark(settings.getInt("attence_notif_mark", -1), attendance_mark);
			}
		} else {
			SharedPreferences.Editor edit = settings.edit();
			edit.clear();
			edit.commit();
			attendance_mark.setVisibility(View.GONE);
		}
	}
	
	private void showTextViewMark(int mark, TextView textview) {
		// Counts above 99 are capped in the text: 150 shows "+99", 7 shows "+7", and 0 or less
		// hides the view.
		if (mark > 0) {
			textview.setVisibility(View.VISIBLE);
			if (mark > 99) {
				textview.setText("+99");
			} else {
				textview.setText("+" + mark);
			}

		} else {
			textview.setVisibility(View.GONE);
		}

	}
	
	/**
	 * @Title: initBroadCast
	 * @Description: 初始化广播接受者
	 * @return void 返回类型
	 */
	private void initBroadCast() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("notice");
		// Must stay paired with the unregisterReceiver call in onDestroy.
		this.registerReceiver(receiveBroadCast, filter);
	}
	
	/**
	 * @ClassName: ReceiveBroadCast
	 * @Description: 收到通知广播后刷新角标
	 * 
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			showMark();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		showMark();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiveBroadCast);
	}
	
	@OnClick(R.id.default_title_back_rl)
	public void onBackClick(View view) {

		finish();
	}
}
