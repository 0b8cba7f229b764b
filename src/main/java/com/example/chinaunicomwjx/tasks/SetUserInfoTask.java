/*
 * Runs a GET on the URL given to execute and passes the raw reply string, unparsed and unchecked,
 * to the listener with SET_USER_INFO on the UI thread; no dialog is shown.
 */
package com.example.chinaunicomwjx.tasks;

import android.os.AsyncTask;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;

public class SetUserInfoTask extends AsyncTask<String, Void, String> {
    private OnTaskCompletedListener listener;

    public SetUserInfoTask(OnTaskCompletedListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        String result = HttpRequestUtil.getRequest(strings[0]);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onTaskCompleted(Globals.TaskCompeleteAction.SET_USER_INFO, result);
    }
}
