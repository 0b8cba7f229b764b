/*
 * Sends a login or submit request, extracts the payload with ReadXML, and parses its JSON "state".
 * For type "Login" or "Submit", a state of 0 or 3001 stores the payload in
 * DeviceSettingActivity.loginResult and reports a success string. Any other state reports the
 * matching fail string. The listener is called from a finally block, so one GET_WANQIN_LOGIN
 * callback is made even when parsing fails.
 */
package com.example.chinaunicomwjx.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.ui.DeviceSettingActivity;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.ReadXML;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备登录及提交异步网络请求
 */
public class GetWanQinLoginTask extends AsyncTask<String,Void,String>{
    private OnTaskCompletedListener listener;
    private String type;
    /**
     * Defaults to "fail", which is what the listener receives on a parse error or an unknown type.
     */
    private String success = "fail";
    
    public GetWanQinLoginTask(OnTaskCompletedListener listener,String type){
        this.listener = listener;
        this.type = type;
    }
    @Override
	protected void onPreExecute() {
		
	}
    @Override
    protected String doInBackground(String... params) {
        return HttpRequestUtil.getRequest(params[0]);
    }

    @Override
    protected void onPostExecute(String result){
        Log.i("TYPE", type);
        try {
	        String xml = ReadXML.getXMLResult(result);
		
			JSONObject jsonObject;
			jsonObject = new JSONObject(xml);
	        int state = jsonObject.getInt("state");
	        // The type string must match "Login" or "Submit" exactly, case included.
	        switch (type){
	            case "Login":
	                // For example, state 3001 on a "Login" request stores the payload and reports
	                // "get_wanqin_login_success".
	                if(state==0||3001==state){
	                	DeviceSettingActivity.loginResult = xml;
	                	success = "get_wanqin_login_success";
	                }else{
	                	success = "get_wanqin_login_fail";
	                }
	                break;
	            case "Submit":
	                if(state==0||3001==state){
	                	// Both types write to the same loginResult field, so a submit overwrites
	                	// an earlier login payload.
	                	DeviceSettingActivity.loginResult = xml;
	                	success = "submit_wanqin_login_success";
	                }else{
	                	success = "submit_wanqin_login_fail";
	                }
	                break;
	            // Any other type leaves success as "fail".
	            default:
	                break;
	        }
		} catch (JSONException e) {
			e.printStackTrace();
			// The finally block still runs after this return, so the listener hears "fail".
			return;
		}finally{
			listener.onTaskCompleted(Globals.TaskCompeleteAction.GET_WANQIN_LOGIN, success);
		}
    }
}
