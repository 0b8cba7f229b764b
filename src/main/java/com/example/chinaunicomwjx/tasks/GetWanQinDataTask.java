/*
 * Fetches device data, extracts the payload with ReadXML, and stores it in a static field of
 * DeviceSettingActivity chosen by the type string. It then reports to the listener whether the
 * payload's JSON "state" value was 0 or 3001. The listener is called through a finally block, so
 * it runs even when the JSON parse fails.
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
 * 获取设备数据异步网络请求
 */
public class GetWanQinDataTask extends AsyncTask<String,Void,String>{
    private OnTaskCompletedListener listener;
    private String type;
    /**
     * This stays "fail" unless the state check succeeds, and then it becomes the type string, such
     * as "WHITE".
     */
    private String success = "fail";
    
    public GetWanQinDataTask(OnTaskCompletedListener listener, String type){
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
	        // The payload is stored before its state is checked, so a failed response still
	        // replaces the static value.
	        switch (type){
	            case "WHITE":
	                DeviceSettingActivity.showWhite = xml;
	                break;
	            case "FAMILY":
	                DeviceSettingActivity.showFamily = xml;
	                break;
	            default:
	                break;
	        }
		
			JSONObject jsonObject;
			jsonObject = new JSONObject(xml);
	        int state = jsonObject.getInt("state");
	        // Both 0 and 3001 count as success here.
	        if(state==0||3001==state){
	        	success = type;
	        }
		} catch (JSONException e) {
			e.printStackTrace();
			// The return still runs the finally block, so the listener receives "fail".
			return;
		}finally{
			// Every path ends here, so callers get exactly one GET_IMEI_DATA callback per run.
			listener.onTaskCompleted(Globals.TaskCompeleteAction.GET_IMEI_DATA, success);
		}
    }


}
