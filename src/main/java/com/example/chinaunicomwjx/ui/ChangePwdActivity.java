/*
 * Lets the user change their password and stores the new one in the application object once the
 * server accepts it. The save button checks the typed old password against the one held by MyApp.
 * It also requires a non-empty new password typed the same way twice, then builds the request URL
 * and starts MyTask. MyTask shows a loading dialog, runs the GET off the UI thread and parses the
 * JSON reply. On state 200 it calls onTaskCompleted, which saves the password and closes the
 * screen; any other outcome becomes a toast holding the server's message or a fixed text.
 */
package com.example.chinaunicomwjx.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.DIYAlertDialogs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.UtilsToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity implements OnTaskCompletedListener{
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.default_title_right_text)
	private TextView titleRightTextView;
	/**
	 * The three password fields are looked up by id after the content view is set; only the title
	 * views are injected.
	 */
	private EditText oldpwd_et,newpwd_et,verifypwd_et;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		// Injection must follow setContentView so the annotated title views and the click handlers
		// can be bound; the title's right-hand text serves as the save button.
		ViewUtils.inject(this);
		titleTextView.setText("修改密码");
		titleRightTextView.setVisibility(View.VISIBLE);
		titleRightTextView.setText("保存");
		
		oldpwd_et=(EditText)findViewById(R.id.old_pwd);
		newpwd_et=(EditText)findViewById(R.id.new_pwd);
		verifypwd_et=(EditText)findViewById(R.id.vertify_pwd);
	}

	@OnClick(value = {R.id.default_title_right_text})
	public void onSaveChangedClick(View v){
		MyApp myApp=(MyApp)getApplication();
		String pwd=myApp.getPassword();
		// An empty stored password means MyApp holds no login data, so no comparison is made and
		// only a short error toast is shown.
		if(!TextUtils.isEmpty(pwd)){
			if(!pwd.equals(oldpwd_et.getText().toString())){
				UtilsToast.showLongToast(ChangePwdActivity.this, "原密码错误，请重新输入");
				// Only the old-password field is cleared on a mismatch; the new entries stay as
				// typed.
				oldpwd_et.setText("");
			}else{
				if(newpwd_et.getText().toString().equals("")){
					UtilsToast.showLongToast(ChangePwdActivity.this, "新密码不能为空");
				}else{
					if(!(newpwd_et.getText().toString()).equals(verifypwd_et.getText().toString())){
						UtilsToast.showLongToast(ChangePwdActivity.this, "新密码不一致");
					}else {
						// The confirmation field is sent, which at this point equals the
						// new-password field.
						String url=APIs.changePwd(myApp.getMobile(),verifypwd_et.getText().toString(),myApp.getIsTeacher());
						// This activity is both the dialog's context and the listener that
						// receives the success callback.
						new MyTask(ChangePwdActivity.this,this).execute(url);
					}
				}
			}
		}else{
			UtilsToast.showShortToast(ChangePwdActivity.this, "get weijiaxiaoapp variable error");
		}
	}
	@OnClick(value = {R.id.back_btn})
	public void onBackClick(View v){
		finish();
	}
	////////////////////////OnTaskCompletedListener回调///////////////////////////////
	@Override
	public void onTaskCompleted(int which, String result) {
		switch(which){
		case Globals.TaskCompeleteAction.CHANGE_PWD:
			((MyApp) getApplication()).setPassword(verifypwd_et.getText().toString());
			UtilsToast.showShortToast(ChangePwdActivity.this, "修改密码成功！");
			finish();
			break;
		}
	}
	
	class MyTask extends AsyncTask<String, Integer, String> {
		/**
		 * Set only when the server's state is 200; onPostExecute uses it to choose between the
		 * callback and a toast of the returned text.
		 */
		private boolean isOk=false;
		private Context mContext;
		private OnTaskCompletedListener listener;
		private Dialog dialog;
		private int state;
		
		MyTask(Context mContext,OnTaskCompletedListener listener){
			this.mContext = mContext;
			this.listener = listener;
		}
		@Override
		protected void onPreExecute() {
			dialog=DIYAlertDialogs.createLoadingDialog(mContext, "密码修改中...");
		}
		@Override
		protected String doInBackground(String... urls) {
			// Only the first URL passed to execute is used.
			String result = HttpRequestUtil.getRequest(urls[0]);
			if(!TextUtils.isEmpty(result))
			{
				try {
					JSONObject jsonObject=new JSONObject(result);
					// A missing or non-integer "state" throws JSONException, so the result becomes
					// the parse-error text.
					state=jsonObject.getInt("state");
					if(state==200){
						isOk=true;
					}else{
						if(jsonObject.has("state_msg")){
							result = jsonObject.getString("state_msg");
						}else {
							result="修改密码失败";
						}
					}
				} catch (JSONException e) {
					result = "analysis server data error";
					e.printStackTrace();
				}
			}else{
				result = "repsonse data is empty";
			}
			// On success the raw response is returned but ignored; otherwise this is the message
			// the toast shows.
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			if(isOk){
				listener.onTaskCompleted(Globals.TaskCompeleteAction.CHANGE_PWD, "");
			}
			else
				UtilsToast.showLongToast(mContext, result);
		}
	}
}
