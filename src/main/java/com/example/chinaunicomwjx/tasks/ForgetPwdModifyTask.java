/*
 * Sends a GET request, reads state_code and state_str from the JSON reply, and maps the code to
 * GLOBAL_OK or GLOBAL_FAILED for the listener. The message field is written in doInBackground and
 * read in onPostExecute. It is shown in a toast for every code except -1.
 */
package com.example.chinaunicomwjx.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdModifyTask extends AsyncTask<String, Integer, Integer> {
	private Context mContext;
	private OnTaskCompletedListener mListener;
	private String message;

	public ForgetPwdModifyTask(Context context, OnTaskCompletedListener listener) {
		mListener = listener;
		mContext = context;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// -1 marks a failed parse; it survives only if a JSONException is thrown before state_code
		// is read.
		int state = -1;
		try {
			String respStr = HttpRequestUtil.getRequest(params[0]);
			JSONObject jObject = new JSONObject(respStr);
			state = jObject.getInt("state_code");
			message = jObject.getString("state_str");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The boxed result is never null here because doInBackground always returns an int; with
		// -1 no message was read, so no toast is shown.
		if (result == -1) {
			mListener.onTaskCompleted(Globals.TaskCompeleteAction.GLOBAL_FAILED, "");
		} else if (result == 200) {
			Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			mListener.onTaskCompleted(Globals.TaskCompeleteAction.GLOBAL_OK, "");
		} else {
			mListener.onTaskCompleted(Globals.TaskCompeleteAction.GLOBAL_FAILED, "");
			Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
		}
	};
}
