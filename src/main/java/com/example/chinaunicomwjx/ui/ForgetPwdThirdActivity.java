/*
 * Final step of password recovery: collects a name and the new password twice, then sends them
 * with the phone, role and host from the previous step to the server's modifypass endpoint.
 * onCreate reads the extras and, for role 1 or 2, relabels the name field to ask for a teacher's
 * name. onSendClick runs isChkParamsCorrect, which also stores childName and newPwd, then shows a
 * loading dialog and starts ForgetPwdModifyTask. onTaskCompleted closes that dialog and, on
 * GLOBAL_OK, returns to LoginChooseActivity.
 */
package com.example.chinaunicomwjx.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.DIYAlertDialogs;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.tasks.ForgetPwdModifyTask;
import com.example.chinaunicomwjx.utils.UtilDensity;

/**
 * 重设密码
 *
 */
public class ForgetPwdThirdActivity extends BaseActivity implements OnTaskCompletedListener{
	/**输入的孩子的名字*/
	private EditText etChildName;
	/**用户身份：1为职工，2为园长*/
	private int isTeacher = -1;
	/**用户输入的号码*/
	private String phoneNumber = null;
	/**目标主机*/
	private String mHost = null;
	/**孩子姓名*/
	private String childName = null;
	/**用户输入的新密码。*/
	private String newPwd = null;
	/**修改密码时显示的加载对话框*/
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd_third);
		etChildName = (EditText)findViewById(R.id.forgetpwd_thirdpager_childname_et);
		Intent intent  = getIntent();
		// All three extras must be present; otherwise isChkParamsCorrect rejects every send.
		if(intent.hasExtra("phone") && intent.hasExtra("isteacher") && intent.hasExtra("host")){
			phoneNumber = intent.getStringExtra("phone");
			isTeacher   = intent.getIntExtra("isteacher", -1);
			mHost = intent.getStringExtra("host");
		}
		//家长的触发过来，孩子姓名。否则老师
		if(isTeacher == 1 || isTeacher == 2){
			((TextView)findViewById(R.id.forgetpwd_thirdpager_name_tv)).setText("老师姓名");
			// Set before the next line reads the hint, so the hint sizing uses this text.
			etChildName.setHint("请填写姓名");
		} 
		// Uses whichever hint is current: the layout's own, or the one set just above.
		UtilDensity.setEditTextHintSize(etChildName,etChildName.getHint().toString(), 12);
		//显示的电话号码
		if(phoneNumber != null){
			((TextView)findViewById(R.id.forgetpwd_thirdpager_phone_tv)).setText(phoneNumber);
		}
	}

	/**
	 * 修改密码发送请求，参数检测
	 */
	public void onSendClick(View view){
		// The check must run first, because it sets the childName and newPwd used in the URL.
		if(isChkParamsCorrect()){
			// Kept in a field so onTaskCompleted can close it.
			dialog = DIYAlertDialogs.createLoadingDialog(ForgetPwdThirdActivity.this,"请等候，修改中..");
			// The password and name are URI-encoded, while the phone number and role are inserted
			// as they are.
			String modifyPwdUrl = "http://" + mHost + "/index.php?r=webInterface/modifypass&mobile=" 
					+ phoneNumber + "&newpass="+Uri.encode(newPwd) + "&isteacher=" + isTeacher + "&name=" + Uri.encode(childName);
			ForgetPwdModifyTask task = new ForgetPwdModifyTask(ForgetPwdThirdActivity.this,ForgetPwdThirdActivity.this);
			task.execute(modifyPwdUrl);
		}
	}
	
	/**
	 * 参数检查
	 * @return 参数是否正确
	 */
	private boolean isChkParamsCorrect(){
		// Guards the values that come from the Intent.
		if(isTeacher == -1 || phoneNumber == null || mHost == null){
			Toast.makeText(ForgetPwdThirdActivity.this, "初始化接口所需参数有误", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			childName = etChildName.getText().toString();
			// An empty name is rejected only for role 1; role 2 can send an empty name.
			if(isTeacher == 1 && childName.equals("")){
				Toast.makeText(ForgetPwdThirdActivity.this, "请填写姓名", Toast.LENGTH_SHORT).show();
				return false;
			} else {
				String pwd1 = ((EditText)findViewById(R.id.forgetpwd_thirdpager_pwd1_et)).getText().toString();
				String pwd2 = ((EditText)findViewById(R.id.forgetpwd_thirdpager_pwd2_et)).getText().toString();
				// Example: "" and "" fail here, "abc" and "abd" fail the next check, and "abc"
				// entered twice passes.
				if(pwd1.equals("") || pwd2.equals("")){
					Toast.makeText(ForgetPwdThirdActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
					return false;
				} else if(!pwd1.equals(pwd2)){
					Toast.makeText(ForgetPwdThirdActivity.this, "密码不一致！", Toast.LENGTH_SHORT).show();
					return false;
				} else {
					// Stored only after both entries match.
					newPwd = pwd1;
					return true;
				}
			}
		}
	}

	@Override
	public void onTaskCompleted(int taskCode, String result) {
		// Closed for every task code, not only for success.
		dialog.cancel();
		switch(taskCode){
		//密码重置成功，进入登录选择页面
		case Globals.TaskCompeleteAction.GLOBAL_OK:
			Intent intent=new Intent();
			intent.setClass(ForgetPwdThirdActivity.this, LoginChooseActivity.class);
			// With CLEAR_TOP, if a LoginChooseActivity is already in the back stack, the
			// activities above it are removed, and finish then removes this screen too.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
			
		} 
	
	}
	
}
