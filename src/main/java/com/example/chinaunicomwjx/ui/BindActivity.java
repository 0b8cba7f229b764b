/*
 * Shows the already bound entries for the current user, lets the user bind a new one by phone
 * number, name and password, and removes entries from the list by long press. onCreate runs init,
 * which fetches the existing bindings with MyTask (a GET request), then wires the title's right
 * button to validate the inputs and post them with MyBindTask. Both tasks and the context menu
 * share alist, and each change to it reaches the screen through whichever arrayAdapter is current.
 * The psw, mobile and name fields carry the inputs from the click handler to MyBindTask.
 */
package com.example.chinaunicomwjx.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.ListViewForScrollView;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindActivity extends BaseActivity {
	private EditText password;
	private EditText okPassword;
	private TextView addRelation;
	private ListViewForScrollView relationList;
	private MyApp myApp;
	private EditText mobileNumber;
	private EditText userName;
	/**
	 * mobile, name and psw are copied from the inputs on the UI thread before MyBindTask starts;
	 * doInBackground sends them, and onPostExecute reads name and mobile again to build the new
	 * row.
	 */
	private String mobile;
	private String name;
	private String psw;
	/**
	 * Built once in init from the app's student list and sent unchanged with every bind request.
	 */
	private JSONArray studentId;
	@ViewInject(R.id.default_title__title_content)// 标题内容
	private TextView titleTextView;
	@ViewInject(R.id.default_title_right_text)//textView右键
	private TextView titleRightTextView;
	private ArrayAdapter<String> arrayAdapter;
	private ArrayList<String> alist = new ArrayList<String>();
	/**
	 * Written by the long-press listener and read when the context menu item is chosen, so it
	 * always holds the last long-pressed row.
	 */
	private String unbindEntry;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind);
		// Injection has to run before init, because init writes to the injected title views.
		ViewUtils.inject(this);
		// init assigns relationList and the inputs, so it must run before addRelation and
		// delListItem attach listeners to them.
		init();
		addRelation();
		delListItem();
	}

	private void delListItem() {
		relationList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembers the entry; it leaves alist only once "解除绑定" is chosen in the context
				// menu.
				unbindEntry = alist.get(position);
				// Returning false leaves the long press unconsumed, so the context menu registered
				// below still opens for the same press.
				return false;
			}
		});
		registerForContextMenu(relationList);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 1, 0, "解除绑定");
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Toast.makeText(BindActivity.this, "解绑成功!", Toast.LENGTH_SHORT).show();
			// remove(Object) drops the first equal string, so with two identical rows the first
			// one goes even if the second was pressed; nothing is sent to the server.
			alist.remove(unbindEntry);
			arrayAdapter.notifyDataSetChanged();
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
	}

	/**
	 * 添加关联
	 * */
	private void addRelation() {
		titleRightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order (password, match, phone, name) and stop at the first
				// failure, which gets focus and a toast; only the name is trimmed, so a password
				// of spaces passes.
				if (password.getText().toString().isEmpty()) {
					{
						
						password.setFocusable(true); 
						password.setFocusableInTouchMode(true); 
						 // 强制获取焦点 
						password.requestFocus(); 
						password.requestFocusFromTouch(); 
						
					}
					Toast.makeText(BindActivity.this, "密码不可为空", Toast.LENGTH_SHORT).show();
					
				}else {
					psw = password.getText().toString();
					
					if (!password.getText().toString().equals(okPassword.getText().toString())) {
						okPassword.setFocusable(true); 
						okPassword.setFocusableInTouchMode(true); 
						 // 强制获取焦点 
						okPassword.requestFocus(); 
						okPassword.requestFocusFromTouch(); 
						Toast.makeText(BindActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
						
					}else if(mobileNumber.getText().toString().isEmpty()) {
						mobileNumber.setFocusable(true); 
						mobileNumber.setFocusableInTouchMode(true); 
						 // 强制获取焦点 
						mobileNumber.requestFocus(); 
						mobileNumber.requestFocusFromTouch(); 
						Toast.makeText(BindActivity.this, "手机号不可为空", Toast.LENGTH_SHORT).show();
					} else {
						mobile = mobileNumber.getText().toString();
						if (userName.getText().toString().trim().isEmpty()) {
							userName.setFocusable(true); 
							userName.setFocusableInTouchMode(true); 
							 // 强制获取焦点 
							userName.requestFocus(); 
							userName.requestFocusFromTouch(); 
							Toast.makeText(BindActivity.this, "姓名不可为空", Toast.LENGTH_SHORT).show();
						} else {
							name = userName.getText().toString();
							
							String url = Globals.DOMAIN + "index.php?r=webInterface/bind";
							MyBindTask myTask = new MyBindTask();
							// The task runs asynchronously, so the inputs below are cleared while
							// the request is still in flight.
							myTask.execute(url);
							
							//清空输入框，绑定成功后再将添加的子女显示在列表中
							password.setText("");
							okPassword.setText("");
							mobileNumber.setText("");
							userName.setText("");
							// A new adapter over the same alist replaces the current one now;
							// MyBindTask later notifies whichever adapter this field holds when it
							// finishes.
							arrayAdapter = new ArrayAdapter<String>(BindActivity.this, android.R.layout.simple_list_item_1, alist);
							relationList.setAdapter(arrayAdapter);
							
							
						}
					}
				}
				
				
			}
		});
	}

	private void init() {
		titleTextView.setText("绑定副卡");
		titleRightTextView.setVisibility(View.VISIBLE);
		titleRightTextView.setText("绑定");
		myApp = (MyApp) getApplication();
		relationList = (ListViewForScrollView) findViewById(R.id.relation_list);
		password = (EditText) findViewById(R.id.password);
		okPassword = (EditText) findViewById(R.id.ok_password);
		mobileNumber = (EditText) findViewById(R.id.mobile_number);
		userName = (EditText) findViewById(R.id.user_name);
		//获取孩子id列表
		ArrayList<Integer> studentArrayList = new ArrayList<Integer>();
		for (int i = 0; i < myApp.getStudentList().size(); i++) {
			// Integer.valueOf throws NumberFormatException if an entry's id is not numeric, which
			// would stop onCreate.
			studentArrayList.add(Integer.valueOf(myApp.getStudentList().get(i).get("id")));
		}
		studentId = new JSONArray(studentArrayList);

		//显示已绑定的数据
		String url = Globals.DOMAIN + "index.php?r=webInterface/bindlist&userid=" + myApp.getUserId_2();
		MyTask task = new MyTask();
		task.execute(url);
		
	}

	private class MyBindTask extends AsyncTask<String, Integer, String> {
		private ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(BindActivity.this, "提示", "努力加载中……");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonObject = new JSONObject();
			String loginName = "Android " + Build.VERSION.RELEASE;
			try {
				jsonObject.put("studentid", studentId);
				jsonObject.put("loginuser", loginName);
				jsonObject.put("loginpassword", psw);
				jsonObject.put("mobile", mobile);
				jsonObject.put("name", name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
						
			String content = HttpRequestUtil.postRequest(params[0], jsonObject);
			return content;
		}
		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			try {
				// Wrapping the reply in brackets lets it be read as a one-element array, so the
				// server is expected to return a single object with a boolean "success"; a null
				// result becomes "[null]" and getJSONObject throws, which is caught.
				JSONArray jArray = new JSONArray("[" + result + "]");
				JSONObject job = jArray.getJSONObject(0);
				Boolean b = job.getBoolean("success");
				if (b) {
					Toast.makeText(BindActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
					// The new row goes to the top and is written as "name:mobile" with no spaces,
					// unlike the " : " rows loaded by MyTask.
					alist.add(0, name + ":" + mobile);
					arrayAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(BindActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			super.onPostExecute(result);
		}
	}

	private class MyTask extends AsyncTask<String, Integer, String> {
		private ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(BindActivity.this, "提示", "努力加载中……");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String content = HttpRequestUtil.getRequest(params[0]);
			return content;
		}
		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			try {
				// The reply must be a JSON array of objects, each with "name" and "mobile".
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject job = jArray.getJSONObject(i);
					alist.add(job.getString("name") + " : " + job.getString("mobile"));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The adapter is created and attached even when parsing failed, so the list then shows
			// whatever alist already holds.
			arrayAdapter = new ArrayAdapter<String>(BindActivity.this, R.layout.list_bind, alist);
			relationList.setAdapter(arrayAdapter);
			super.onPostExecute(result);
		}
	}

}
