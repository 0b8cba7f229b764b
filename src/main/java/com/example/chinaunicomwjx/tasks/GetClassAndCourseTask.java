/*
 * Fetches one JSON object and stores its class, course, teacher class and teacher course arrays on
 * the application object from the background thread. No listener is called. onPostExecute only
 * shows a toast when loading failed, so callers read the lists from MyApp.
 */
package com.example.chinaunicomwjx.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.UtilsToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetClassAndCourseTask extends AsyncTask<String, Integer, String> {

	private MyApp myApp;
	private boolean isOk = false;

	public GetClassAndCourseTask(MyApp myApp) {
		this.myApp = myApp;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = HttpRequestUtil.getRequest(params[0]);
		String fail_res = null;
		if (!TextUtils.isEmpty(result)) {
			try {
				// Each list is stored as soon as it parses. If a later key is missing, getString
				// throws and isOk stays false, but the lists set before it keep their new values.
				JSONObject jobj = new JSONObject(result);

				// 加载班级列表
				myApp.setClassList(new JSONArray(jobj.getString("classlist")));
				// 加载课程列表
				myApp.setCourseList(new JSONArray(jobj.getString("courselist")));
				// 加载教师管理班级列表
				myApp.setRenk_classList(new JSONArray(jobj
						.getString("teacherlist")));
				// 加载教师管理课程列表
				myApp.setMyCourseList(new JSONArray(jobj
						.getString("teachercourse")));
				// The openall flags are optional; when a key is absent its setter is not called.
				if (jobj.has("openall_class")) {
					myApp.setOpenAllClass(jobj.getInt("openall_class"));
				}
				if (jobj.has("openall_course")) {
					myApp.setOpenAllCourse(jobj.getInt("openall_course"));
				}
				isOk = true;
			} catch (JSONException e) {
				e.printStackTrace();
				fail_res = "analysis server data error";
			}
		} else {
			fail_res = "repsonse data is empty";
		}
		return fail_res;
	}

	@Override
	protected void onPostExecute(String result) {
		// The returned fail_res text is not shown; both failure kinds give the same toast.
		if (!isOk) {
			UtilsToast.showShortToast(myApp.getApplicationContext(), "获取班级列表失败");
		}
	}
}
