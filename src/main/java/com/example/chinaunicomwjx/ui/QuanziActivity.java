/*
 * Builds a three-tab chat hub in which a radio group switches a TabHost between a conversation
 * page, a friends page and a groups page, and retitles the header on each switch. What the friends
 * page shows depends on mApp.getIsTeacher() and on how many entries mApp.getGroup_Friends() holds.
 * With value 2 or exactly one group it lists friends directly; otherwise it shows a group picker
 * that opens RCFriendListActivity. Item clicks hand off to RongIM private or group chats, and the
 * create button sends the first group's friends to RCDiscussMemberSelectActivity. Every listener
 * indexes group_Friends or the principal list by list position, so each adapter must be built from
 * the same list its listener reads.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.ChatFriendsAdapter;
import com.example.chinaunicomwjx.adapter.ChatSelectClassAdapter;
import com.example.chinaunicomwjx.base.BaseFragmentActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.model.Friend;
import com.example.chinaunicomwjx.model.GroupFriends;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuanziActivity extends BaseFragmentActivity {

	public ListView listView;
	public ListView listView2;
	public ListView listView3;
	public TextView created_tv;
	private MyApp mApp;
	private List<GroupFriends> group_Friends;
	private Context mContext;
	private HashMap<String, String> class_list = new HashMap<String, String>();
	private RadioGroup main_radiogroup;
	private RadioButton tab_icon_chat;
	private RadioButton tab_icon_friend;
	private RadioButton tab_icon_class;
	private TextView title_content;
	private TabHost tabhost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mApp = (MyApp) getApplication();

		// A missing token sends the user to the login chooser and finishes this activity.
		if (mApp.getToken() == null) {
			Intent it = new Intent(this, LoginChooseActivity.class);
			startActivity(it);
			this.finish();
		}

		setContentView(R.layout.quanzi);
		// Called after setContentView so the enter and exit animations apply to this activity's
		// opening transition.
		overridePendingTransition(R.anim.enter, R.anim.exit);
		mContext = this;
		group_Friends = mApp.getGroup_Friends();

		title_content = (TextView) this
				.findViewById(R.id.default_title__title_content);
		title_content.setText("会话列表");
		created_tv = (TextView) findViewById(R.id.createD);
		created_tv.setOnClickListener(createdListener);

		ImageView imageView = (ImageView) this
				.findViewById(R.id.default_title_goBack);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuanziActivity mQuanziActivity = (QuanziActivity) mContext;
				mQuanziActivity.finish();
			}
		});
		listView = (ListView) this.findViewById(R.id.friend_list);
		listView2 = (ListView) this.findViewById(R.id.chat_class_select);
		listView3 = (ListView) this.findViewById(R.id.chat_class_select2);

		main_radiogroup = (RadioGroup) this.findViewById(R.id.main_radiogroup);
		
		tab_icon_chat = (RadioButton) this.findViewById(R.id.tab_chat);
		tab_icon_friend = (RadioButton) this.findViewById(R.id.tab_friends);
		tab_icon_class = (RadioButton) this.findViewById(R.id.tab_classes);

		tabhost = (TabHost) this.findViewById(R.id.chat_tabhost);

		// setup() is required before addTab when the TabHost is found by id rather than hosted by
		// a TabActivity; without it addTab throws.
		tabhost.setup();
		
		// Tabs are added in this order so that indexes 0, 1 and 2 used by the radio listener map
		// to view1, view2 and view3.
		tabhost.addTab(tabhost.newTabSpec("tag1").setIndicator("0")
				.setContent(R.id.view1));
		tabhost.addTab(tabhost.newTabSpec("tag2").setIndicator("1")
				.setContent(R.id.view2));
		tabhost.addTab(tabhost.newTabSpec("tag3").setIndicator("2")
				.setContent(R.id.view3));

		main_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.tab_chat:
							tabhost.setCurrentTab(0);
							title_content.setText("会话列表");
							break;
						case R.id.tab_friends:
							tabhost.setCurrentTab(1);
							title_content.setText("我的好友");
							break;
						case R.id.tab_classes:
							tabhost.setCurrentTab(2);
							title_content.setText("我的群组");
							break;
						}
					}
				});
		// Value 2 lists mApp.getPrincipal_friends() in the friend tab instead of the first group's
		// friends.
		if (mApp.getIsTeacher() == 2) {
			GroupFriends groupFriends = group_Friends.isEmpty() ? null : group_Friends.get(0);
			listView.setVisibility(View.VISIBLE);
			// The create button offers the first group's members, so it is shown only when there is one.
			if (!group_Friends.isEmpty())
				created_tv.setVisibility(View.VISIBLE);
			listView2.setVisibility(View.GONE);

			// In this mode selectFriendListener also reads mApp.getPrincipal_friends() by
			// position, so the list shown and the list clicked stay the same.
			ChatFriendsAdapter mAdapter = new ChatFriendsAdapter(mContext,
					R.layout.chat_friends_item, mApp.getPrincipal_friends());
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(selectFriendListener);
			// Both branches give listView3 an adapter built with flag 0, and clicks there open a
			// group chat through classSelectListener1.
			ChatSelectClassAdapter classAdapter = new ChatSelectClassAdapter(
					mContext, R.layout.chat_select_class, group_Friends, 0);
			listView3.setAdapter(classAdapter);
			listView3.setOnItemClickListener(classSelectListener1);
		} else {
			// Exactly one group lists its members directly; zero or several groups fall to the
			// picker branch below.
			if (group_Friends.size() == 1) {
				GroupFriends groupFriends = group_Friends.get(0);
				listView.setVisibility(View.VISIBLE);
				// Here the create button appears for any getIsTeacher() value other than 0, since
				// value 2 was handled above.
				if (mApp.getIsTeacher() != 0)
					created_tv.setVisibility(View.VISIBLE);
				listView2.setVisibility(View.GONE);

				ChatFriendsAdapter mAdapter = new ChatFriendsAdapter(mContext,
						R.layout.chat_friends_item, groupFriends.getFriends());
				listView.setAdapter(mAdapter);
				listView.setOnItemClickListener(selectFriendListener);
				ChatSelectClassAdapter classAdapter = new ChatSelectClassAdapter(
						mContext, R.layout.chat_select_class, group_Friends, 0);
				listView3.setAdapter(classAdapter);
				listView3.setOnItemClickListener(classSelectListener1);
			} else {
				listView.setVisibility(View.GONE);
				created_tv.setVisibility(View.GONE);
				listView2.setVisibility(View.VISIBLE);
				// The picker on listView2 uses flag 1, and each row opens that group's friend
				// list. listView3 still uses flag 0 for group chats.
				ChatSelectClassAdapter classAdapter = new ChatSelectClassAdapter(
						mContext, R.layout.chat_select_class, group_Friends, 1);
				listView2.setAdapter(classAdapter);
				listView2.setOnItemClickListener(classSelectListener);
				ChatSelectClassAdapter classAdapter1 = new ChatSelectClassAdapter(
						mContext, R.layout.chat_select_class, group_Friends, 0);
				listView3.setAdapter(classAdapter1);
				listView3.setOnItemClickListener(classSelectListener1);
			}
		}

	}

	/**
	 * The position indexes the principal friends when getIsTeacher() is 2 and the first group's
	 * friends otherwise. The listener is attached only in the branches where listView shows one of
	 * those two lists.
	 */
	AdapterView.OnItemClickListener selectFriendListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mApp.getIsTeacher() == 2) {// 如果为校长状态
				Friend friend = mApp.getPrincipal_friends().get(position);
				String idString = friend.getfId();
				String name = friend.getfName();
				RongIM.getInstance().startPrivateChat(mContext, idString, name);
			} else {
				GroupFriends groupFriends = group_Friends.get(0);
				Friend friend = groupFriends.getFriends().get(position);
				String idString = friend.getfId();
				String name = friend.getfName();
				RongIM.getInstance().startPrivateChat(mContext, idString, name);
			}
		}
	};

	/**
	 * Reads group_Friends.get(0). The button is made visible only in branches where group_Friends
	 * has at least one entry.
	 */
	View.OnClickListener createdListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			GroupFriends groupFriends = group_Friends.get(0);
			ArrayList<Friend> friends = groupFriends.getFriends();
			Intent it = new Intent(QuanziActivity.this, RCDiscussMemberSelectActivity.class);
			it.putParcelableArrayListExtra("friends", friends);
			startActivity(it);
		}
	};

	/**
	 * Passes the whole GroupFriends as a parcelable extra, which RCFriendListActivity reads back
	 * under the same "groupfriends" key.
	 */
	AdapterView.OnItemClickListener classSelectListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			GroupFriends mGroupFriends = group_Friends.get(position);
			mGroupFriends.getFriends();
			Intent it = new Intent();
			it.putExtra("groupfriends", mGroupFriends);
			it.setClass(QuanziActivity.this, RCFriendListActivity.class);
			startActivity(it);

		}

	};
	/**
	 * The position maps straight into group_Friends because the adapter on this list was built
	 * from that same list, and the group's id and name open the RongIM group chat.
	 */
	AdapterView.OnItemClickListener classSelectListener1 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			GroupFriends m_groupFriends = group_Friends.get(position);
			RongIM.getInstance().startGroupChat(mContext,
					m_groupFriends.getGroupid(), m_groupFriends.getGroupname());
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.de_conversation_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

}
