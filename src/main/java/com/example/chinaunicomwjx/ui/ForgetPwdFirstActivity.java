/*
 * First step of password recovery: the user enters a phone number, confirms it in a dialog, and a
 * verification code request is sent. The role comes from the "isteacher" extra and chooses the
 * label text. The Next button is enabled only while the field holds exactly 11 characters.
 * Confirming the dialog disables Next and calls sendVerifyCode with a first host, and a GET_IP
 * result calls it again with the host it carries. A non-null GET_VERTIFYCODE result opens
 * ForgetPwdSecondActivity with the phone, role, server code and the host that was used.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.CommonDialog;
import com.example.chinaunicomwjx.interfaces.OnOkCommonDialogListener;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.tasks.GetVerifyCodeTask;
import com.example.chinaunicomwjx.utils.UtilDensity;

/**
 * 忘记密码第一步：输入手机号
 *
 */
public class ForgetPwdFirstActivity extends BaseActivity  implements TextWatcher, View.OnClickListener,OnOkCommonDialogListener,OnTaskCompletedListener {
	/**输入手机部分*/
	private EditText etInputPhone;
	/**下一步按钮*/
	private TextView tvNext;
	/**
	 * Looked up only when the role is 1 or 2, and stays null for any other role.
	 */
	private TextView roleTypeTextView;
	/**用户身份*/
	private int isTeacher = -1;
	/**目标主机*/
	private String mHost;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd_first);
		Intent intent = getIntent();
		if(intent.hasExtra("isteacher")){
			// -1 means the role is unknown, and sendVerifyCode refuses to send while it stays -1.
			isTeacher = intent.getIntExtra("isteacher", -1);
			//如果是职工，则设置下文本
			if(isTeacher == 1){
				roleTypeTextView = (TextView)findViewById(R.id.forget_pwd_role_textview);
				roleTypeTextView.setText(R.string.forgetpwd_firstpager_role_teacher);
			}
			//如果是园长，则设置下文本
			else if(isTeacher == 2){
				roleTypeTextView = (TextView)findViewById(R.id.forget_pwd_role_textview);
				roleTypeTextView.setText(R.string.forgetpwd_firstpager_role_principal);
			}
		}
		etInputPhone = (EditText)findViewById(R.id.forget_pwd_phone_et);
		tvNext = (TextView)findViewById(R.id.forget_pwd_next_tv);
		tvNext.setOnClickListener(this);
		// The listener is added after tvNext is assigned, because onTextChanged calls
		// setNextBtnStatus on it.
		etInputPhone.addTextChangedListener(this);
		
		((ImageView)findViewById(R.id.default_title_goBack)).setOnClickListener(this);
		(((TextView)findViewById(R.id.default_title__title_content))).setText("找回密码");
		
		// Sets the hint text at size 14 through the project's helper.
		UtilDensity.setEditTextHintSize(etInputPhone, getResources().getString(R.string.forgetpwd_firstpager_edit_hint),14);
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// Only the length is checked, not the characters. For example, "1234567890" (10
		// characters) disables Next, and typing one more character enables it.
		if(s.length() != 11){
			setNextBtnStatus(false);
		} else {
			setNextBtnStatus(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_pwd_next_tv:
			toNextActivity();
			break;
		case R.id.default_title_goBack:
			finish();
			break;
		}
	}
	
	/**
	 * 弹出确认对话框，确认后发送验证码
	 */
	private void toNextActivity() {
		// Builds the confirmation text from the current field contents; the request itself is sent
		// only from onOk.
		String disPlayText = "我们将发送验证到如下号码：" + "\n\n"
				+ etInputPhone.getText().toString();
		new CommonDialog(ForgetPwdFirstActivity.this,
				disPlayText, this).show();
	}

	@Override
	public void onOk(CommonDialog dialog) {
		// Next stays disabled until a GET_VERTIFYCODE or ANCTION_CANCEL result re-enables it.
		setNextBtnStatus(false);
		dialog.dismiss();
		// The first host tried; a GET_IP callback may later supply another one.
		sendVerifyCode("sms.homeschool.example");
	}

	/**
	 * 向指定host发送验证码；回调中可用另一个host重新调用以重发验证码。
	 * @param host 目标主机
	 */
	private void sendVerifyCode(String host) {
		String phoneNumber = etInputPhone.getText().toString();
		// A missing role (-1) blocks the request and shows a toast.
		if (phoneNumber == null || isTeacher == -1) {
			Toast.makeText(ForgetPwdFirstActivity.this, "手机号或角色有误。", Toast.LENGTH_SHORT).show();
		} else {
			// Stored so the next screen is told which host issued the code.
			mHost = host;
			// The phone number and role are placed into the query string as they are.
			String getCodeUrl = "http://" + host + "/index.php?r=webInterface/getcode&mobile="
					+ phoneNumber + "&isteacher=" + isTeacher;
			// This activity is the listener, and GET_VERTIFYCODE is the code reported back to it.
			GetVerifyCodeTask task = new GetVerifyCodeTask(ForgetPwdFirstActivity.this, Globals.TaskCompeleteAction.GET_VERTIFYCODE,ForgetPwdFirstActivity.this);
			task.execute(getCodeUrl);
		}
	}

	/**
	 * 任务完成回调
	 * 根据任务码分别处理结果
	 */
	@Override
	public void onTaskCompleted(int taskCode,String result) {
		switch(taskCode){
			case Globals.TaskCompeleteAction.GET_VERTIFYCODE:
				// Re-enabled whether or not a code came back.
				setNextBtnStatus(true);
				if(result == null){
					Toast.makeText(ForgetPwdFirstActivity.this, "获取server验证码错误,遇到此问题，请联系客服。", Toast.LENGTH_SHORT).show();
				} else {
					Intent it = new Intent(ForgetPwdFirstActivity.this, ForgetPwdSecondActivity.class);
					it.putExtra("phone", etInputPhone.getText().toString());
					it.putExtra("isteacher", isTeacher);
					// The code returned by the server is passed on, so the next screen compares
					// the user's input with it locally.
					it.putExtra("servercode", result);
					it.putExtra("host", mHost);
					startActivity(it);
				}
				break;
			case Globals.TaskCompeleteAction.GET_IP:
				// The result is taken as a host name and used for a new request.
				sendVerifyCode(result);
				break;
			case Globals.TaskCompeleteAction.ANCTION_CANCEL:
				setNextBtnStatus(true);
				break;
			default:
				break;
			}
	}
	
	/**
	 * 设置下一步按钮是否可用
	 * @param isAble 是否可用
	 */
	private void setNextBtnStatus(boolean isAble){
		 // The enabled state and the background change together, so the button's look matches
		 // whether it can be clicked.
		 if(isAble){
			 tvNext.setEnabled(true);
			 tvNext.setBackgroundResource(R.drawable.global_btn_bg_corner);
		 } else {
			 tvNext.setEnabled(false);
			 tvNext.setBackgroundResource(R.drawable.global_btn_disabled_bg_corner);
		 }
	 }
}
