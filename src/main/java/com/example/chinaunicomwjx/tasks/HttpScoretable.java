/*
 * Fetches exam scores on a background thread and hands them to StudentMarkActivity through its
 * public fields, not through the task result. doInBackground writes the response into
 * activity.result. onPostExecute then asks the activity to refresh and hides its progress bar. The
 * activity field must be assigned before execute is called.
 */
package com.example.chinaunicomwjx.tasks;

import android.os.AsyncTask;
import android.view.View;

import com.example.chinaunicomwjx.ui.StudentMarkActivity;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;

/*
*Http请求考试成绩的异步消息处理机制
* */
public class HttpScoretable extends AsyncTask<String, Void, String> {

    /**
     * Must be set by the caller before execute, since both background and main-thread steps
     * dereference it.
     */
    public StudentMarkActivity activity;

    /**
     * 网络请求，返回服务器响应的文件
     * @param strUrl
     * @return
     */
    private String connServerForResult(String strUrl) {
        String response = "";
        try {
            // Any exception is caught here, so response stays "" and the activity still refreshes.
            response = HttpRequestUtil.getRequest(strUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected String doInBackground(String... params) {
        // 联网请求，将服务器数据交给界面
        String response = connServerForResult(params[0]);
        // The value is written on the worker thread and read on the main thread after
        // onPostExecute starts.
        activity.result = response;

        // The returned value carries nothing, because the data travels through activity.result.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // 更新界面，显示最新的服务器数据
        activity.refleshActivity();
        activity.pb.setVisibility(View.GONE); //进度条不可见（进度条隐藏）
        super.onPostExecute(result);
    }

}
