/*
 * Sends a homework in stages on a background thread. A JSON record built from the hs map and
 * classList is posted under a "homework" key to hs.get("url"), and the server's id for it is read
 * from the first element of state_data. Every image (jpg) and every voice recording (aac, with its
 * duration) is then uploaded to the multimedia endpoint, tagged with that id and the teacher id.
 * doInBackground yields true only when the record is accepted with state 200 and every upload
 * reports success. onPostExecute closes the loading dialog, shows a success or failure toast, and
 * calls the listener with POST_HOMEWORK only on success.
 */
package com.example.chinaunicomwjx.tasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.DIYAlertDialogs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.UtilsToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业提交
 * * 1.得到作业文本 --doInBackground
 * 2.循环提交语音，图片 ---doInBackground
 * 3.成功后发送 --onPostExecute
 */

public class PostHomeworkTask extends AsyncTask<String, Integer, Boolean> {
    private Context mContext;
    private Dialog dialog;
    private List<String> imgPathList;
    /**
     * Each map describes one recording, read by the keys audiourl (the file path) and duration
     * (divided by 1000 before upload).
     */
    private List<HashMap<String, String>> recordPathList;
    /**
     * Form input read by key: title, content, schoolid, senduid, finishtime, courseid, and url,
     * the endpoint the homework record is posted to.
     */
    private HashMap<String, String> hs;
    private OnTaskCompletedListener listener;
    private ArrayList<String> classList;

    /**
     * Filled from senduid in doInBackground and reused as teacherid for every upload.
     */
    private String teacherId = "";

    public PostHomeworkTask(Context mContext, HashMap<String, String> hs, List<String> imgPathList, List<HashMap<String, String>> recordPathList, OnTaskCompletedListener listener, ArrayList<String> classList) {
        this.mContext = mContext;
        this.hs = hs;
        this.imgPathList = imgPathList;
        this.recordPathList = recordPathList;
        this.listener = listener;
        this.classList = classList;
    }

    @Override
    protected void onPreExecute() {
        dialog = DIYAlertDialogs.createLoadingDialog(mContext, "作业发送中...");
    }

    @Override
    protected Boolean doInBackground(String... params) {
        //提交用户填写内容
        Boolean result = false;
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", hs.get("title"));
            jsonObject.put("content", hs.get("content"));
            jsonObject.put("schoolid", hs.get("schoolid"));
            JSONArray jsonArray = new JSONArray();
            // Each class id becomes one element of the class array, in list order.
            for (int i = 0; i < classList.size(); i++) {
                jsonArray.put(classList.get(i));
            }
            jsonObject.put("class", jsonArray);
            teacherId = hs.get("senduid");
            jsonObject.put("senduid", teacherId);
            jsonObject.put("finishtime", hs.get("finishtime"));
            jsonObject.put("courseid", hs.get("courseid"));
            JSONObject consumer = new JSONObject();
            consumer.put("homework", jsonObject);
            String temp = HttpRequestUtil.postRequest(hs.get("url"), consumer);
            // An empty reply counts as failure and skips all uploads.
            if (temp.equals("")) {
                result = false;
            } else {
                JSONArray data = null;
                JSONObject jsonTemp = new JSONObject(temp);
                int state = jsonTemp.getInt("state");

                if (state == 200) {
                    result = true;
                    data = jsonTemp.getJSONArray("state_data");
                }
                // data stays null for any state other than 200, which ends the task as a failure
                // before any upload.
                if (data == null) {
                    return false;
                }
                // The homework id that ties every upload to this record; an empty state_data array
                // throws JSONException here and the task ends as a failure.
                String homeworkid = data.getString(0);
                // imgLeft and recordLeft count the uploads still outstanding, and each success
                // lowers them. Any nonzero value at the end means a failure. E.g. 3 images with
                // one failed upload leave imgLeft = 1.
                int imgLeft = imgPathList.size();
                int recordLeft = recordPathList.size();


                if (result) {
                    for (int i = 0; i < imgPathList.size(); i++) {
                        String fileNames = imgPathList.get(i);
                        // This local hs shadows the field, so the form map is not altered by the
                        // per-file parameters.
                        HashMap<String, String> hs = new HashMap();
                        hs.put("type", "homework");
                        hs.put("id", homeworkid);
                        hs.put("teacherid", teacherId);
                        String url = Globals.DOMAIN + "/index.php?r=webInterface/multimedia";
                        // A failed upload does not stop the loop; the remaining files are still
                        // sent and only the counter records the shortfall.
                        String result1 = HttpRequestUtil.postRequestForFile(url, fileNames, "jpg", "homework", hs);
                        JSONObject imageJson = new JSONObject(result1);
                        if (imageJson.getBoolean("success")) {
                            imgLeft--;
                        }

                    }
                    for (int i = 0; i < recordPathList.size(); i++) {
                        HashMap<String, String> hs = recordPathList.get(i);
                        // Integer division drops the remainder, e.g. a stored "4500" is sent as
                        // "4".
                        String duration = String.valueOf(Long.parseLong(hs.get("duration")) / 1000);
                        HashMap<String, String> hs1 = new HashMap();
                        hs1.put("type", "homework");
                        hs1.put("id", homeworkid);
                        hs1.put("teacherid", teacherId);
                        hs1.put("duration", duration);
                        String url = Globals.DOMAIN + "/index.php?r=webInterface/multimedia";
                        String result1 = HttpRequestUtil.postRequestForFile(url, hs.get("audiourl"), "aac", "homework", hs1);
                        JSONObject recordJson = new JSONObject(result1);
                        if (recordJson.getBoolean("success")) {
                            recordLeft--;
                        }

                    }

                }
                if (imgLeft != 0 || recordLeft != 0) {
                    result = false;
                }
            }
        } catch (JSONException e) {
            // A malformed reply at any stage, including a single upload reply, makes the whole
            // result false and skips the remaining uploads.
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        dialog.dismiss();
        // Only success notifies the listener; a failure shows nothing but the toast.
        if (aBoolean) {
            UtilsToast.showLongToast(mContext, "作业发送成功");
            listener.onTaskCompleted(Globals.TaskCompeleteAction.POST_HOMEWORK, "");
        } else {
            UtilsToast.showLongToast(mContext, "作业发送失败");
        }
    }
}
