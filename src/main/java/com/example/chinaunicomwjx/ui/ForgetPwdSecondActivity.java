/*
 * Second step of password recovery: checks the code the user types against the code received from
 * the server, and allows a resend after a 60 second countdown. The phone, role, server code and
 * host arrive as extras from the first step. countDown schedules a TimerTask that runs every
 * second on the timer's thread, decrements count and posts a message. The Handler, created on the
 * UI thread in startHandler, updates the countdown text, or enables resend and cancels the task
 * once count reaches zero. startHandler must run before countDown because every tick uses handler,
 * and a resend restarts the countdown and replaces serverVerifyCode with the new result.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.tasks.GetVerifyCodeTask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码第二步：填写验证码
 *
 */
public class ForgetPwdSecondActivity extends BaseActivity implements View.OnClickListener,OnTaskCompletedListener{
	/**重发短信*/
	private TextView tvResend;
	/**输入电话号码*/
	private String phoneNumber = null;
	/**用户身份：1为职工，2为园长*/
	private int isTeacher = -1;
	/**服务端返回的验证码*/
	private String serverVerifyCode = null;
	/**倒计时60秒用的handler*/
	private Handler handler;
	/**倒计时控件*/
	private TextView tvCountDown;
	/**当前的倒计时任务*/
	private TimerTask task;
	/**倒计时开始值*/
	private int count = 60;
	/**目标主机*/
	private String mHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd_second);
		tvCountDown = (TextView)findViewById(R.id.forgetpwd_secondpager_countdown_tv);
		tvResend  = (TextView)findViewById(R.id.forgetpwd_secondpager_resend_tv);
		TextView tvTip= (TextView)findViewById(R.id.forgetpwd_secondpager_tip_tv);
		findViewById(R.id.default_title_goBack).setOnClickListener(this);
		(((TextView)findViewById(R.id.default_title__title_content))).setText("填写验证码");
		//第一个界面传过来的数据，号码、用户身份、验证码、主机
		Intent it = getIntent();
		// All four extras must be present; otherwise the fields keep their null and -1 defaults.
		if(it.hasExtra("phone") && it.hasExtra("isteacher") && it.hasExtra("servercode") && it.hasExtra("host")){
			phoneNumber = it.getStringExtra("phone");
			isTeacher = it.getIntExtra("isteacher", -1);
			serverVerifyCode = it.getStringExtra("servercode");
			mHost = it.getStringExtra("host");
		}
		//设置电话号码
		if(phoneNumber != null){
			((TextView)findViewById(R.id.forgetpwd_secondpager_phone_tv)).setText(phoneNumber);
		}
		//设置验证码温馨提示中的验证码为绿色
		Spannable  spannable =  setRichText(tvTip.getText().toString(),5,10);
		// Characters 5 up to 10 (the end index is exclusive) of the layout's tip text are colored
		// green, which needs that text to be at least 10 characters long.
		tvTip.setText(spannable);
		//开始handler
		startHandler();
		// Starts the first countdown at once, so resend is disabled when the screen opens.
		countDown();
	}
	
	/**
	 * 起动handler
	 */
	private void startHandler() {
		handler = new Handler(){
			   public void handleMessage(Message msg){
				   Bundle b = msg.getData();
				   // "isok" is true when count had already reached zero on this tick.
				   if(b.getBoolean("isok")){
					   setResendStatus(true);
					   tvCountDown.setText("可重发短信");
					   // Cancels the task field, which holds the most recently scheduled task.
					   task.cancel();
				   }else{
					   // Padding to two digits lets the span 0..2 cover exactly the number. For
					   // example, count 7 gives "07秒之后…" with "07" in green.
					   Spannable span = setRichText(String.format("%02d", count) +"秒之后，可重发短信",0,2);
					   tvCountDown.setText(span);
				   }
			   }
		};
	}
	
	/**
	 * 设置温馨提示中验证码的颜色
	 * @param preText 原始串
	 * @param startPos 开始位置
	 * @param endPos   结束位置
	 * @return 着色后的文本
	 */
	private Spannable  setRichText(String preText,int startPos,int endPos){
		Spannable  ss = new SpannableString(preText);
		// SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the end of the range take the color as
		// well.
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.forgetpwd_font_green)), startPos, endPos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);   
		return ss;
	}

	/**
	 * 判定用户输入的验证码和server端的验证码是否一致，一致的话过渡到重设密码界面
	 */
	public void onPositiveClick(View view){
		EditText editText = (EditText)findViewById(R.id.forgetpwd_secondpager_verificode_et);
		String userInputVerifyCode = editText.getText().toString();
		// Empty input gets a toast, while a non-empty code that does not match does nothing.
		if(userInputVerifyCode.equals("")){
			Toast.makeText(ForgetPwdSecondActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// Compared with the latest server code, which a resend replaces.
			if(userInputVerifyCode.equals(serverVerifyCode)){
				Intent intent = new Intent(ForgetPwdSecondActivity.this,ForgetPwdThirdActivity.class);
				intent.putExtra("isteacher", isTeacher);
				intent.putExtra("phone", phoneNumber);
				intent.putExtra("host", mHost);
				startActivity(intent);
			} 
		}
	}


	/**
	 * 返回事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.default_title_goBack:
			finish();
			break;
		}
	}
	
	/**
	 *  重发短信事件
	 */
	public void onRendVerifyCodeClick(View view){
		// The countdown restarts before the request goes out, so resend is disabled at once.
		countDown();
		String getCodeUrl = "http://" + mHost + "/index.php?r=webInterface/getcode&mobile="
				+ phoneNumber + "&isteacher=" + isTeacher;
		GetVerifyCodeTask task = new GetVerifyCodeTask(ForgetPwdSecondActivity.this, Globals.TaskCompeleteAction.GET_VERTIFYCODE,ForgetPwdSecondActivity.this);
		task.execute(getCodeUrl);
	}
	
	/**
	 * 倒计时60秒
	 */
	private void countDown(){
		// Reset so that each countdown starts from 60.
		count = 60;
		setResendStatus(false);
		Timer timer = new Timer();
		//保存任务，以便倒计时结束时取消
		 task = new TimerTask(){ 
			public void run(){
				Message message = new Message();
				Bundle b = new Bundle();
				// count is written on the timer thread and read by the handler on the UI thread.
				// Trace: from 60, the first tick at 1 s sets 59, and after 60 ticks count is 0, so
				// the 61st tick at about 61 s sends isok true.
				if(count == 0){
					b.putBoolean("isok", true);
				} else {
					count --;
					b.putBoolean("isok", false);
				}
				message.setData(b);
				handler.sendMessage(message); 
			}
		 };
		// The first run is after 1000 ms, then every 1000 ms.
		timer.schedule(task,1000,1000);
	}
	
	/**
	 * 设置重发控件可用不可用
	 * @param isable 是否可用
	 */
	private void setResendStatus(boolean isable){
		// Both branches set enabled to the argument and differ only in text color: black when
		// enabled, gray when not.
		if(isable){
			tvResend.setEnabled(isable);
			tvResend.setTextColor(getResources().getColor(R.color.global_font_black));
		} else {
			tvResend.setEnabled(isable);
			tvResend.setTextColor(getResources().getColor(R.color.global_font_gray));
		}
	}

	@Override
	public void onTaskCompleted(int taskCode, String result) {
		// Every task code is handled the same way, and a null result keeps the previous server
		// code.
		if(result == null){
			Toast.makeText(ForgetPwdSecondActivity.this, "获取server验证码错误,遇到此问题，请联系客服。", Toast.LENGTH_SHORT).show();
		} else {
			serverVerifyCode = result;
			Toast.makeText(ForgetPwdSecondActivity.this, "已发送,注意查收！", Toast.LENGTH_SHORT).show();
		}
	}
}
