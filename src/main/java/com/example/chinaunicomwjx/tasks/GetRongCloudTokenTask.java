/*
 * Fetches a token on a background thread from the URL passed as the first execute argument. On the
 * main thread it then either shows a failure toast or hands the token to the listener with the
 * GET_TOKEN action. Any JSON parse failure becomes an empty token, so the empty string is the only
 * failure signal passed from doInBackground to onPostExecute.
 */
package com.example.chinaunicomwjx.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.UtilsToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取融云Token的异步消息处理机制
 */
public class GetRongCloudTokenTask extends AsyncTask<String,Void,String>{
    private Context mContext;
    private OnTaskCompletedListener listener;
    public GetRongCloudTokenTask(Context context,OnTaskCompletedListener listener){
        this.mContext = context;
        this.listener = listener;
    }
    @Override
    protected String doInBackground(String... params) {
        String result = HttpRequestUtil.getRequest(params[0]);
        String token = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A response with no "token" key also throws JSONException, so it ends up as the empty
            // string as well.
            token = jsonObject.getString("token");
        } catch (JSONException e) {
            token = "";
            e.printStackTrace();
        }
        return token;
    }

    @Override
    protected void onPostExecute(String s) {
        // TextUtils.isEmpty treats null and "" alike, so the listener is called only with a
        // non-empty token.
        if (TextUtils.isEmpty(s)){
            UtilsToast.showShortToast(mContext,"get rongcloud token failed");
        }else {
            listener.onTaskCompleted(Globals.TaskCompeleteAction.GET_TOKEN, s);
        }
    }
}
