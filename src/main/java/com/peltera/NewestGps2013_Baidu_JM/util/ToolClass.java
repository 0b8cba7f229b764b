/*
 * Sets up and tears down JPush push messaging through the Context given at construction. Both init
 * methods take the same steps in the same order: turn on SDK debug logging, initialise, resume
 * push if it was stopped, install the notification builder, then bind the user id as the push
 * alias. stopJPush reverses this by clearing the alias and stopping push. Failures in the middle
 * steps are swallowed, so the alias is still bound when they fail.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.peltera.NewestGps2013_Baidu_JM.R;

public class ToolClass {

	private SharedPreferences globalvariablesp;
	private Context context;
	
	
	/**
	 * Each JPush call uses the application context derived from this context.
	 */
	public ToolClass(SharedPreferences sh,Context mContext) {
		globalvariablesp = sh;
		context = mContext;
	}

	/**
	 * int Userid 启用极光推送
	 */
	public void initJPush(int Userid) {

		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(context.getApplicationContext());
		Log.i("JPush", "init");
		try {
			// An exception here is ignored, so the later steps still run.
			if (JPushInterface.isPushStopped(context.getApplicationContext())) {
				JPushInterface.resumePush(context.getApplicationContext());
				Log.v("JPush", "重启极光推送");
			}

		} catch (Exception e) {

		}

		// A failing notification setup is skipped so that alias binding below still happens.
		try {
			setJpushNotification();
			Log.i("JPush", "setJpushNotification");
		} catch (Exception e) {

		}

		// The numeric id becomes a string alias, for example 42 becomes "42".
		JPushInterface.setAliasAndTags(context.getApplicationContext(),
				String.valueOf(Userid), null); // 设置推送别名
		Log.v("JPush", "Alias=" + Userid);
	}

	/**
	 * String Userid 启用极光推送
	 */
	public void initJPushStr(String Userid) {

		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(context.getApplicationContext());
		Log.i("JPush", "init");
		try {
			if (JPushInterface.isPushStopped(context.getApplicationContext())) {
				JPushInterface.resumePush(context.getApplicationContext());
				Log.v("JPush", "重启极光推送");
			}

		} catch (Exception e) {

		}

		try {
			setJpushNotification();
			Log.i("JPush", "setJpushNotification");
		} catch (Exception e) {

		}

		// The string id is used as the alias unchanged.
		JPushInterface
				.setAliasAndTags(context.getApplicationContext(), Userid, null); // 设置推送别名
		Log.v("JPush", "Alias=" + Userid);
	}

	/**
	 * 停用极光推送
	 */
	public void stopJPush() {
		try {
			// The alias is set to empty while push is still running, and only then is push
			// stopped; an exception from either step is ignored.
			JPushInterface.setAliasAndTags(context.getApplicationContext(), "",
					null); // 删除别名

			JPushInterface.stopPush(context.getApplicationContext());
			Log.v("JPush", "onTerminate()停止极光推送");
		} catch (Exception e) {

		}
	}

	public void setJpushNotification() {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				context);

		// Tapping a notification dismisses it, and it uses the default vibration and lights.
		builder.statusBarDrawable = R.drawable.jimilogo;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		JPushInterface.setDefaultPushNotificationBuilder(builder);
		// The same builder serves as the default and is also registered under builder id 1.
		JPushInterface.setPushNotificationBuilder(1, builder);
	}
}
