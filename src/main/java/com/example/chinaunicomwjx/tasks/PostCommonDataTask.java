/*
 * POSTs a JSON body to the URL passed to execute and hands the raw reply string, unparsed, to the
 * listener with COMMEN_POST_DATA, while a loading dialog shows from onPreExecute to onPostExecute.
 */
package com.example.chinaunicomwjx.tasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.DIYAlertDialogs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;

import org.json.JSONObject;

public class PostCommonDataTask extends AsyncTask<String, Void, String> {
    private JSONObject jsonObject;
    private OnTaskCompletedListener listener;
    private Context mContext;
    private Dialog dialog;

    public PostCommonDataTask(JSONObject jsonObject, OnTaskCompletedListener listener, Context mContext) {
        this.jsonObject = jsonObject;
        this.listener = listener;
        this.mContext = mContext;
    }

    @Override
    protected void onPreExecute() {
        try {
            // Creation errors are only logged; dialog then stays null.
            dialog = DIYAlertDialogs.createLoadingDialog(mContext, "提交中...");
        } catch (RuntimeException r) {
            r.printStackTrace();
        }

    }

    @Override
    protected String doInBackground(String... strings) {
        // strings[0] is the target URL; the reply is returned as is, with no state check.
        return HttpRequestUtil.postRequest(strings[0], jsonObject);
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            // Catches the NullPointerException of a dialog that was never created, so the listener
            // is always reached.
            dialog.dismiss();
        } catch (RuntimeException r) {
            r.printStackTrace();
        }

        listener.onTaskCompleted(Globals.TaskCompeleteAction.COMMEN_POST_DATA, s);
    }
}
