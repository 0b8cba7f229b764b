/*
 * Fetches a device's settings, copies its sos, qin and white sections into the caller's map, and
 * on success stores the raw response in SharedPreferences under the given key. The server answers
 * with a JSON array for a missing or unbound device and with a JSON object otherwise.
 * doInBackground therefore tries the array form first and falls through to object parsing. The
 * state field, set only while parsing the object, decides in onPostExecute whether the listener is
 * told "localdata" or "" and whether the response is cached.
 */
package com.example.chinaunicomwjx.tasks;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.DIYAlertDialogs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.UtilsToast;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceSettingTask extends AsyncTask<String, Void, String> {

	private Dialog dialog;
	/**
	 * Stays 0 unless the object parse reads a state, so every early return sends onPostExecute
	 * down the non-200 branch.
	 */
	private int state = 0;
	/**
	 * Keeps the raw response for caching; onPostExecute's parameter of the same name hides it,
	 * hence this.result there.
	 */
	private String result = "";
	private HashMap<String, HashMap<String, String>> list;
	private OnTaskCompletedListener listener;
	private Context mContext;
	private String loacalIdToken = "";
	private SharedPreferences sharedPreferences;
	private static final String OK = "ok";

	public GetDeviceSettingTask(HashMap<String, HashMap<String, String>> list,
			OnTaskCompletedListener listener, Context mContext,
			String localDataIdToken, SharedPreferences sharedPreferences) {
		this.list = list;
		this.listener = listener;
		this.mContext = mContext;
		this.loacalIdToken = localDataIdToken;
		this.sharedPreferences = sharedPreferences;
	}

	@Override
	protected void onPreExecute() {
		dialog = DIYAlertDialogs.createLoadingDialog(mContext, "获取设备数据中...");
	}

	@Override
	protected String doInBackground(String... params) {

		result = HttpRequestUtil.getRequest(params[0]);

		String msg = OK;
		if (!TextUtils.isEmpty(result)) {

			// 设备不存在或未绑定时，服务器返回的是数组
			try {
				JSONArray jsonArray = new JSONArray(result);

				// An object reply makes this array parse throw, which is caught and logged below;
				// an empty array also throws at getString(0). An empty string for an unbound
				// device means onPostExecute shows no toast but still reports "localdata".
				if (jsonArray.getString(0).equals("noexist")) {
					return "该设备号不存在，请重新设置。";
				} else if (jsonArray.getString(0).equals("nobind")) {
					// 这里确定设备存在，若未绑定的话，不做动作。
					return "";
				}
			} catch (JSONException e) {
				// After this the object parse below decides the outcome.
				Log.d("获取设备", "可允许的错误，原因为正确的和非正确的返回格式不同。");
			}

			// 正常情况下，服务器返回的是对象
			JSONObject parentObject;
			try {
				parentObject = new JSONObject(result);
				state = parentObject.getInt("state");
				if (state != 200) {
					msg = parentObject.getString("state_msg");
				} else {
					@SuppressWarnings("rawtypes")
					Iterator it_parent = parentObject.keys();
					while (it_parent.hasNext()) {
						String parentKey = (String) it_parent.next();
						// The single | evaluates all three comparisons, which gives the same
						// result as || because equals has no side effects.
						if (parentKey.equals("sos")
								| parentKey.equals("qin")
								| parentKey.equals("white")) {
							JSONObject sonJsonOb = parentObject
									.getJSONObject(parentKey);
							@SuppressWarnings("rawtypes")
							Iterator it = sonJsonOb.keys();
							HashMap<String, String> hs = new HashMap<String, String>();
							while (it.hasNext()) {
								String sonKey = (String) it.next();
								// Each value in these sections must be a JSON string for this cast
								// to succeed.
								String sonValue = (String) sonJsonOb
										.get(sonKey);
								hs.put(sonKey, sonValue);
							}
							// Replaces any entry already under this section name in the caller's
							// map.
							list.put(parentKey, hs);
						}
					}
					msg = OK;

				}
			} catch (JSONException e) {
				e.printStackTrace();
				return "analysis server data error";
			}
		} else {
			return "repsonse data is empty";
		}

		return msg;
	}

	@Override
	protected void onPostExecute(String result) {
		dialog.dismiss();
		// The non-200 path covers server error states, an unknown or unbound device, and empty or
		// unparsable data; the listener is told to use local data.
		if (state != 200) {
			listener.onTaskCompleted(Globals.TaskCompeleteAction.GET_DEVICE_SETTING, "localdata");
			if (!TextUtils.isEmpty(result)) {
				UtilsToast.showShortToast(mContext, result);
			}
		} else {
			listener.onTaskCompleted(Globals.TaskCompeleteAction.GET_DEVICE_SETTING, "");
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Caches the raw text under the caller's key; commit writes synchronously on the UI
			// thread.
			editor.putString(loacalIdToken, this.result);
			editor.commit();
		}
	}
}
