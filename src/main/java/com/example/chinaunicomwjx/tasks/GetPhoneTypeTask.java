/*
 * Queries the URL given to execute and checks the "state" of the JSON reply. On 200 the raw
 * response body goes to the listener; otherwise an error message is toasted and the listener
 * receives "fail". The isOk field carries the verdict from the background thread to onPostExecute.
 */
package com.example.chinaunicomwjx.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.UtilsToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取手机类型任务
 */
public class GetPhoneTypeTask extends AsyncTask<String, Void, String> {
    private OnTaskCompletedListener listener;
    private Context mContext;
    private boolean isOk = false;

    public GetPhoneTypeTask(Context mContext, OnTaskCompletedListener listener) {
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... params) {
        String url = params[0];
        String result = HttpRequestUtil.getRequest(url);
        // The returned string serves as both payload and error text. It is the full body on state
        // 200, the server's "state_msg" on any other state, or a fixed message for an empty reply
        // or a JSON error such as a missing "state".
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt("state") == 200) {
                    isOk = true;
                } else {
                    result = jsonObject.getString("state_msg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = "analysis server data error";
            }
        } else {
            result = "repsonse data is empty";
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        // On success s is the unmodified response JSON, which the listener parses itself.
        if (isOk) {
            listener.onTaskCompleted(Globals.TaskCompeleteAction.GET_PHONE_TYPE, s);
        } else {
            UtilsToast.showShortToast(mContext, s);
            listener.onTaskCompleted(Globals.TaskCompeleteAction.GET_PHONE_TYPE, "fail");
        }
    }
}
