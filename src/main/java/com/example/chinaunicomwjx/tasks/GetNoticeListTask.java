/*
 * Fetches notices from the URL given to execute and parses each entry into a Notice off the UI
 * thread under a loading dialog. onPostExecute then appends them to the caller's list and tells
 * the listener GET_NOTICE or GET_DATA_FAILED.
 */
package com.example.chinaunicomwjx.tasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.DIYAlertDialogs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.Notice;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNoticeListTask extends AsyncTask<String, Void, Boolean> {
    /**
     * List owned by the caller, which this task appends to on the UI thread.
     */
    private List<Notice> list;
    private OnTaskCompletedListener listener;
    private Context mContext;
    private static final String TAG_CLASS = "class";
    private static final String TAG_CONTENT = "content";
    private static final String TAG_CREATE = "create";
    private static final String TAG_SCHOOL = "school";
    private static final String TAG_SENDUSER = "senduser";
    private static final String TAG_TITLE = "title";
    private static final String TAG_THUMB = "thumb";
    private static final String TAG_ORGIMG = "orgimg";
    private Dialog dialog;
    // filled off the UI thread and handed to the caller's list in onPostExecute
    private List<Notice> parsed = new ArrayList<Notice>();

    public GetNoticeListTask(List<Notice> list, OnTaskCompletedListener listener, Context mContext) {
        this.list = list;
        this.listener = listener;
        this.mContext = mContext;
    }

    @Override
    protected void onPreExecute() {
        dialog = DIYAlertDialogs.createLoadingDialog(mContext, "数据加载中...");
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String url = params[0];
        String jsonStr = HttpRequestUtil.getRequest(url);
        // A null response skips parsing and still returns true, so the listener gets GET_NOTICE
        // with no notices added.
        if (jsonStr != null) {
            try {
                JSONArray jsonarr = new JSONArray(jsonStr);
                for (int i = 0; i < jsonarr.length(); i++) {
                    JSONObject c = jsonarr.getJSONObject(i);
                    // Every field read below, orgimg included, is required: getString throws for a
                    // missing key, which aborts the parse.
                    if (c.getString(TAG_CLASS) != null) {
                        String clazz = c.getString(TAG_CLASS);
                        String content = c.getString(TAG_CONTENT);
                        String create = c.getString(TAG_CREATE);
                        String school = c.getString(TAG_SCHOOL);
                        String senduser = c.getString(TAG_SENDUSER);
                        String title = c.getString(TAG_TITLE);
                        String thumb = c.getString(TAG_THUMB);
                        String orgimg = c.getString(TAG_ORGIMG);
                        // The Notice constructor takes title first and thumb and orgimg near the
                        // end; its final argument is always null here.
                        Notice notice = new Notice(title, content, clazz, school, senduser, create, thumb, orgimg, null);
                        parsed.add(notice);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Notices parsed before the error still reach the caller's list.
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        dialog.dismiss();
        // Existing entries are kept; the parsed notices are added after them.
        list.addAll(parsed);
        if (result) {
            listener.onTaskCompleted(Globals.TaskCompeleteAction.GET_NOTICE, "");
        } else {
            listener.onTaskCompleted(Globals.TaskCompeleteAction.GET_DATA_FAILED, "");// failure code
        }
    }
}
