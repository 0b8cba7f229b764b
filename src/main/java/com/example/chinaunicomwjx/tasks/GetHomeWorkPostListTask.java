/*
 * Fetches homework entries from the URL given as the first execute argument and parses them into
 * Homework objects off the UI thread while a loading dialog shows. onPostExecute dismisses the
 * dialog and appends the parsed entries to the list supplied by the caller. It then either
 * notifies the listener or shows a failure toast.
 */
package com.example.chinaunicomwjx.tasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.DIYAlertDialogs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.Homework;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.UtilsToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHomeWorkPostListTask extends AsyncTask<String, Void, Boolean> {
    private OnTaskCompletedListener listener;
    private Context mContext;
    /**
     * List owned by the caller; this task only appends to it, and only on the UI thread.
     */
    private List<Homework> arrayList;
    private Dialog dialog;
    // filled off the UI thread and handed to the caller's list in onPostExecute
    private List<Homework> parsed = new ArrayList<Homework>();
    private static final String TAG_CLASS = "class";
    private static final String TAG_CONTENT = "content";
    private static final String TAG_CREATE = "create";
    private static final String TAG_SCHOOL = "school";
    private static final String TAG_SENDUSER = "senduser";
    private static final String TAG_TITLE = "title";
    private static final String TAG_THUMB = "thumb";
    private static final String TAG_ORGIMG = "orgimg";
    private static final String TAG_FINISH = "finish";
    private static final String TAG_AUDIO = "orgaudio";

    @Override
    protected void onPreExecute() {
        // The dialog is created before the background work starts and is dismissed first thing in
        // onPostExecute.
        dialog = DIYAlertDialogs.createLoadingDialog(mContext, "数据加载中...");
    }

    public GetHomeWorkPostListTask(Context mContext, List<Homework> arrayList,
                                   OnTaskCompletedListener listener) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String url = params[0];
        String jsonStr = HttpRequestUtil.getRequest(url);
        Boolean b = false;
        // A null response returns false with nothing parsed, which leads to the failure toast.
        if (jsonStr != null) {
            try {
                JSONArray jsonarr = new JSONArray(jsonStr);
                for (int i = 0; i < jsonarr.length(); i++) {
                    JSONObject c = jsonarr.getJSONObject(i);
                    // org.json getString throws JSONException for a missing key, so an entry
                    // without "class" ends the parse rather than being skipped.
                    if (c.getString(TAG_CLASS) != null) {
                        String clazz = c.getString(TAG_CLASS);
                        String content = c.getString(TAG_CONTENT);
                        // The creation time is read from "sendtime". The school is always the
                        // fixed text below, not a response field.
                        String create = c.getString("sendtime");
                        String senduser = c.getString(TAG_SENDUSER);
                        String school = "学校";
                        String title = c.getString(TAG_TITLE);
                        String thumb = c.getString(TAG_THUMB);
                        String orgimg = "";
                        // orgimg and orgaudio are optional and default to "". thumb, finish,
                        // title, content and senduser must be present.
                        if (c.has(TAG_ORGIMG)) {
                            orgimg = c.getString(TAG_ORGIMG);
                        }
                        String finish = c.getString(TAG_FINISH);
                        String audio = "";
                        if (c.has(TAG_AUDIO)) {
                            audio = c.getString(TAG_AUDIO);
                        }
                        Homework homework = new Homework(finish, title, content,
                                create, senduser, clazz, school, thumb, orgimg, audio);
                        parsed.add(homework);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Entries parsed before the error still reach the caller's list even though false
                // is returned.
                return false;
            }
            b = true;
        }
        return b;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        dialog.dismiss();
        // This runs on the UI thread, so the caller's list is only ever modified there, never from
        // doInBackground.
        arrayList.addAll(parsed);
        if (result) {
            listener.onTaskCompleted(Globals.TaskCompeleteAction.GET_POST_HOMEWORK, "");
        } else {
            UtilsToast.showShortToast(mContext, "获取数据失败");
        }
    }

}
