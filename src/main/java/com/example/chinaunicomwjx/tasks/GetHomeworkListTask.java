/*
 * Downloads a homework list from the URL passed to execute and parses each entry into a Homework.
 * For each entry it also loads the thumbnail as a bitmap, falling back to a bundled placeholder. A
 * loading dialog spans the work. onPostExecute appends the parsed entries to the list given at
 * construction and reports GET_HOMEWORK or GET_DATA_FAILED to the listener. Unlike
 * GetHomeWorkPostListTask, failure goes through the listener rather than a toast.
 */
package com.example.chinaunicomwjx.tasks;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.DIYAlertDialogs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.Homework;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.UtilStatic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHomeworkListTask extends
        AsyncTask<String, Integer, Boolean> {
    private OnTaskCompletedListener listener;
    private Context mContext;
    /**
     * Shown list owned by the caller; only appended to, on the UI thread.
     */
    private ArrayList<Homework> homeworklist;
    private Dialog dialog;
    private static final String CLAZZ = "class";
    private static final String CONTENT = "content";
    private static final String CREATE = "create";
    private static final String SCHOOL = "school";
    private static final String SENDUSER = "senduser";
    private static final String TITLE = "title";
    private static final String THUMB = "thumb";
    private static final String ORGIMG = "orgimg";
    private static final String FINISH_TIME = "finish";
    private static final String RECORD = "orgaudio";


    public GetHomeworkListTask(Context mContext,
                               ArrayList<Homework> homeworklist, OnTaskCompletedListener listener) {
        this.mContext = mContext;
        this.homeworklist = homeworklist;
        this.listener = listener;
    }

    /**
     * Holds the most recently decoded thumbnail; each entry overwrites it.
     */
    private Bitmap bitmapImage = null;
    // filled off the UI thread and handed to the shown list in onPostExecute
    private ArrayList<Homework> parsed = new ArrayList<Homework>();

    @Override
    protected void onPreExecute() {
        dialog = DIYAlertDialogs.createLoadingDialog(mContext, "数据加载中...");
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String result = HttpRequestUtil.getRequest(params[0]); // 获取服务器返回的数据
        Boolean b = false;
        // Null or empty responses skip parsing and return false.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONArray jsonarr = new JSONArray(result);
                for (int i = 0; i < jsonarr.length(); i++) {
                    JSONObject c = jsonarr.getJSONObject(i);
                    // getString throws for a missing "class" key, so such an entry aborts the
                    // whole parse instead of being skipped.
                    if (c.getString(CLAZZ) != null) {
                        String clazz = c.getString(CLAZZ);

                        String content = c.getString(CONTENT);
                        String audio;

                        // Audio and orgimg are optional and default to ""; the other fields read
                        // below must be present.
                        if (c.has(RECORD))
                            audio = c.getString(RECORD);
                        else
                            audio = "";
                        String create = c.getString("sendtime");
                        String school = "学校";
                        // The sender is read from the key "senduer", and the creation time from
                        // "sendtime".
                        String senduser = c.getString("senduer");
                        String title = c.getString(TITLE);
                        String thumb = c.getString(THUMB);
                        String orgimg;
                        if (c.has(ORGIMG)) {
                            orgimg = c.getString(ORGIMG);
                        } else {
                            orgimg = "";
                        }
                        String finishtime = c.getString(FINISH_TIME);

                        // An empty thumb uses the placeholder without a request. A non-empty one
                        // is fetched over the network on this background thread, one entry at a
                        // time, and a null bitmap also falls back to the placeholder.
                        if (TextUtils.isEmpty(thumb)) {
                            bitmapImage = BitmapFactory.decodeResource(
                                    mContext.getResources(),
                                    R.mipmap.placeholderimage);
                        } else {
                            bitmapImage = UtilStatic
                                    .getNetWorkImageToBitmapByUrl(thumb);
                            if (bitmapImage == null) {
                                bitmapImage = BitmapFactory.decodeResource(
                                        mContext.getResources(),
                                        R.mipmap.placeholderimage);
                            }
                        }
                        Homework homework = new Homework(finishtime, title,
                                content, create, senduser, clazz, school,
                                thumb, orgimg, audio);
                        parsed.add(homework);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Entries parsed before the error still reach homeworklist.
                return false;
            }
            b = true;
        }
        return b;
    }

    @Override
    protected void onPostExecute(Boolean s) {
        dialog.dismiss();
        // Existing entries are kept and never cleared; parsed ones are added after them, so
        // running several tasks on the same list accumulates entries.
        homeworklist.addAll(parsed);
        if (s) {
            listener.onTaskCompleted(Globals.TaskCompeleteAction.GET_HOMEWORK, "");
        } else {
            listener.onTaskCompleted(Globals.TaskCompeleteAction.GET_DATA_FAILED, "");// failure code
        }
    }
}
