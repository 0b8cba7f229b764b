/*
 * Sends one device setting with a GET to the URL given to execute, then parses the text that
 * ReadXML.getXMLResult extracts from the reply as an integer. Any number except the four codes
 * 1001, 1002, 2001 and 2002 counts as success. For FAMILY or WHITE, success also stores newUrl in
 * the matching DeviceSettingActivity static field. The listener always receives POST_IMEI_DATA
 * with "success" or "fail" joined to postNumber.
 */
package com.example.chinaunicomwjx.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.ui.DeviceSettingActivity;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.ReadXML;

public class PostWanQinDeviceSettingTask extends AsyncTask<String, Void, String> {
    private OnTaskCompletedListener listener;
    private int postNumber;
    private String success = "fail";

    private String type;
    private String newUrl;


    public PostWanQinDeviceSettingTask(OnTaskCompletedListener listener, int postNumber, String type, String newUrl) {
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
        String result = ReadXML.getXMLResult(s);
        try {
            int state = Integer.valueOf(result);
            // Failure is decided by exclusion, e.g. a result of "0" or "5" is a success while
            // "2001" is a failure.
            if (1001 != state && 1002 != state && 2001 != state && 2002 != state) {
                success = "success";
                // Other types report success without storing a URL.
                switch (type) {
                    case "FAMILY":
                        DeviceSettingActivity.oldFamilyUrl = newUrl;
                        break;
                    case "WHITE":
                        DeviceSettingActivity.oldWhiteUrl = newUrl;
                        break;
                }

            }
        } catch (Exception e) {
            // a non-numeric result is reported as failure
        } finally {
            // Runs on every path, so the caller gets an outcome even when parsing throws.
            listener.onTaskCompleted(Globals.TaskCompeleteAction.POST_IMEI_DATA, success + postNumber);
        }
    }
}
