/*
 * Sends one device setting for a student by POSTing the JSON body to the URL given to execute,
 * then parses the reply on the UI thread. A state of 200 writes imei and devicetel into the
 * matching student map from MyApp. Any other state shows the server's state_msg as a long toast.
 * The listener always receives POST_IMEI_DATA with the outcome word joined to postNumber, e.g.
 * "success2", "nores2" or "fail2".
 */
package com.example.chinaunicomwjx.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.UtilsToast;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDeviceSettingTaskNew extends AsyncTask<String, Void, String> {
    private JSONObject jsonObject;
    private Context mContext;
    private OnTaskCompletedListener listener;
    private int postNumber;
    private MyApp myApp;
    /**
     * An AsyncTask instance runs once, so this initial "fail" is never reset and remains the
     * outcome when the reply cannot be parsed.
     */
    private String success = "fail";

    private String imei;
    private String studentId;
    private String tel;

    public PostDeviceSettingTaskNew(JSONObject jsonObject, Context mContext,
                                    OnTaskCompletedListener listener, int postNumber, MyApp myApp, String imei, String studentId, String tel) {
        this.jsonObject = jsonObject;
        this.mContext = mContext;
        this.listener = listener;
        this.postNumber = postNumber;
        this.myApp = myApp;
        this.studentId = studentId;
        this.imei = imei;
        this.tel = tel;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... strings) {
        return HttpRequestUtil.postRequest(strings[0], jsonObject);
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            JSONObject parentObject = new JSONObject(s);
            int state = parentObject.getInt("state");
            if (200 == state) {
                success = "success";
                List<Map<String, String>> list = myApp.getStudentList();
                // Only the first map whose id equals studentId gets the new imei and devicetel;
                // with no match nothing changes but the outcome is still "success".
                for (int i = 0; i < list.size(); i++) {
                    if (myApp.getStudentList().get(i).get("id").equals(studentId)) {
                        list.get(i).put("imei", imei);
                        list.get(i).put("devicetel", tel);
                        break;

                    }
                }
            } else {
                // If state_msg is missing, getString throws before success is assigned, so the
                // outcome stays "fail" rather than "nores".
                UtilsToast.showLongToast(mContext, parentObject.getString("state_msg"));
                success = "nores";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including a non-JSON reply, so the caller always gets an outcome
            // tagged with postNumber.
            listener.onTaskCompleted(Globals.TaskCompeleteAction.POST_IMEI_DATA, success + postNumber);
        }
    }
}
