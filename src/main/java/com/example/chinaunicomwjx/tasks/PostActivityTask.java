/*
 * Submits an activity on a background thread in two stages. First the JSON body is POSTed to the
 * URL given to execute. When the server answers state 200 with an activityid, each image path in
 * imgUrlList is uploaded as a jpg to APIs.postActivityImage(), tagged with teacherId and that id.
 * A loading dialog shows from onPreExecute until onPostExecute, which hands the resulting message
 * to the listener with ACTIVITY_POST_DATA: "提交成功", a server state_msg, or "数据解析错误" when any reply
 * is not valid JSON.
 */
package com.example.chinaunicomwjx.tasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.DIYAlertDialogs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.ui.fragment.ActivityFragment;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PostActivityTask extends AsyncTask<String, Integer, String> {
    private JSONObject jsonObject;
    private OnTaskCompletedListener listener;
    private Context mContext;
    private Dialog dialog;

    private ArrayList<String> imgUrlList;
    /**
     * Set from the submit reply and sent with every image upload.
     */
    private String activityId;
    private String teacherId;

    public PostActivityTask(JSONObject jsonObject, OnTaskCompletedListener listener, Context mContext, String teacherId, ArrayList<String> imgUrlList) {
        this.jsonObject = jsonObject;
        this.listener = listener;
        this.mContext = mContext;
        this.teacherId = teacherId;
        this.imgUrlList = imgUrlList;
    }

    @Override
    protected void onPreExecute() {
        try {
            // Creation errors are only logged, so the task still runs and dialog stays null.
            dialog = DIYAlertDialogs.createLoadingDialog(mContext, "提交中...");
        } catch (RuntimeException r) {
            r.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        // strings[0] is the submit URL, so execute needs at least one argument.
        String activityCommonDataResult = HttpRequestUtil.postRequest(strings[0], jsonObject);
        try {
            JSONObject jsonObject = new JSONObject(activityCommonDataResult);
            String activityResult;
            if (200 == jsonObject.getInt("state")) {
                String uploadUrl = APIs.postActivityImage();
                activityId = jsonObject.getString("activityid");
                activityResult = "提交成功";

                // A null list skips uploads entirely; an empty list uploads nothing and keeps the
                // success message.
                if (imgUrlList != null) {
                    for (int i = 0; i < imgUrlList.size(); i++) {
                        String fileNames = imgUrlList.get(i);
                        HashMap<String, String> hs = new HashMap();
                        hs.put("teacherid", teacherId);
                        hs.put("activityid", activityId);
                        String result = HttpRequestUtil.postRequestForFile(uploadUrl, fileNames, "jpg", "activitypic ", hs);

                        JSONObject postJsonObject = new JSONObject(result);
                        // A 201 reply stops the loop at that image and reports its state_msg, so
                        // later images are not sent; a state other than 200 or 201 leaves the
                        // current message unchanged.
                        if (201 == postJsonObject.getInt("state")) {
                            activityResult = postJsonObject.getString("state_msg");
                            break;
                        } else if (200 == postJsonObject.getInt("state")) {
                            activityResult = "提交成功";
                        }

                    }
                }

            } else {
                try {
                    // A refusal without state_msg falls back to the fixed failure text rather than
                    // the parse-error text.
                    activityResult = jsonObject.getString("state_msg");
                } catch (JSONException n) {
                    activityResult = "提交失败";
                }

            }
            // Only a full success sets the ActivityFragment refresh flag; a stopped upload or
            // refused submit leaves it as it was.
            if (activityResult.equals("提交成功")) {
                ActivityFragment.isNeedUpdate = true;
            }
            return activityResult;
        } catch (JSONException e) {
            e.printStackTrace();
            return "数据解析错误";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            // Catches the NullPointerException of a dialog that was never created, so the listener
            // below is still called.
            dialog.dismiss();
        } catch (RuntimeException r) {
            r.printStackTrace();
        }

        listener.onTaskCompleted(Globals.TaskCompeleteAction.ACTIVITY_POST_DATA, s);
    }
}
