/*
 * Shows one child's attendance records as a list of weekdays with entry and exit times. onCreate
 * clears the attendance notification and unread mark, finds the child whose id equals the
 * studentid extra in the child list held by MyApp or restored from stored preferences, then starts
 * MyTask with a request URI built from that child. MyTask fetches the response off the main
 * thread. Back on the UI thread it turns each JSON record into a row, merges rows of the same
 * weekday, caches the merged rows per studentid in StudentAttendanceModel and binds them to the
 * list.
 */
package com.example.chinaunicomwjx.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.model.StudentAttendanceModel;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.UtilStatic;
import com.example.chinaunicomwjx.utils.UtilsSP;
import com.example.chinaunicomwjx.utils.UtilsToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个学生某一周的考勤信息Activity
 */
public class StudentAttendanceActivity extends BaseActivity{

	/**
	 * Application object queried for the child list, getStudent() and getIsTeacher().
	 */
	private MyApp myApp;
	/**
	 * Rows parsed from the response, one per JSON record; onPostExecute appends to it and both
	 * merge passes read it.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	SimpleAdapter simpleAdapter = null;

	ListView studentAttendanceList;
	private String studentid;

	/**
	 * Child list from MyApp or from preferences; null when neither has one.
	 */
	private List<Map<String, String>> maps = null;
	/**
	 * The child whose id equals studentid; it supplies the title name and the schoolid and id
	 * request parameters.
	 */
	private Map<String, String> map = null;
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.default_no_data_linear)
	private LinearLayout no_data_linear;
	@ViewInject(R.id.student_attendance_relativelayout)
	private RelativeLayout student_attendance_relativelayout;

	ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_attendance);
		overridePendingTransition(R.anim.enter, R.anim.exit);
		myApp = (MyApp) getApplication();
		
		ViewUtils.inject(this);
        
        // 取消通知栏通知
     	NotificationManager notiManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
 		// Removes this app's notification that was posted with id 0.
 		notiManager.cancel(0);
 		// 清除未读标记
 		clearMark();
		
		Intent it = getIntent();
		// studentid stays null without the extra; the id comparison below then never matches, so
		// the screen shows only a toast.
		studentid = null;
		
		if(it.hasExtra("studentid")){
			studentid = it.getStringExtra("studentid");
		}
		
		// 获取孩子基本信息列表
		if(!myApp.isStudentListEmpty()){
			maps = myApp.getStudentList();
		}else{
			// 从本地获取孩子信息
			String studentsInfo = UtilsSP.get(getApplicationContext(), "studentsinfo", "").toString();
			
			// An empty stored string means no cached child list, which leaves maps null.
			if(!studentsInfo.equals("")){
				maps = UtilStatic.convertStudenInfoListToHashList(studentsInfo);
				// Stores the parsed list back in MyApp so later reads skip the preference parse.
				myApp.setStudentList(maps);
			}	
		}
		
		// If several entries share the same "id", the last one wins. With no child list, map
		// stays null.
		if(maps != null){
			for(Map<String, String> temp : maps){
				if(temp.get("id").equals(studentid)){
					map = temp;
				}
			}
		}
		
		// Without the app's student or a matched child, the screen stays up with no request made.
		if(myApp.getStudent() == null || map == null){
			UtilsToast.showShortToast(StudentAttendanceActivity.this, "get weijiaxiaoapp variable error");
			return;
		}else{
			
			titleTextView.setText(map.get("name")+"考勤记录");
			studentAttendanceList = (ListView) findViewById(R.id.student_attendance_list);
			pb = (ProgressBar) findViewById(R.id.progressBar1);
		
			// The request carries the child's schoolid and id plus the teacher flag from MyApp,
			// concatenated as they are.
			String uri = Globals.DOMAIN 
					+ "index.php?r=webInterface/attence&schoolid=" + map.get("schoolid") 
					+ "&userid=" + map.get("id") + "&isteacher="+myApp.getIsTeacher();
			
			// The task starts only after pb and studentAttendanceList are set above, because its
			// callbacks use both.
			MyTask myTask = new MyTask();
			myTask.execute(uri);
		}
	}
	
	/**
	 * 清除考勤未读标记
	 */
	private void clearMark(){
		// Writes 0 to attence_notif_mark in the private message_mark preferences; commit writes
		// synchronously, so the mark is cleared before onCreate goes on.
		SharedPreferences sharedPreferences = getSharedPreferences("message_mark", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor e = sharedPreferences.edit();
		e.putInt("attence_notif_mark", 0);
		e.commit();
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		// Only the stored intent and the mark change here; the shown list is not reloaded for a
		// different studentid.
		setIntent(intent);
		clearMark();
	}

	@OnClick(R.id.default_title_back_image)
	public void onBackClick(View v){
		finish();
	}

	/**
	 * Fetches the attendance response off the main thread; onPreExecute and onPostExecute run on
	 * the UI thread, so they touch the views directly.
	 */
	private class MyTask extends AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			pb.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected String doInBackground(String... params) {

			// The raw response text goes unchanged to onPostExecute.
			String content = HttpRequestUtil.getRequest(params[0]);
		
			return content;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			
			try {

				// If the text is not a JSON array, a JSONException jumps to the catch, and the
				// merge below still runs on whatever rows were already added.
				JSONArray jArray = new JSONArray(result);
				// The result of IntegerBubbleSort on the weekday key replaces the array, and the
				// empty check is made on that result.
				jArray = UtilStatic.IntegerBubbleSort(jArray, "weekday");
				// With no records, the no-data view is shown and the method returns before any
				// adapter is set or StudentAttendanceModel is updated.
				if(jArray.length()<1){
					studentAttendanceList.setVisibility(View.GONE);
					no_data_linear.setVisibility(View.VISIBLE);
					pb.setVisibility(View.GONE);
					return;
				}else{
					studentAttendanceList.setVisibility(View.VISIBLE);
					no_data_linear.setVisibility(View.GONE);
				}

				for(int i=0;i<jArray.length();i++){
					JSONObject jObject = jArray.getJSONObject(i);

					// This local map shadows the activity's map field.
					Map<String, String> map = new HashMap<String, String>();

					// Weekday strings 1 to 7 give the day name. An inout of 1 puts recordtime in
					// out_school and any other number puts it in into_school, with the other field
					// set to the empty string. Any other weekday leaves the map empty, yet it is
					// still added to list.
					switch(jObject.getString("weekday")){
						case "1":
							map.put("week_day", "星期一");
							if(Integer.valueOf(jObject.getString("inout"))==1){
								map.put("out_school", jObject.getString("recordtime"));
								map.put("into_school", "");
							}else{
								map.put("into_school", jObject.getString("recordtime"));
								map.put("out_school", "");
							}
							break;
						case "2":
							map.put("week_day", "星期二");
							if(Integer.valueOf(jObject.getString("inout"))==1){
								map.put("out_school", jObject.getString("recordtime"));
								map.put("into_school", "");
							}else{
								map.put("into_school", jObject.getString("recordtime"));
								map.put("out_school", "");
							}
							break;
						case "3":
							map.put("week_day", "星期三");
							if(Integer.valueOf(jObject.getString("inout"))==1){
								map.put("out_school", jObject.getString("recordtime"));
								map.put("into_school", "");
							}else{
								map.put("into_school", jObject.getString("recordtime"));
								map.put("out_school", "");
							}
							break;
						case "4":
							map.put("week_day", "星期四");
							if(Integer.valueOf(jObject.getString("inout"))==1){
								map.put("out_school", jObject.getString("recordtime"));
								map.put("into_school", "");
							}else{
								map.put("into_school", jObject.getString("recordtime"));
								map.put("out_school", "");
							}
							break;
						case "5":
							map.put("week_day", "星期五");
							if(Integer.valueOf(jObject.getString("inout"))==1){
								map.put("out_school", jObject.getString("recordtime"));
								map.put("into_school", "");
							}else{
								map.put("into_school", jObject.getString("recordtime"));
								map.put("out_school", "");
							}
							break;
						case "6":	
							map.put("week_day", "星期六");
							if(Integer.valueOf(jObject.getString("inout"))==1){
								map.put("out_school", jObject.getString("recordtime"));
								map.put("into_school", "");
							}else{
								map.put("into_school", jObject.getString("recordtime"));
								map.put("out_school", "");
							}
							break;
						case "7":	
							map.put("week_day", "星期日");
							if(Integer.valueOf(jObject.getString("inout"))==1){
								map.put("out_school", jObject.getString("recordtime"));
								map.put("into_school", "");
							}else{
								map.put("into_school", jObject.getString("recordtime"));
								map.put("out_school", "");
							}
							break;
						default:
							break;
					}
					list.add(map);
				}

			} catch (JSONException e) {
				// A parse failure is only logged; execution continues to the merge with the rows
				// gathered so far.
				e.printStackTrace();
			}
			

			/*
			 *  处理一天内可以打卡多次的情况，合并到一起显示
			 *  
			 *  根据"week_day"循环搜索，得到其对应的入校时间和离校时间
			 */
			List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
			// tempList2 is the same list object as list, so both loops walk the same rows.
			List<Map<String, String>> tempList2 = list;
			// Builds one merged map per row. For row i, every row with the same week_day
			// contributes, and a field that already holds text gets a newline and the next row's
			// value appended. Example: Monday rows of in 07:50 (out empty) and out 17:00 (in
			// empty) give into_school "07:50" plus a newline and the empty value, and out_school
			// "17:00".
			for(int i=0;i<list.size();i++){
				Map<String, String> tempMap = new HashMap<String, String>();
				for(int j=0;j<tempList2.size();j++){
					if(list.get(i).get("week_day")==tempList2.get(j).get("week_day")){
						tempMap.put("week_day", tempList2.get(j).get("week_day"));
						if(tempMap.get("into_school")!=null&&tempMap.get("into_school")!=""){
							tempMap.put("into_school", tempMap.get("into_school")+"\n"+tempList2.get(j).get("into_school"));
						}else{
							tempMap.put("into_school", tempList2.get(j).get("into_school"));
						}
						
						if(tempMap.get("out_school")!=null&&tempMap.get("out_school")!=""){
							tempMap.put("out_school", tempMap.get("out_school")+"\n"+tempList2.get(j).get("out_school"));
						}else{
							tempMap.put("out_school", tempList2.get(j).get("out_school"));
						}
					}
				}
				tempList.add(tempMap);
			}
			
			
			List<Map<String, String>> tempList3 = new ArrayList<Map<String, String>>();
			// Keeps a merged map only when no later index holds the same week_day, so each day
			// appears once, at the place of its last row. Example: days [Mon, Mon, Tue] give
			// counts 2, 1, 1 and keep indexes 1 and 2.
			for(int i=0;i<tempList.size();i++){
				
				int temp = 0;
				
				Map<String, String> tempMap = new HashMap<String, String>();
				tempMap = tempList.get(i);
				for(int j=i;j<tempList.size();j++){
					if(tempList.get(i).get("week_day")==tempList.get(j).get("week_day")){
						temp++;
					}
				}
				if(temp <= 1){
					tempList3.add(tempMap);
				}
			}
			
			// Caches the merged rows under studentid and raises the updated flag; both are static,
			// so they outlive this activity.
			StudentAttendanceModel.studentAttendanceMap.put(studentid, tempList3);
			StudentAttendanceModel.setIsAttendanceUpdated(true);

			// Each row's week_day, out_school and into_school values fill the matching text views
			// of list_student_attendance.
			simpleAdapter = new SimpleAdapter(StudentAttendanceActivity.this, tempList3,
					R.layout.list_student_attendance, new String[]{"week_day", "out_school", "into_school"},
					new int[]{R.id.week_day, R.id.out_school, R.id.into_school});

			pb.setVisibility(View.GONE);
			studentAttendanceList.setAdapter(simpleAdapter);
		}	
	}
}
