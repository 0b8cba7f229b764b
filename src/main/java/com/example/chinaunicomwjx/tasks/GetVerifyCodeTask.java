/*
 * Requests a verification code and passes it to the listener together with the action number the
 * caller supplied. The code is read from an integer "code" field and turned into a string. Both a
 * missing field and a parse error leave it null, which onPostExecute reports with a toast.
 */
package com.example.chinaunicomwjx.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.UtilsToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码异步网络请求
 */
public class GetVerifyCodeTask extends AsyncTask<String,Integer,String>{
    private OnTaskCompletedListener taskCompletedListener;
    /**
     * Passed back unchanged, so one listener can tell which request completed.
     */
    private int action;
    private Context mContext;

    public GetVerifyCodeTask(Context context,int action,OnTaskCompletedListener listener){
        this.mContext = context;
        this.action = action;
        this.taskCompletedListener = listener;
    }


    @Override
    protected String doInBackground(String... params) {
        String result= HttpRequestUtil.getRequest(params[0]);
        String serverCode = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing key leaves serverCode null instead of throwing.
            if (jsonObject.has("code")){
                // getInt also accepts a numeric string such as "1234", which is converted back to
                // text here.
                serverCode = String.valueOf(jsonObject.getInt("code"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return serverCode;
    }


    @Override
    protected void onPostExecute(String result) {
        if (TextUtils.isEmpty(result)){
            UtilsToast.showLongToast(mContext,"获取验证码失败");
        }else {
            // The listener runs on the main thread with the code as a string.
            taskCompletedListener.onTaskCompleted(action,result);
        }
    }
}
