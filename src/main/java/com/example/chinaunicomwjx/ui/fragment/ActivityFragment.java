/*
 * Shows a list of class activities and lets a user publish one or register for one. getData starts
 * GetCommonDataTask, and its result comes back to onTaskCompleted. There the JSON array is parsed
 * into EventRegistrationModel items in the shared mData list, and setAdapter then builds the rows.
 * Each parent row has a button that matches the activity's state; it opens the registration screen
 * or starts ActivityCancelTask, and that result also comes back to onTaskCompleted.
 * Pull-to-refresh, a successful cancel and the static isNeedUpdate flag all clear mData before
 * fetching again.
 */
package com.example.chinaunicomwjx.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.CommonAdapter;
import com.example.chinaunicomwjx.adapter.ViewHolder;
import com.example.chinaunicomwjx.base.BaseFragment;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.EventRegistrationModel;
import com.example.chinaunicomwjx.tasks.ActivityCancelTask;
import com.example.chinaunicomwjx.tasks.GetCommonDataTask;
import com.example.chinaunicomwjx.ui.CampaignActivityActivity;
import com.example.chinaunicomwjx.ui.EventRegistrationDetailActivity;
import com.example.chinaunicomwjx.ui.ShowImageListActivity;
import com.example.chinaunicomwjx.utils.CheckActivityStateUtils;
import com.example.chinaunicomwjx.utils.GetDateString;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动===本fragment可以发布活动，也可以报名
 */
public class ActivityFragment extends BaseFragment implements OnTaskCompletedListener, 
																SwipeRefreshLayout.OnRefreshListener{
	
	//为true时，onResume中重新加载列表
	public static boolean isNeedUpdate = false;
	
	/**
	 * All six views are filled by ViewUtils.inject in onCreateView and stay null before that.
	 */
	@ViewInject(R.id.default_title__title_content)private TextView fragmentTitle;
	@ViewInject(R.id.activity_fragment_listview)private ListView mListView;
	@ViewInject(R.id.activity_fragment_refresh)private SwipeRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.default_title_right_text)private TextView titleRightTextView;
	@ViewInject(R.id.default_no_data_linear)private LinearLayout no_data_linear;
	@ViewInject(R.id.default_title_goBack)private ImageView default_back_img;
	
	/**
	 * Replaced by a new adapter on each setAdapter call and null until the first list response, so
	 * onRefresh and onResume check it for null.
	 */
	private CommonAdapter<EventRegistrationModel> commonAdapter;
	/**
	 * Overwritten each time a row is bound, so it only refers to the most recently bound row's
	 * grid adapter.
	 */
	private CommonAdapter<String> imageListAdapter;
	/**
	 * Shared by the parser and the row adapter, and onTaskCompleted only appends to it, so it must
	 * be cleared before each new fetch or rows would repeat.
	 */
	private List<EventRegistrationModel> mData = new ArrayList<EventRegistrationModel>();
	
	/**
	 * Used in the list and cancel URLs, and compared with member ids to mark the activities this
	 * user has joined.
	 */
	private String userId;//登陆用户ID
	/**
	 * Also hides the row registration button for teachers.
	 */
	private int isTeacher = 0;//用户认证类型：1老师，0家长
	private MyApp myApp;
	
	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fragment, container, false);
		// Must run before init and before any use of the annotated view fields.
		ViewUtils.inject(this, view);
		
		fragmentTitle.setText(R.string.main_activity_parents_bottom_activity);
		default_back_img.setVisibility(View.GONE);
		init();
		return view;
	}

	private void init() {
		// Runs from onCreateView, where the fragment is attached, so getActivity() returns the
		// host activity.
		myApp = (MyApp) getActivity().getApplication();
		userId = myApp.getUserId_2();
		isTeacher = myApp.getIsTeacher();
		try {
			// Only a teacher whose teacher JSON has isheader equal to 1 sees the publish text; if
			// the key is missing, a JSONException leaves the text as it was.
			if(isTeacher == 1 && myApp.getJsonTeacher().getInt("isheader") == 1){
				titleRightTextView.setVisibility(View.VISIBLE);
				titleRightTextView.setText("发起");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		swipeRefreshLayout.setOnRefreshListener(this);
		// 设置下拉刷新时的颜色值,颜色值需要定义在xml中
		swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_blue, 
				R.color.swipe_refresh_green, R.color.swipe_refresh_orange, 
				R.color.swipe_refresh_red);
		
		// First load; the response arrives later through onTaskCompleted, because this fragment is
		// passed to the task as its listener.
		getData();
	}
	
	//获取活动列表===
	private void getData(){
		// Both the user id and the role go into the request, so the server can return a different
		// list for each role.
		String url = APIs.getActivityListUrl(userId, isTeacher);
		GetCommonDataTask getCommonDataTask = new GetCommonDataTask(ActivityFragment.this, getActivity());
		getCommonDataTask.execute(url);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void setAdapter(){
		// Builds a fresh adapter over mData each time; onTaskCompleted calls this after every
		// successful parse.
		mListView.setAdapter(commonAdapter = new CommonAdapter<EventRegistrationModel>(getActivity(), 
				mData, R.layout.event_registration_item) {
			@Override
			public void convert(final ViewHolder helper, final EventRegistrationModel item) {
				helper.setText(R.id.event_registration_item_author, item.getName());
				helper.setText(R.id.event_registration_item_time, item.getPublishTime());
				helper.setText(R.id.event_registration_item_price_sum, item.getPrice());
				helper.setText(R.id.event_registration_item_activity_time, item.getActivityTime());
				helper.setText(R.id.event_registration_item_deadline, item.getDeadline());
				helper.setText(R.id.event_registration_item_pay, item.getAccount());
				helper.setText(R.id.event_registration_item_content, item.getContent());
				//设置头像，及图片网络操作
				if(item.getImageUrl().equals("") || item.getImageUrl().equals("http://")){
					helper.setImageResource(R.id.event_registration_item_headimg, R.mipmap.defult_headicon );
				}else{
					try {
						helper.setImageByNetUrl(R.id.event_registration_item_headimg, item.getImageUrl());
					} catch (NullPointerException e) {
						helper.setImageResource(R.id.event_registration_item_headimg, R.mipmap.defult_headicon );
					}
				}
				helper.setText(R.id.event_registration_item_members, item.getMembers());
				//设置gridview的数据源,以及网络图片
				final ArrayList<String> detailImgArray = item.getActivityImgList();
				GridView mGridView = helper.getView(R.id.event_registration_item_gridview);
				// Keeps the nested grid from taking focus away from the list row.
				mGridView.setFocusable(false);
				mGridView.setAdapter(imageListAdapter = new CommonAdapter<String>(getActivity(), 
												item.getActivityImgList_thumb(), 
												R.layout.event_registeration_gridview_item) {
					@Override
					public void convert(ViewHolder helper, String item) {
						helper.setImageByNetUrl(R.id.event_registeration_gridview_item_img, item);
						//图片跳转===看大图
						helper.getView(R.id.event_registeration_gridview_item_img)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putStringArrayList("pic_list", detailImgArray);
								// Position of the tapped thumbnail, used as the index into the
								// full-size list; both lists are filled from the same "images"
								// array in the same order.
								bundle.putInt("position", helper.getPosition());
								gotoActivity(ShowImageListActivity.class, bundle);
							}
						});
					}
				});
				
				//设置报名按钮，==是否过期，或已报名====
				if(isTeacher == 1){//老师不显示报名按钮
					helper.getView(R.id.event_registration_item_button).setVisibility(View.GONE);
				}else{
					//时间管理=====
					final int state = CheckActivityStateUtils.getActivityState(item.getStartTime(), 
							item.getFinishTime(), item.getDeadline(), 
							item.getSystemCurrentTime(), item.getIsRegistered());
					
					// 0 finished, 1 open for registration, 2 already registered (cancel), 3 in
					// progress; any other value leaves the button image as it is.
					switch (state) {
					case 0://已结束
						helper.setImageResource(R.id.event_registration_item_button, R.mipmap.event_registration_item_finished_button);
						break;
					case 1://报名中
						helper.setImageResource(R.id.event_registration_item_button, R.mipmap.event_registration_item_register_button);
						break;
					case 2://已报名==取消报名
						helper.setImageResource(R.id.event_registration_item_button, R.mipmap.event_registration_item_cancel_button);
						break;
					case 3://进行中
						helper.setImageResource(R.id.event_registration_item_button, R.mipmap.event_registration_item_ongoing_button);
						break;
					default:
						break;
					}
					helper.getView(R.id.event_registration_item_button)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (state) {
							case 0:
								toast("活动已结束");
								break;
							case 1://报名
								Bundle bundle = new Bundle();
								// The whole model is handed to the registration screen as a
								// Parcelable.
								bundle.putParcelable("event_detail", item);
								gotoActivity(EventRegistrationDetailActivity.class, bundle);
								break;
							case 2://取消报名
								// The server reply is handled in the ACTIVITY_CANCEL branch of
								// onTaskCompleted.
								activityCancel(userId, item.getActivityId());
								break;
							case 3:
								toast("活动进行中，如有变动请联系班主任老师");
								break;
							default:
								break;
							}
						}
					});
				}
			}
		});
	}

	//取消报名：
	private void activityCancel(String str_id, String activity_id){
		String url = APIs.activityCancel(str_id, activity_id);
		ActivityCancelTask activityCancelTask = new ActivityCancelTask(ActivityFragment.this, getActivity());
		activityCancelTask.execute(url);
	}
	
	@OnClick(R.id.default_title_right_text)
	public void onCampaignActivityClick(View v){
		try {
			// Rights are checked again from MyApp at click time rather than relying on the text
			// being visible.
			if(myApp.getIsTeacher() == 1 && myApp.getJsonTeacher().getInt("isheader") == 1){
				gotoActivity(CampaignActivityActivity.class);
			}else{
				toast("班主任有权发布");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			toast("发生未知错误");
		}
	}

	@Override
	public void onTaskCompleted(int which, String result) {
		switch (which) {
		case Globals.TaskCompeleteAction.COMMEN_GET_DATA://解析活动列表
			// Stops the spinner before parsing, so it also stops when parsing fails.
			swipeRefreshLayout.setRefreshing(false);
			try {
				JSONArray jsonArray = new JSONArray(result);
				for(int i = 0; i < jsonArray.length(); i ++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					ArrayList<String> imgData = new ArrayList<String>();//图片列表
					ArrayList<String> imgThumbData = new ArrayList<String>();//图片列表_部分
					String membersString = "";//报名成员
					boolean isRegistered = false;//是否报名==false报名，ture可取消
					
					JSONArray imgArray = jsonObject.getJSONArray("images");
					JSONArray membersArray = jsonObject.getJSONArray("members");
					for(int j = 0; j < imgArray.length(); j ++){
						imgData.add(imgArray.getJSONObject(j).getString("image"));
						imgThumbData.add(imgArray.getJSONObject(j).getString("thumb"));
					}
					for(int k = 0; k < membersArray.length(); k ++){
						JSONObject members = membersArray.getJSONObject(k);
						// The user counts as registered if any member id equals userId.
						if(members.getString("id").equals(userId)){
							isRegistered = true;
						}
						String tempString = members.getString("name") + "家长（" + members.getString("num") + "）；";
						// Adds a line break after every third member: k = 2, 5, 8 give
						// "A家长（1）；B家长（2）；C家长（1）；\n" and then D continues on the next line.
						if((k+1)%3 == 0){
							tempString +="\n";
						}
						membersString += tempString;
					}
					
					// Display fields go through GetDateString, while raw starttime, stoptime,
					// finishtime and currenttime are passed as well for CheckActivityStateUtils to
					// compare; the deadline is passed unformatted.
					EventRegistrationModel eventRegistrationModel = new EventRegistrationModel(
							jsonObject.getString("headimg"),//头像
							jsonObject.getString("sendname"),//姓名
							GetDateString.getDateString(jsonObject.getString("createtime")),//发布时间
							jsonObject.getString("cost"),//费用总额
							GetDateString.getDateString(jsonObject.getString("starttime")) + "——" + 
									GetDateString.getDateString(jsonObject.getString("stoptime")),//活动时间
							jsonObject.getString("finishtime"),//活动报名截至时间
							jsonObject.getString("account"),//费用明细
							jsonObject.getString("content"),//活动详情
							imgData,
							imgThumbData,
							membersString,
							jsonObject.getString("title"),//活动主题
							jsonObject.getString("id"),//活动ID
							jsonObject.getString("currenttime"),//系统当前时间===用于为为状态选择
							isRegistered,
							jsonObject.getString("starttime"),//活动开始时间
							jsonObject.getString("stoptime")//活动结束时间
							);
					mData.add(eventRegistrationModel);
				}
				// Swaps the list for the no-data view when the response held no items.
				if(mData.size() < 1){
					mListView.setVisibility(View.GONE);
					no_data_linear.setVisibility(View.VISIBLE);
				}else{
					mListView.setVisibility(View.VISIBLE);
					no_data_linear.setVisibility(View.GONE);
				}
				setAdapter();
			} catch (JSONException e) {
				e.printStackTrace();
				// On a JSON error the adapter is not rebuilt; the user only sees a toast.
				toast("数据获取出错！");
			}
			break;
		case Globals.TaskCompeleteAction.ACTIVITY_CANCEL://活动取消报名
			try {
				JSONObject jsonObject = new JSONObject(result);
				int state = jsonObject.getInt("state");
				// A state of 200 means the cancel succeeded; refreshing re-fetches the list so the
				// row button changes from cancel to register.
				if(state == 200){
					toast(jsonObject.getString("state_msg"));
					onRefresh();//刷新列表
				}else{
					toast(jsonObject.getString("state_msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				toast("数据解析错误");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Clearing and notifying first empties the list on screen while the new request is
		// pending.
		mData.clear();
		if(commonAdapter != null) commonAdapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
		//需要更新时重新加载列表====
		if(isNeedUpdate){
			// Reset before reloading, so the next resume does not reload again unless the flag is
			// set once more.
			isNeedUpdate = false;
			mData.clear();
			if(commonAdapter != null) commonAdapter.notifyDataSetChanged();
			getData();
		}
	}
}
