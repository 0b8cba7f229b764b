/*
 * Runs one HTTP GET off the UI thread and passes the raw response text to the listener under the
 * ACTIVITY_CANCEL action. A loading dialog is shown for the whole request. onPreExecute creates
 * the dialog, doInBackground fetches the URL, and onPostExecute dismisses the dialog before
 * notifying the listener.
 */
package com.example.chinaunicomwjx.tasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.DIYAlertDialogs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;

/**
 * 取消报名的异步任务
 * 
 * 
 */
public class ActivityCancelTask extends AsyncTask<String, Void, String> {
	private Dialog dialog;
	private OnTaskCompletedListener listener;
	private Context mContext;

	public ActivityCancelTask(OnTaskCompletedListener listener, Context context) {
		this.listener = listener;
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {// 异步开始之前的操作
		// 创建对话框
		try {
			// If creation throws, dialog stays null; the later dismiss then throws a
			// NullPointerException, which that catch also handles, so the listener is still
			// notified.
			dialog = DIYAlertDialogs.createLoadingDialog(mContext, "正在取消报名...");
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(String... params) { // 此方法不可以操作UI，不可在其他线程中处理UI操作
		// 访问服务器
		String response = HttpRequestUtil.getRequest(params[0]);
		// params[0] must be the full request URL; the response is handed on unparsed, so the
		// listener does any parsing.
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		// 异步处理之后的额外操作
		try {
			dialog.dismiss();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		/**
		 * 一般而言，这个方法在AsynTask中是进行一些类似于结果的显示的，比如，得到需要的数据，把数据return出来，传递给这个方法，这个方法当中，则通过设置相关的参数，找到可以显示的控件，比如listView，或者activity的某个文本控件，来显示之，但是我们通过接口实现，当前忽略这一步
		 */

		listener.onTaskCompleted(Globals.TaskCompeleteAction.ACTIVITY_CANCEL, result);
	}
}
