/*
 * Edits the user's name. init fills the field from MyApp's stored name. Saving strips spaces,
 * refuses an unchanged name, shows a loading dialog and runs SetUserInfoTask on a URL from
 * APIs.setUserInfo that also carries the stored user id, gender and teacher flag. onTaskCompleted
 * receives the SET_USER_INFO result, closes the dialog and applies the JSON reply.
 */
package com.example.chinaunicomwjx.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.tasks.SetUserInfoTask;
import com.example.chinaunicomwjx.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviseActivity extends BaseActivity implements OnTaskCompletedListener{

	private String formerName;
	private MyApp myApp;
	private String editedName;
	private Dialog dialog;
	
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	
	@ViewInject(R.id.default_title_right_text)
	private TextView titleRightTextView;
	
	@ViewInject(R.id.revise_et)
	private EditText reviseEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity);
		ViewUtils.inject(this);
		init();
	}
	
	private void init() {
		titleTextView.setText("信息编辑");
		titleRightTextView.setVisibility(View.VISIBLE);
		titleRightTextView.setText("保存");
		myApp = (MyApp) getApplication();
		formerName = myApp.getUserName();
		reviseEditText.setText(formerName);
	}
	@OnClick(R.id.default_title_goBack)
	public void onReviseBackClick(View v) {
		finish();
	}
	
	@OnClick(R.id.default_title_right_text)
	public void onReviseSaveClick(View v) {
		// Every space is removed, not only those at the ends, so "a b c " becomes "abc".
		editedName = reviseEditText.getText().toString().trim().replace(" ", "");
		// The comparison uses the stripped text, so adding only spaces counts as unchanged.
		if(formerName.equals(editedName))
			toast("请修改后保存");
		else{
			dialog = DialogUtils.showLoadingDialog(ReviseActivity.this);
			String url = APIs.setUserInfo(myApp.getUserId_2(), editedName, myApp.getGenderId(), myApp.getIsTeacher());
			SetUserInfoTask setUserInfoTask = new SetUserInfoTask(this);
			setUserInfoTask.execute(url);
		}
	}
	
	@Override
	public void onTaskCompleted(int which, String result) {
		switch (which) {
		case Globals.TaskCompeleteAction.SET_USER_INFO:
			// The dialog was created in onReviseSaveClick, which always runs before this task
			// starts.
			dialog.dismiss();
			try {
				JSONObject jsonObject = new JSONObject(result);
				int state = jsonObject.getInt("state");
				// Only state 200 updates the cached name and formerName, so after a failure the
				// same name can be saved again; state_msg is shown either way.
				if(200 == state){
					myApp.setUserName(editedName);
					formerName = myApp.getUserName();
				}
				toast(jsonObject.getString("state_msg"));
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that is not JSON or lacks "state" or "state_msg" ends here, and the
				// cached name is not updated.
				toast("数据解析错误");
			}
			break;

		default:
			break;
		}
	}
}
