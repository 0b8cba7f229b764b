/*
 * Lets the user tick friends from the "friends" extra. The finish button either creates a new
 * RongIM discussion with them or, when "isAdd" is true, adds them to the discussion named by
 * "targetId". Checked state lives in hs, keyed by list position and shared with
 * RCDiscussSelectAdapter. When an add succeeds, the code opens the discussion and finishes this
 * activity together with the conversation and conversation-settings screens, reached through their
 * static instance fields.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.RCDiscussSelectAdapter;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.custom.LoadingDialog;
import com.example.chinaunicomwjx.model.Friend;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RCDiscussMemberSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private RCDiscussSelectAdapter adapter;
    /**
     * Maps a list position to its checked state. The same map is handed to the adapter, so a
     * toggle made here shows after notifyDataSetChanged.
     */
    private HashMap<Integer, Boolean> hs; 
    
	private ArrayList<Friend> list = new ArrayList<Friend>();
	private ArrayList<Friend> selectedList;
	
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;

	@ViewInject(R.id.default_title_right_text)
	private TextView titleRightTextView;

	private String mTargetId;
	private String title;
	private LoadingDialog mLoadingDialog = null;

	private boolean isAdd = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rc_disucss_member_select);
		ViewUtils.inject(this);
		titleTextView.setText("选择讨论组成员");
		titleRightTextView.setVisibility(View.VISIBLE);
		titleRightTextView.setText("完成");
		
		list.clear();
		Intent it = getIntent();
		list = it.getParcelableArrayListExtra("friends");
		isAdd = it.getBooleanExtra("isAdd", false);
		mTargetId = it.getStringExtra("targetId");
		title = it.getStringExtra("title");
		
		selectedList = new ArrayList<Friend>();

		hs = new HashMap<Integer, Boolean>();
		adapter = new RCDiscussSelectAdapter(RCDiscussMemberSelectActivity.this, R.layout.rc_list_item_discuss_select_list, list, hs);
		
		ListView lv = (ListView) findViewById(R.id.member_select_list_lv);
		lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
	}
	@OnClick(R.id.default_title_goBack)
	public void onBackClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.select_list_checkbox);
		// The Boolean is unboxed, so hs must already hold an entry for every position that can be
		// clicked.
		boolean b = hs.get(position);
		checkBox.setChecked(!b);
		hs.put(position, !b);
        adapter.notifyDataSetChanged();
	}

	/* 完成按钮点击响应 */
	@OnClick(R.id.default_title_right_text)
	public void onSelectOkCLick(View v) {
		// Cleared first so that repeated taps on the finish button do not add the same friends
		// twice.
		selectedList.clear();
		Set<Map.Entry<Integer, Boolean>> entrys = hs.entrySet();
		// HashMap iteration order is unspecified, so selectedList and ids need not follow the
		// order of the list on screen.
		for (Iterator<Map.Entry<Integer, Boolean>> iterator = entrys.iterator(); iterator.hasNext();) {
			Map.Entry<Integer, Boolean> entry =  iterator.next();
			int key = entry.getKey();
			boolean val = entry.getValue();
			if(val){
				selectedList.add(list.get(key));}
		}
		// With nothing ticked the button does nothing.
		if(selectedList.size() > 0){
			List<String> ids = new ArrayList<String>();
			for (int i = 0; i < selectedList.size(); i++) {
				ids.add(selectedList.get(i).getfId());
			}
			if(isAdd){//添加成员
				// An empty or missing target id skips the add entirely, and no message is shown.
				if (!TextUtils.isEmpty(mTargetId)) {
					RongIM.getInstance().getRongIMClient().addMemberToDiscussion(mTargetId, ids, new RongIMClient.OperationCallback() {
						@Override
						public void onSuccess() {
							if (mLoadingDialog != null)
								mLoadingDialog.dismiss();
							RongIM.getInstance().startDiscussionChat(RCDiscussMemberSelectActivity.this, mTargetId, title);
							// Closes the conversation and settings screens so that the discussion
							// chat just started replaces them.
							RCConversationActivity rcConversationActivity = RCConversationActivity.rcConversationActivity_instace;
							rcConversationActivity.finish();
							ConversationSettingActivity conversationSettingActivity = ConversationSettingActivity.conversationSettingActivity_Instace;
							conversationSettingActivity.finish();
							RCDiscussMemberSelectActivity.this.finish();
						}
						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							toast("添加成员失败");
						} });
				}
			}else{//新创建之行
				// The new discussion gets a fixed name, and the callback's id s is used to open
				// it.
				RongIMClient.getInstance().createDiscussion("讨论组", ids, new RongIMClient.CreateDiscussionCallback() {
			          @Override
			          public void onSuccess(String s) {
			            RongIM.getInstance().startDiscussionChat(RCDiscussMemberSelectActivity.this, s, "讨论组");
			            RCDiscussMemberSelectActivity.this.finish();
			          }
			          @Override
			          public void onError(RongIMClient.ErrorCode errorCode) {
			            toast("创建讨论组失败");
			          }
			        });
			}
			
		}

	}
	
}
