/*
 * Fetches a JSON array of attendance records and flattens each record into a string map off the UI
 * thread. It then merges those maps into the caller's Attendance list on the UI thread. Records
 * sharing an id collapse into one Attendance, with inout "0" setting the in time and "1" the out
 * time. The caller's list is changed in place and the listener gets only an empty string, so
 * callers read the result from the list they passed in. isOk carries the parse outcome from
 * doInBackground to onPostExecute.
 */
package com.example.chinaunicomwjx.tasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.DIYAlertDialogs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.Attendance;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.UtilsToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得签到列表
 * 
 * 
 */
public class GetAttendanceListTask extends AsyncTask<String, Void, String> {
	private Context mContext;
	private Dialog dialog;
	/**
	 * The constructor replaces this with the caller's list, so merges land in the caller's
	 * instance.
	 */
	List<Attendance> sortedList = new ArrayList<Attendance>();
	private OnTaskCompletedListener listener;
	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String INOUT = "inout";
	private static final String RECORD_TIME = "time";
	/**
	 * Becomes true only after every array element has been flattened; otherwise onPostExecute
	 * shows the returned message instead of merging.
	 */
	private boolean isOk = false;
	// parsed off the UI thread, merged into the shown list in onPostExecute
	private List<Map<String, String>> unSortList = new ArrayList<Map<String, String>>();

	public GetAttendanceListTask(Context context,
			OnTaskCompletedListener listener, List<Attendance> attendances) {
		this.mContext = context;
		this.listener = listener;
		sortedList = attendances;
	}

	@Override
	protected void onPreExecute() {
		dialog = DIYAlertDialogs.createLoadingDialog(mContext, "数据加载中...");
	}

	@Override
	protected String doInBackground(String... params) {
		String result = HttpRequestUtil.getRequest(params[0]);
		String fail_res = null;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Map<String, String> dataMap = new HashMap<String, String>();
					@SuppressWarnings("rawtypes")
					Iterator it = jsonObject.keys();
					while (it.hasNext()) {
						String key = (String) it.next();
						// org.json renders a JSON null as the text "null", which is stored as ""
						// so later lookups get an empty string.
						String value = jsonObject.getString(key);
						if (value != null && !value.equals("null")) {
							dataMap.put(key, value);
						} else {
							dataMap.put(key, "");
						}
					}
					unSortList.add(dataMap);
				}
				isOk = true;
			} catch (JSONException e) {
				e.printStackTrace();
				fail_res = "analysis server data error";
			}
		} else {
			fail_res = "repsonse data is empty";
		}
		// Null on success; the message is only shown when isOk is false.
		return fail_res;
	}

	@Override
	protected void onPostExecute(String result) {
		dialog.dismiss();
		if (isOk) {
			// The merge runs here on the UI thread, so the caller's list is never changed from the
			// background thread.
			sortListAttendance(unSortList, sortedList);
			listener.onTaskCompleted(Globals.TaskCompeleteAction.GET_ATTENDANCE_LIST, "");
		} else {
			UtilsToast.showShortToast(mContext, result);
		}
	}

	/**
	 * Every map must hold id and inout, and every existing item a non-null id, since these values
	 * are dereferenced. Example: {id 7, inout 0, time 08:00} then {id 7, inout 1, time 17:00}
	 * yield one Attendance with in 08:00 and out 17:00. A later record for the same id and
	 * direction overwrites the earlier time, and any other inout value sets no time.
	 */
	private void sortListAttendance(List<Map<String, String>> inList,
			List<Attendance> outList) {
		for (int i = 0; i < inList.size(); i++) {
			Attendance inputListItem = new Attendance();
			boolean isExist = false;
			for (int j = 0; j < outList.size(); j++) {
				Attendance existingItem = outList.get(j);
				if (existingItem.getId().equals(inList.get(i).get(ID))) {
					isExist = true;
					if (inList.get(i).get(INOUT).equals("0")) {
						existingItem.setInTime(inList.get(i).get(RECORD_TIME));
					} else {
						if (inList.get(i).get(INOUT).equals("1")) {
							existingItem.setOutTime(inList.get(i).get(
									RECORD_TIME));
						}
					}
					// Only the first item with a matching id is updated.
					break;
				}
			}
			// Only new items get a name from the record; existing items keep theirs.
			if (!isExist) {
				inputListItem.setId(inList.get(i).get(ID));
				inputListItem.setName(inList.get(i).get(NAME));
				if (inList.get(i).get(INOUT).equals("0")) {
					inputListItem.setInTime(inList.get(i).get(RECORD_TIME));
				} else {
					if (inList.get(i).get(INOUT).equals("1")) {
						inputListItem.setOutTime(inList.get(i).get(RECORD_TIME));
					}
				}
				outList.add(inputListItem);
			}
		}
	}
}
