/*
 * Sends one device setting with a GET to the URL given to execute. On the UI thread it pulls a
 * JSON payload out of the XML reply with ReadXML.getXMLResult. A state of 100 counts as success
 * and stores newUrl in the DeviceSettingActivity static field for type, 1001 is reported as
 * "noline", and anything else or an unparsable reply stays "fail". The listener always gets
 * POST_IMEI_DATA with that word joined to postNumber, e.g. "noline3".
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

public class PostJiMiDeviceSettingTask extends AsyncTask<String, Void, String> {
    private OnTaskCompletedListener listener;
    private int postNumber;
    /**
     * Initial outcome, kept for any state other than 100 or 1001 and for a reply that does not
     * parse.
     */
    private String success = "fail";

    private String type;
    private String newUrl;


    public PostJiMiDeviceSettingTask(OnTaskCompletedListener listener, int postNumber, String type, String newUrl) {
        this.listener = listener;
        this.postNumber = postNumber;
        this.type = type;
        this.newUrl = newUrl;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... strings) {
        return HttpRequestUtil.getRequest(strings[0]);
    }

    @Override
    protected void onPostExecute(String s) {
        Log.i("TYPE", type);
        s = ReadXML.getXMLResult(s);
        try {
            JSONObject parentObject = new JSONObject(s);
            int state = parentObject.getInt("state");
            if (100 == state) {
                success = "success";

                // Only the five listed types record newUrl; any other type still reports success
                // but stores nothing.
                switch (type) {
                    case "SOS":
                        DeviceSettingActivity.oldSOSUrl = newUrl;
                        break;
                    case "FAMILY":
                        DeviceSettingActivity.oldFamilyUrl = newUrl;
                        break;
                    case "WHITE":
                        DeviceSettingActivity.oldWhiteUrl = newUrl;
                        break;
                    case "TIMELOCATION":
                        DeviceSettingActivity.oldTimeLocationUrl = newUrl;
                        break;
                    case "RINGMODE":
                        DeviceSettingActivity.oldRingModeUrl = newUrl;
                        break;
                }

            } else if (1001 == state) {
                success = "noline";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so each started request reports back to the listener once.
            listener.onTaskCompleted(Globals.TaskCompeleteAction.POST_IMEI_DATA, success + postNumber);
        }
    }
}
