/*
 * Shows the latest location of a watch. A background thread logs in to the SOAP service with the
 * IMEI and password from the launching intent, uses the returned session key to request the device
 * location, and posts the formatted result, or a failure message, to one text view on the UI
 * thread.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Latest position of the watch "userName" (IMEI). SOAP at Constant.HOST, namespace http://tempuri.org/:
 * Login(account, password) -> LoginResult = session key ("" when refused);
 * GetDeviceLocation(key, imei) -> GetDeviceLocationResult = JSON {"latitude","longitude","time"}.
 */
public class TrackingActivity extends Activity {

	private TextView locationText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tracking_activity);
		locationText = (TextView) findViewById(R.id.tracking_location_text);
		final String imei = getIntent().getStringExtra("userName");
		final String password = getIntent().getStringExtra("password");
		// Both SOAP calls run off the main thread; only setText goes back through runOnUiThread,
		// because views may only be touched there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = locate(imei, password);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						locationText.setText(text);
					}
				});
			}
		}).start();
	}

	private String locate(String imei, String password) {
		List<WebServiceProperty> list = new ArrayList<WebServiceProperty>();
		list.add(new WebServiceProperty("account", imei));
		list.add(new WebServiceProperty("password", password));
		WebService login = new WebService(this, "Login");
		login.SetProperty(list);
		String key = login.Get("LoginResult");
		// An empty key or the literal "Error" both count as a refused login, and no location
		// request is made.
		if (TextUtils.isEmpty(key) || "Error".equals(key)) {
			return "登录定位服务失败";
		}
		// The list is reused, so clearing it drops account and password before the location
		// parameters are added.
		list.clear();
		list.add(new WebServiceProperty("key", key));
		list.add(new WebServiceProperty("imei", imei));
		WebService location = new WebService(this, "GetDeviceLocation");
		location.SetProperty(list);
		try {
			// A reply that is not JSON, or that lacks latitude, longitude or time, throws
			// JSONException and shows the retrieval-failure text.
			JSONObject json = new JSONObject(location.Get("GetDeviceLocationResult"));
			return "纬度：" + json.getString("latitude") + "\n经度：" + json.getString("longitude")
					+ "\n时间：" + json.getString("time");
		} catch (JSONException e) {
			e.printStackTrace();
			return "获取位置失败";
		}
	}
}
