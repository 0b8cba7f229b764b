/*
 * Submits album data on a background thread and then uploads its photos. The JSON body is POSTed
 * to the URL given to execute. On state 200 the returned id is used to upload each path in
 * imgUrlList as a jpg to APIs.postAlbumPhoto(), together with teacherId and classId. Each upload
 * reply is judged by its boolean success field rather than a state code. The final message
 * ("提交成功", a server state_msg, or "数据解析错误" for unparsable JSON) reaches the listener with
 * ALBUM_POST_DATA once the loading dialog is dismissed.
 */
package com.example.chinaunicomwjx.tasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.DIYAlertDialogs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAlbumTask extends AsyncTask<String, Integer, String> {
    private JSONObject jsonObject;
    private OnTaskCompletedListener listener;
    private Context mContext;
    private Dialog dialog;

    private ArrayList<String> imgUrlList;
    /**
     * The album id from the submit reply, sent as the id field of each photo upload.
     */
    private String id;
    private String teacherId, classId;

    public PostAlbumTask(JSONObject jsonObject, OnTaskCompletedListener listener, Context mContext, String teacherId, String classId, ArrayList<String> imgUrlList) {
        this.jsonObject = jsonObject;
        this.listener = listener;
        this.mContext = mContext;
        this.teacherId = teacherId;
        this.classId = classId;
        this.imgUrlList = imgUrlList;
    }

    @Override
    protected void onPreExecute() {
        try {
            dialog = DIYAlertDialogs.createLoadingDialog(mContext, "提交中...");
        } catch (RuntimeException r) {
            r.printStackTrace();
        }

    }

    @Override
    protected String doInBackground(String... strings) {
        // strings[0] is the submit URL.
        String postAlbumDataResult = HttpRequestUtil.postRequest(strings[0], jsonObject);
        try {
            JSONObject jsonObject = new JSONObject(postAlbumDataResult);
            String albumResult;
            if (200 == jsonObject.getInt("state")) {
                String uploadUrl = APIs.postAlbumPhoto();
                id = jsonObject.getString("id");
                albumResult = "提交成功";

                // A null list skips uploads; an empty list keeps the success message.
                if (imgUrlList != null) {
                    for (int i = 0; i < imgUrlList.size(); i++) {
                        String fileNames = imgUrlList.get(i);
                        HashMap<String, String> hs = new HashMap();
                        hs.put("teacherid", teacherId);
                        hs.put("id", id);
                        hs.put("classid", classId);
                        String result = HttpRequestUtil.postRequestForFile(uploadUrl, fileNames, "jpg", "childphoto ", hs);

                        JSONObject postJsonObject = new JSONObject(result);
                        // The first upload whose success is false ends the loop and reports that
                        // reply's state_msg, so the remaining photos are not sent.
                        if (!postJsonObject.getBoolean("success")) {
                            albumResult = postJsonObject.getString("state_msg");
                            break;
                        } else if (postJsonObject.getBoolean("success")) {
                            albumResult = "提交成功";
                        }

                    }
                }

            } else {
                try {
                    // If the refusal has no state_msg, the fixed failure text is returned instead.
                    albumResult = jsonObject.getString("state_msg");
                } catch (JSONException n) {
                    albumResult = "提交失败";
                }

            }
            return albumResult;
        } catch (JSONException e) {
            e.printStackTrace();
            return "数据解析错误";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            // Swallows the NullPointerException left by a failed dialog creation so the listener
            // is still notified.
            dialog.dismiss();
        } catch (RuntimeException r) {
            r.printStackTrace();
        }

        listener.onTaskCompleted(Globals.TaskCompeleteAction.ALBUM_POST_DATA, s);
    }
}
