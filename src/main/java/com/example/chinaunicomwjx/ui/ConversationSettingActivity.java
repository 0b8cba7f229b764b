/*
 * Shows one conversation's settings. onCreate shows the "title" extra, reads targetId from the
 * intent URI's query, and hides the add button unless the "mConversationType" extra is the
 * discussion type. The add click passes isAdd, targetId, title and the first group's friends to
 * RCDiscussMemberSelectActivity, and back just finishes.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imlib.model.Conversation;

/**
 * Settings of the conversation in demo://<pkg>/conversationSetting/<type>?targetId: its title, and
 * adding members to a discussion.
 */
public class ConversationSettingActivity extends BaseActivity {

	/**
	 * Static handle to the most recently created screen, set in onCreate; nothing here clears it.
	 */
	public static ConversationSettingActivity conversationSettingActivity_Instace = null;
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.conversation_setting_name)
	private TextView nameTextView;
	@ViewInject(R.id.conversation_setting_add)
	private Button addButton;

	private String title;
	private String targetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		conversationSettingActivity_Instace = this;
		setContentView(R.layout.conversation_setting);
		// Must follow setContentView, since the injected views and the two click handlers can only
		// be bound once the layout exists.
		ViewUtils.inject(this);
		titleTextView.setText("会话设置");
		title = getIntent().getStringExtra("title");
		targetId = getIntent().getData().getQueryParameter("targetId");
		nameTextView.setText(title);
		// Only a discussion takes new members.
		if (getIntent().getSerializableExtra("mConversationType") != Conversation.ConversationType.DISCUSSION) {
			// A missing extra gives null, which also hides the button.
			addButton.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.conversation_setting_add)
	public void onAddMemberClick(View v) {
		// Offers the members of the first group, as the create button of QuanziActivity does.
		Intent it = new Intent(this, RCDiscussMemberSelectActivity.class);
		it.putExtra("isAdd", true);
		it.putExtra("targetId", targetId);
		it.putExtra("title", title);
		it.putParcelableArrayListExtra("friends", ((MyApp) getApplication()).getGroup_Friends().get(0).getFriends());
		startActivity(it);
	}

	@OnClick(R.id.default_title_back)
	public void onBackClick(View v) {
		finish();
	}
}
