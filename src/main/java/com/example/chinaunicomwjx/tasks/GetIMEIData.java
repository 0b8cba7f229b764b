/*
 * Fetches device settings from the URL given to execute and extracts a payload from the response
 * with ReadXML. It stores that payload in the DeviceSettingActivity static field picked by the
 * task type. It then reports a status string, derived from the payload's "state" field, to the
 * listener.
 */
package com.example.chinaunicomwjx.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.ui.DeviceSettingActivity;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.ReadXML;

import org.json.JSONException;
import org.json.JSONObject;

public class GetIMEIData extends AsyncTask<String, Void, String> {

    private OnTaskCompletedListener listener;
    private String type;
    /**
     * Status passed to the listener. It stays "fail" unless the state field says otherwise.
     */
    private String success = "fail";

    public GetIMEIData(OnTaskCompletedListener listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... params) {
        String url = params[0];
        String json = HttpRequestUtil.getRequest(url);
        return json;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i("TYPE", type);
        String xr = ReadXML.getXMLResult(result);
        // Only "SOS", "WHITE" and "FAMILY" store the payload. Any other type stores nothing but
        // still reports a status.
        switch (type) {

            case "SOS":
                DeviceSettingActivity.showSOS = xr;
                break;

            case "WHITE":
                DeviceSettingActivity.showWhite = xr;
                break;

            case "FAMILY":
                DeviceSettingActivity.showFamily = xr;
                break;
        }
        try {
            JSONObject jsonObject = new JSONObject(xr);
            int state = jsonObject.getInt("state");
            // State 100 reports the type itself, for example "SOS"; 1001 reports "noline". Any
            // other state, or a payload that is not a JSON object with an int "state", leaves
            // "fail".
            if (100 == state) {
                success = type;
            } else if (1001 == state) {
                success = "noline";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The finally block makes sure the listener is called whether or not parsing
            // succeeded.
            listener.onTaskCompleted(Globals.TaskCompeleteAction.GET_IMEI_DATA, success);
        }
    }
}
