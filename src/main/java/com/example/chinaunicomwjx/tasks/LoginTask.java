/*
 * Logs in with a GET request and turns the JSON "state" into a callback for the caller's action.
 * State 200 passes the full response body to the listener. A parse failure, or any other state,
 * passes an empty string. For other states it also shows the server's "state_msg" text in a toast.
 * The content field carries the raw body from doInBackground to onPostExecute.
 */
package com.example.chinaunicomwjx.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.UtilsToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录异步网络请求处理
 */
public class LoginTask extends AsyncTask<String, Integer, Integer> {
    /**
     * Used as the parse-failure code. A server state of 0 therefore takes the same branch.
     */
    private static final int SREVER_ERROR = 0;
    private Context mContext;
    private int action;
    /**
     * 处理服务器响应数据
     */
    private  String content = null;
    private OnTaskCompletedListener listener;
    public LoginTask(Context context,int action,OnTaskCompletedListener listener){
        this.mContext = context;
        this.action = action;
        this.listener = listener;
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Integer doInBackground(String... params) {
        /**服务器连接状态*/
        int result = 0;
        content = HttpRequestUtil.getRequest(params[0]);
        try {
            JSONObject jsonObject = new JSONObject(content);
            // A missing "state" key throws and falls through to SREVER_ERROR.
            result = jsonObject.getInt("state");
        } catch (JSONException e) {
            result = SREVER_ERROR;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        switch (integer) {
            // Only 200 counts as success, and the listener then gets the full JSON text to read
            // user data from.
            case 200:
                /**密码与帐号均正确，则跳转页面。  更改登录状态*/
                    listener.onTaskCompleted(action,content);

                break;
            case SREVER_ERROR:
                // The empty string tells the listener that login did not succeed.
                listener.onTaskCompleted(action,"");
                UtilsToast.showLongToast(mContext, "analysis server data error");
                break;
            default:
                /**根据返回的相应状态码，toast错误提示*/
                try {
                    // The listener is notified before parsing, so it is told of the failure even
                    // if "state_msg" is missing.
                    listener.onTaskCompleted(action, "");
                    JSONObject jsonObject = new JSONObject(content);
                    String stateMsg = jsonObject.getString("state_msg");
                    UtilsToast.showLongToast(mContext, stateMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
