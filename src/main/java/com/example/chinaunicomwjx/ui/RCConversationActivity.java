package com.example.chinaunicomwjx.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseFragmentActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class RCConversationActivity extends BaseFragmentActivity {

	public static RCConversationActivity rcConversationActivity_instace = null;
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	public static String title = "讨论组";
	public static boolean hasChanged = false;

	private Conversation.ConversationType mConversationType;
	private String targetId;
	@ViewInject(R.id.default_title_right_img)
	private ImageView setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp wjxApp = (MyApp) getApplication();
		// Published before the token check so that other screens can finish this instance later.
		RCConversationActivity.rcConversationActivity_instace = this;
		if (wjxApp.getToken() == null) {
			Intent it = new Intent(this, LoginChooseActivity.class);
			startActivity(it);
			this.finish();
		}

		setContentView(R.layout.rc_conversation);
		ViewUtils.inject(this);
		// Taken from the "title" query parameter of the data URI.
		title = getIntent().getData().getQueryParameter("title");
		titleTextView.setText(title);
		setting.setImageResource(R.mipmap.de_conversation_info);
		setting.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.default_title_right_img)
	public void onTalk_SettingClick(View v) {
		Intent intent = getIntent();
		targetId = intent.getData().getQueryParameter("targetId");
		if (targetId == null) {
			Toast.makeText(this, "信息获取失败、请重新进入聊天室", Toast.LENGTH_LONG).show();
		} else {
			// The last path segment is upper-cased to match a ConversationType constant name, so a
			// URI ending in "discussion" yields DISCUSSION. valueOf throws
			// IllegalArgumentException for a segment that names no constant.
			mConversationType = Conversation.ConversationType.valueOf(intent
					.getData().getLastPathSegment()
					.toUpperCase(Locale.getDefault()));
			Uri uri = Uri.parse("demo://" + getApplicationInfo().packageName)
					.buildUpon().appendPath("conversationSetting")
					.appendPath(mConversationType.getName())
					.appendQueryParameter("targetId", targetId).build();
			Intent it = new Intent("android.intent.action.VIEW");
			// The title and type go along as extras besides the URI, so the settings screen can
			// use them without parsing.
			it.putExtra("title", title);
			it.putExtra("mConversationType", mConversationType);
			it.setData(uri);
			startActivity(it);
		}

	}

	@OnClick(R.id.default_title_goBack)
	public void onBackClick(View v) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared after use, so the title is reapplied only once for each change
		// another screen reports.
		if (hasChanged) {
			titleTextView.setText(title);
			hasChanged = false;
		}
	}
}
