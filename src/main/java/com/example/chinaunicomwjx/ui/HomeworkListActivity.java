/*
 * Shows the homework list for one student, using the "studentid" and "classid" Intent extras.
 * onCreate clears notification 0 and the saved homework mark, then finds the student's entry in
 * the app's student list, loading that list from the saved "studentsinfo" string when the app
 * holds none. It builds the request URL from classId and starts a GetHomeworkListTask only when
 * both the entry's schoolid and studentId are present. The task gets the same homeworklist the
 * adapter shows and reports back through onTaskCompleted, which switches between the list and the
 * no-data view and stores the list in HomeWorkModel. Pull-to-refresh clears that list and runs the
 * task again with the saved URL; tapping a row opens HomeworkDetailActivity.
 */
package com.example.chinaunicomwjx.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.HomeworkListAdapter;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.HomeWorkModel;
import com.example.chinaunicomwjx.model.Homework;
import com.example.chinaunicomwjx.tasks.GetHomeworkListTask;
import com.example.chinaunicomwjx.utils.UtilStatic;
import com.example.chinaunicomwjx.utils.UtilsSP;
import com.example.chinaunicomwjx.utils.UtilsToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeworkListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnTaskCompletedListener,
		SwipeRefreshLayout.OnRefreshListener {
	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.default_no_data_linear)
	private LinearLayout no_data_linear;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * The adapter and every GetHomeworkListTask share this one instance: onCreate replaces it only
	 * before building the adapter, and onRefresh clears it in place, so the adapter and the
	 * HomeWorkModel entry keep pointing at it.
	 */
	public ArrayList<Homework> homeworklist = new ArrayList<Homework>();
	private HomeworkListAdapter adapter;
	/**
	 * All student entries; stays null when neither the app nor the "studentsinfo" preference
	 * supplies any.
	 */
	private List<Map<String, String>> maps = null;
	/**
	 * The entry whose "id" matches studentId, or null when there is none.
	 */
	private Map<String, String> map = null;
	private String studentId;
	private MyApp myApp;
	private String classId;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_list);
		ViewUtils.inject(this);
		overridePendingTransition(R.anim.enter, R.anim.exit);
		// Removes any shown notification with id 0 when the list opens.
		NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notiManager.cancel(0);
		clearMark();
		myApp = (MyApp) getApplication();
		Intent it = getIntent();
		// Without the "studentid" extra, studentId stays null and the initial request below is
		// skipped.
		studentId = null;
		if (it.hasExtra("studentid")) {
			studentId = it.getStringExtra("studentid");
		}
		classId = it.getStringExtra("classid");
		// The in-memory list is used first; otherwise the saved string is parsed and cached in
		// MyApp. If the saved string is empty, maps stays null.
		if (!myApp.isStudentListEmpty()) {
			maps = myApp.getStudentList();
		} else {
			String studentsInfo = UtilsSP.get(getApplicationContext(), "studentsinfo", "").toString();
			if (!studentsInfo.equals("")) {
				maps = UtilStatic.convertStudenInfoListToHashList(studentsInfo);
				myApp.setStudentList(maps);
			}
		}
		// Picks the student entry whose "id" equals studentId. If several entries share that id,
		// the last one wins. With no student list, map stays null.
		if (maps != null) {
			for (Map<String, String> temp : maps) {
				if (temp.get("id").equals(studentId)) {
					map = temp;
				}
			}
		}

		((TextView) findViewById(R.id.default_title__title_content)).setText("作业列表");

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_blue, R.color.swipe_refresh_green,
				R.color.swipe_refresh_orange, R.color.swipe_refresh_red);
		// schoolid is used only to decide whether to send the request; it is not part of the URL.
		String schoolId = map == null ? null : map.get("schoolid");
		myApp.getIsTeacher().intValue();
		// The URL depends only on classId and the constant 1, and is set even when the request
		// below is skipped, so a later pull-to-refresh still sends it.
		url = APIs.getInteractionData(classId, 1);
		if (TextUtils.isEmpty(schoolId) || TextUtils.isEmpty(studentId)) {
			UtilsToast.showShortToast(this, "argument for request is not correct");
		} else {
			// A new list is made here, before the adapter is created on the next lines, so the
			// task and the adapter get the same object.
			homeworklist = new ArrayList<Homework>();
			new GetHomeworkListTask(this, homeworklist, this).execute(url);
		}
		adapter = new HomeworkListAdapter(this, R.layout.list_item_homework, homeworklist);
		adapter.setNotifyOnChange(true);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

	}

	@OnClick(R.id.default_title_left_arrow_relative)
	public void onBackClick(View v) {
		this.finish();
	}

	/**
	 * 进入Activity后，将作业通知mark清零
	 * */
	private void clearMark() {
		// Writes 0 to "homework_notif_mark" in the private "message_mark" preferences and saves it
		// synchronously with commit.
		SharedPreferences sharedPreferences = getSharedPreferences("message_mark", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("homework_notif_mark", 0);
		editor.commit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only the intent and the mark are updated; the list is not reloaded from the new extras.
		setIntent(intent);
		clearMark();
		super.onNewIntent(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(this, HomeworkDetailActivity.class);
		// position indexes homeworklist directly, because it is the list the adapter displays.
		Homework homework = homeworklist.get(position);
		it.putExtra("homeworkitem", homework);
		startActivity(it);

	}

	@Override
	public void onTaskCompleted(int which, String result) {
		switch (which) {
		case Globals.TaskCompeleteAction.GET_HOMEWORK:
			// An empty result, 0 items, hides the ListView and shows the no-data layout; one or
			// more items do the reverse.
			if (homeworklist.size() < 1) {
				list.setVisibility(View.GONE);
				no_data_linear.setVisibility(View.VISIBLE);
			} else {
				list.setVisibility(View.VISIBLE);
				no_data_linear.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			swipeRefreshLayout.setRefreshing(false);
			// Stores the same list object under studentId, so a later onRefresh clear also empties
			// this cached entry until the next result arrives.
			HomeWorkModel.homeworkMap.put(studentId, homeworklist);

			HomeWorkModel.setIsHomeWorkUpDated(true);
			break;
		// A failure leaves the list and view visibility unchanged and only stops the refresh
		// spinner.
		case Globals.TaskCompeleteAction.GET_DATA_FAILED:
			UtilsToast.showShortToast(this, "获取数据失败");
			swipeRefreshLayout.setRefreshing(false);
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {

		// Clearing and notifying first empties the screen before the new request starts; with an
		// empty url, the list stays empty and nothing is requested.
		homeworklist.clear();
		adapter.notifyDataSetChanged();
		if (!TextUtils.isEmpty(url)) {
			new GetHomeworkListTask(this, homeworklist, this).execute(url);
		}
	}
}
