/*
 * Posts a JSON body to a URL in the background and reduces the server's JSON reply to a status
 * word for the listener. A state of 200 gives "success". Any other state shows state_msg in a
 * toast and gives "nores", and a JSONException gives "dataerror". The finally block sends the word
 * to the listener under CHECK_IMEI on each of these paths.
 */
package com.example.chinaunicomwjx.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.UtilsToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证设备状态，是否平板模式，服务器到期时间等。
 * 
 * 
 */

public class CheckIMEIState extends AsyncTask<String, Void, String> {

	private JSONObject jsonObject;
	private OnTaskCompletedListener listener;
	private Context mContext;
	/**
	 * Starts as "fail", but each parse outcome in onPostExecute overwrites it before the listener
	 * reads it.
	 */
	private String success = "fail";

	public CheckIMEIState(JSONObject json, Context context,
			OnTaskCompletedListener listener) {
		this.jsonObject = json;
		this.mContext = context;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... params) { // 此方法不可以操作UI，不可在其他线程中处理UI操作

		// params[0] is the URL and the constructor's JSONObject is the request body.
		String response = HttpRequestUtil.postRequest(params[0], jsonObject);
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// Parsing happens here on the UI thread, because the toast below needs it.
			JSONObject parentObject = new JSONObject(result);
			int state = parentObject.getInt("state");
			if (200 == state) {
				success = "success";
			} else {
				UtilsToast.showLongToast(mContext,
						parentObject.getString("state_msg"));
				success = "nores";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = "dataerror";
		} finally {
			listener.onTaskCompleted(Globals.TaskCompeleteAction.CHECK_IMEI, success);
		}
	}
}
