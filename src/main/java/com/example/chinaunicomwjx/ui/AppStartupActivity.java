/*
 * Splash screen: when the "shown" flag in the "login_shown" preferences is true, it waits 2000 ms
 * and then opens LoginChooseActivity; otherwise it goes straight to the welcome pages. onDestroy
 * drops the pending runnable, so leaving during the wait does not open the login screen
 * afterwards.
 */
package com.example.chinaunicomwjx.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;

public class AppStartupActivity extends BaseActivity {
	SharedPreferences sharedPreferences;
	
	private final long delayMillis = 2000;
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			gotoActivity(LoginChooseActivity.class);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appstartup_activity);
		sharedPreferences = getSharedPreferences("login_shown", MODE_PRIVATE);
		boolean isShowed = sharedPreferences.getBoolean("shown", false);
		
		if(isShowed){
			handler.postDelayed(runnable, delayMillis);
		}else{
			gotoActivity(WelcomePageFragmentActivity.class);
			finish();
		}
		
	}

	@Override
	protected void onDestroy() {
		// Without this the delayed runnable would still open LoginChooseActivity after the user
		// has left.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
