/*
 * Posts a teacher's attendance sign-in for a list of students to the attencesign endpoint under
 * Globals.DOMAIN, with a loading dialog shown while the request runs. doInBackground records the
 * outcome in the isOk and hasSucces fields instead of its return value. onPostExecute reads those
 * fields to either call the listener with POST_ATTENDANCE_LIST or show a "签到失败" toast.
 */
package com.example.chinaunicomwjx.tasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.DIYAlertDialogs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.UtilsToast;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostAttendanceCheckinTask extends AsyncTask<String, Void, String> {
	private static final String TEACHER_ID = "teacherid";
	private static final String STUDENT_ID_LIST = "stuid";
	private static final String STATE_SUCCESS = "state_success";

	private Context mContext;
	private Dialog dialog;
	private String teacherId;
	private List<String> stdIdList;
	private OnTaskCompletedListener listener;

	/**
	 * Set on the background thread and read in onPostExecute; stays false for any state other than
	 * 200 or 202 and on a JSON parse error.
	 */
	private boolean isOk = false;
	/**
	 * Filled only for state 202, from the reply's state_success value; stays null for 200.
	 */
	private String hasSucces;

	public PostAttendanceCheckinTask(Context context, String teacherId, List<String> stdIdList,
	                                 OnTaskCompletedListener listener) {
		this.mContext = context;
		this.teacherId = teacherId;
		this.stdIdList = stdIdList;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		dialog = DIYAlertDialogs.createLoadingDialog(mContext, "签到中...");
	}

	@Override
	protected String doInBackground(String... params) {
		String postAttendanceCheckinUrl = Globals.DOMAIN + "index.php?r=webInterface/attencesign";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(TEACHER_ID, teacherId);

			JSONArray jsonArray = new JSONArray();
			// Each student id becomes one string element of the stuid array; an empty list sends
			// an empty array.
			for (int i = 0; i < stdIdList.size(); i++) {
				jsonArray.put(stdIdList.get(i));
			}
			jsonObject.put(STUDENT_ID_LIST, jsonArray);

			String result = HttpRequestUtil.postRequest(postAttendanceCheckinUrl, jsonObject);
			JSONObject resultJson = new JSONObject(result);
			if (resultJson.getInt("state") == 200) {
				isOk = true;
			} else if (resultJson.getInt("state") == 202) {
				isOk = true;
				hasSucces = resultJson.getString(STATE_SUCCESS);
			}
			// onPostExecute never reads the return value, so this null and the error text below
			// both end in the same isOk check.
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return "analysis server data error";
		}
	}

	@Override
	protected void onPostExecute(String s) {
		dialog.dismiss();
		if (isOk) {
			// A 200 reply, or a 202 with an empty state_success, passes "" to the listener; a
			// failed sign-in never calls the listener.
			if (!TextUtils.isEmpty(hasSucces)) {
				listener.onTaskCompleted(Globals.TaskCompeleteAction.POST_ATTENDANCE_LIST, hasSucces);
			} else {
				listener.onTaskCompleted(Globals.TaskCompeleteAction.POST_ATTENDANCE_LIST, "");
			}
		} else {
			UtilsToast.showShortToast(mContext, "签到失败");
		}
	}
}
