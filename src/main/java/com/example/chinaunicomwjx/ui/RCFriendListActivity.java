/*
 * Shows the friends of one GroupFriends passed under "groupfriends", as QuanziActivity's group
 * picker sends it. Tapping a friend writes "talkType" = "privateChat" to the "talk_info"
 * preferences and then opens a RongIM private chat. The create button forwards the group's friends
 * to RCDiscussMemberSelectActivity to start a new discussion.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.ChatFriendsAdapter;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.model.Friend;
import com.example.chinaunicomwjx.model.GroupFriends;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imkit.RongIM;

public class RCFriendListActivity extends BaseActivity{

	private GroupFriends groupFriend;
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	private SharedPreferences talk_sharedPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rc_activity_friend_list);
		ViewUtils.inject(this);
		
		titleTextView.setText("好友列表");
		
		// The extra must be present because getFriends() is called on it right away.
		groupFriend = (GroupFriends) getIntent().getParcelableExtra("groupfriends");
		
		ListView listView = (ListView) this.findViewById(R.id.friend_list);
		ChatFriendsAdapter mAdapter = new ChatFriendsAdapter(this,R.layout.chat_friends_item, groupFriend.getFriends());
		listView.setOnItemClickListener(selectFriendListener);
		listView.setAdapter(mAdapter);
		
		TextView createD = (TextView) this.findViewById(R.id.createD);
		createD.setOnClickListener(createdListener);
	}
	
	@OnClick(R.id.default_title_goBack)
	public void onBackClick(View v) {
		finish();
	}
	

	View.OnClickListener createdListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(RCFriendListActivity.this, RCDiscussMemberSelectActivity.class);
			// No "isAdd" extra is set, so the member screen defaults to creating a new discussion.
			it.putParcelableArrayListExtra("friends", groupFriend.getFriends());
			startActivity(it);
		}
	};
	
	AdapterView.OnItemClickListener selectFriendListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				// The position indexes the same getFriends() list the adapter displays.
				Friend friend = groupFriend.getFriends().get(position);
				String idString = friend.getfId();
				String name = friend.getfName();
				
				talk_sharedPreferences = getSharedPreferences("talk_info",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = talk_sharedPreferences.edit();
				editor.putString("talkType", "privateChat");
				// commit() writes synchronously, so "talkType" is stored before the chat screen
				// starts.
				editor.commit();
				
				RongIM.getInstance().startPrivateChat(RCFriendListActivity.this, idString,	name);
		}
	};
}
