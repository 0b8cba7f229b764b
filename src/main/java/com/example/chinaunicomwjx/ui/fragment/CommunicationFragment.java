/*
 * Shows an address book sorted by pinyin initial, with a letter side bar for jumping and a text
 * filter, and loads its entries in a way that depends on myApp.getIsTeacher(). Value 0 runs
 * GetCommunicationParentsTask; any other value builds an address-book URL for GetCommonDataTask.
 * Every task reports back through onTaskCompleted with a code. That method refills mData, and for
 * value 2 it also fills principal_friends and the three classification strings. It then calls
 * initViews, so the adapter, the side-bar jump and the filter exist only after the first result
 * arrives. The title's right text starts a discussion-group flow whose checks differ by role.
 */
package com.example.chinaunicomwjx.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.SortAdapter;
import com.example.chinaunicomwjx.base.BaseFragment;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.ClearEditText;
import com.example.chinaunicomwjx.custom.SideBar;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.Friend;
import com.example.chinaunicomwjx.model.SortModel;
import com.example.chinaunicomwjx.tasks.GetCommonDataTask;
import com.example.chinaunicomwjx.tasks.GetCommunicationParentsTask;
import com.example.chinaunicomwjx.tasks.GetFriendsTask;
import com.example.chinaunicomwjx.tasks.GetPrincipalGroupTask;
import com.example.chinaunicomwjx.ui.AddressBookDetailActivity;
import com.example.chinaunicomwjx.ui.CommunicationClassificationActivity;
import com.example.chinaunicomwjx.ui.QuanziActivity;
import com.example.chinaunicomwjx.utils.CharacterParser;
import com.example.chinaunicomwjx.utils.PinyinComparator;
import com.example.chinaunicomwjx.utils.RongCloudEvent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the results of all four tasks in onTaskCompleted, which branches on the which code to
 * parse data or open the group screen.
 */
public class CommunicationFragment extends BaseFragment implements OnTaskCompletedListener {

	@ViewInject(R.id.default_title_goBack)
	private ImageView goBackImageView;
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.default_title_right_text)
	private TextView titleRightTextView;
	@ViewInject(R.id.country_lvcountry)
	private ListView communicationListView;
	@ViewInject(R.id.dialog)
	private TextView dialog;
	@ViewInject(R.id.sidrbar)
	private SideBar sideBar;
	@ViewInject(R.id.filter_edit)
	private ClearEditText mClearEditText;
	@ViewInject(R.id.communication_fragment_group_linear)
	private LinearLayout groupLinear;

	/**
	 * Holds the raw entries of the latest result and is cleared before each parse. filledData
	 * writes sort letters into these same objects, so SourceDateList shares its elements with this
	 * list.
	 */
	private List<SortModel> mData = new ArrayList<SortModel>();
	private SortAdapter adapter; // 数据适配器
	private CharacterParser characterParser; // 汉字转拼音类
	/**
	 * Holds the full sorted list that filterData falls back to. It stays null until initViews
	 * first runs.
	 */
	private List<SortModel> SourceDateList; // 数据源
	private PinyinComparator pinyinComparator; //拼音比较器
	private Context mContext; //上下文
	private MyApp myApp; //APP
	/**
	 * Filled only from teacher_list when the value is 2, and handed to myApp in onTalkClick before
	 * the group request.
	 */
	private ArrayList<Friend> principal_friends = new ArrayList<Friend>();
	
	private int roleType;
	/**
	 * These three JSON strings come only from department_list in the COMMEN_GET_DATA result. Until
	 * that result arrives they are null and are passed into the bundle as null.
	 */
	private String gradeString; //分类年级返回集合
	private String functionString; //分类职务返回集合
	private String studyString; //分类学科返回集合

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.communication_fragment, container,false);
		// Injection must come before init, because init reads the injected title, side-bar and
		// layout views.
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init(){
		myApp = (MyApp) getActivity().getApplication();
		mContext = getActivity();
		titleTextView.setText("通讯录");
		goBackImageView.setVisibility(View.GONE);
		titleRightTextView.setVisibility(View.VISIBLE);
		titleRightTextView.setText("讨论组");
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// The side bar shows the letter being touched in this dialog view.
		sideBar.setTextView(dialog);
		
		// A value of 0 hides the grade, function and subject row, so those click handlers cannot
		// fire for that role.
		if(myApp.getIsTeacher() == 0){
			//如果是家长不显示分类
			groupLinear.setVisibility(View.GONE);
		}
		
		initData();
	}

	/**
	 * 初始化数据源
	 */
	private void initData() {
		// Defaults to 0 and is read from the teacher JSON only when the value is 1, so value 2
		// always sends 0.
		int isheader = 0;
		try {
			if (myApp.getIsTeacher() == 1) {
				isheader = myApp.getJsonTeacher().getInt("isheader");
			}
			
			// Values 1 and 2 both read schoolid from the teacher JSON. If that key is missing, the
			// catch below shows a toast and no task starts.
			if (myApp.getIsTeacher() != 0) {
				String url = APIs.getAddressBook(myApp.getJsonTeacher().getString("schoolid"),
					    myApp.getIsTeacher(),isheader, myApp.getUserId_2(),"");
				GetCommonDataTask getCommonDataTask = new GetCommonDataTask(this, mContext);
				getCommonDataTask.execute(url);
			}else {
				GetCommunicationParentsTask getCommunicationParentsTask = new GetCommunicationParentsTask(this, mContext, myApp);
				getCommunicationParentsTask.execute();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			toast("信息获取初始化失败");
		}
	}
	
	private void initViews(){
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// getPositionForSection returns -1 when no entry has that letter, and the list
				// then keeps its current scroll position.
				if (position != -1) {
					communicationListView.setSelection(position);
				}

			}
		});

		communicationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				Bundle bundle = new Bundle();
				bundle.putParcelable("addressdetail", adapter.getItem(position));
				gotoActivity(AddressBookDetailActivity.class, bundle);
			}
		});

		// initViews runs only from onTaskCompleted, so the adapter exists before the side bar
		// listener or the filter watcher can use it. mData holds only the last delivered result.
		SourceDateList = filledData(mData);
		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(mContext, SourceDateList);
		communicationListView.setAdapter(adapter);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param data
	 */
	@SuppressLint("DefaultLocale")
	private List<SortModel> filledData(List<SortModel> data) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		// Each entry takes the first character of its spelling, uppercased. A spelling such as
		// "wang" gives W, and one that starts with a digit or symbol gives #. getSelling must
		// return at least one character, because substring(0, 1) throws on an empty string.
		for (int i = 0; i < data.size(); i++) {
			SortModel sortModel = data.get(i);
			// 汉字转换成拼音
			String sortString = characterParser.getSelling(sortModel.getName())
					.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			// The new list holds the same SortModel objects as the input, now changed in place.
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// An empty filter reuses SourceDateList itself, so the sort below sorts the source list in
		// place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// An entry is kept if its name contains the text anywhere, or if its spelling
				// starts with the text. Both checks are case-sensitive. With the filter "li", a
				// spelling of "liming" matches, but "ali" matches only if the name itself contains
				// "li".
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// The adapter already exists here, because this method is reached only through the watcher
		// that initViews adds after creating the adapter.
		adapter.updateListView(filterDateList);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
	}

	@Override
	public void onTaskCompleted(int which, String result) {
		switch (which) {
		case Globals.TaskCompeleteAction.COMMEN_GET_DATA:
			// Both lists are cleared before parsing, so a repeated result does not duplicate
			// entries. If parsing fails partway, the lists stay partly filled and initViews is not
			// called.
			try {
				JSONObject jsonObject = new JSONObject(result);
				mData.clear();
				principal_friends.clear();
				JSONArray classJsonArray = jsonObject.getJSONArray("department_list");
				for (int i = 0; i < classJsonArray.length(); i++) {
					JSONObject jsonObject2 = classJsonArray.getJSONObject(i);
					// The codes "0", "1" and "2" fill grade, function and subject. They match the
					// type values the click handlers put in their bundles, and any other code is
					// ignored.
					switch (jsonObject2.getString("type")) {
					case "0":
						gradeString = jsonObject2.getString("array");
						break;
					case "1":
						functionString = jsonObject2.getString("array");
						break;
					case "2":
						studyString = jsonObject2.getString("array");
						break;
					}
				}
				SortModel sortModel;
				
				// Only a value of 1 with isheader 1 reads student_list. Value 1 without header
				// status adds no entries, so an empty list is shown.
				if (myApp.getIsTeacher() == 1
						&& myApp.getJsonTeacher()
								.getInt("isheader") == 1) {
					JSONArray studentJsonArray = jsonObject.getJSONArray("student_list");
					for (int i = 0; i < studentJsonArray.length(); i++) {
						JSONObject jsonObject2 = studentJsonArray
								.getJSONObject(i);
						sortModel = new SortModel(
								jsonObject2.getString("id"),
								jsonObject2.getString("name"),
								jsonObject2.getString("mobile"),
								jsonObject2.getString("headimg"));

						mData.add(sortModel);
					}
				} else if (myApp.getIsTeacher() == 2) {
					JSONArray teacherJsonArray = jsonObject.getJSONArray("teacher_list");
					for (int i = 0; i < teacherJsonArray.length(); i++) {
						JSONObject jsonObject2 = teacherJsonArray.getJSONObject(i);
						sortModel = new SortModel(jsonObject2.getString("id"),
								jsonObject2.getString("name"),
								jsonObject2.getString("mobile"),
								jsonObject2.getString("headimg"));
						mData.add(sortModel);

						// Each teacher also becomes a Friend whose id is the mobile number and
						// whose name has 老师 appended.
						Friend friend = new Friend();
						friend.setfId(jsonObject2.getString("mobile"));
						friend.setfName(jsonObject2.getString("name") + "老师");
						if("".equals(jsonObject2.getString("headimg"))||"null".equals(jsonObject2.getString("headimg"))||"http://".equals(jsonObject2.getString("headimg"))){
							friend.setPortrait(Globals.DOMAIN + "/images/tman.png");
						}else{
							friend.setPortrait(jsonObject2.getString("headimg"));
						}
						
						principal_friends.add(friend);
					}
				}
				initViews();
			} catch (JSONException e) {
				e.printStackTrace();
				toast("数据解析错误");
			}
			break;
		case Globals.TaskCompeleteAction.GET_PARENT_COMMUNICATION:
			// The parents task reports failure with the literal text "fail". Otherwise the result
			// is an array of arrays of contacts.
			if (result.equals("fail")) {
				toast("数据解析错误");
			} else {
				try {
					JSONArray jsonArray = new JSONArray(result);
					mData.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONArray array = jsonArray.getJSONArray(i);
						// The inner arrays are flattened into mData in order, and the alphabetical
						// order comes from the later sort in initViews.
						for (int j = 0; j < array.length(); j++) {
							JSONObject jsonObject = array.getJSONObject(j);

							SortModel sortModel = new SortModel(
									jsonObject.getString("id"),
									jsonObject.getString("name"),
									jsonObject.getString("mobile"),
									jsonObject.getString("headimg"));
							mData.add(sortModel);
						}
					}
					initViews();
				} catch (JSONException e) {
					e.printStackTrace();
					toast("数据解析错误");
				}
			}
			break;
		case Globals.TaskCompeleteAction.GET_PRINCIPAL_GROUP:
			// On "success", RongCloudEvent is set up before QuanziActivity opens. Any other result
			// text is shown as the message itself.
			if(result.equals("success")){
				RongCloudEvent.init(myApp);
				RongCloudEvent.getInstance().setOtherListener();
				gotoActivity(QuanziActivity.class);
			}else {
				toast(result);
			}
			break;
		case Globals.TaskCompeleteAction.GET_FRIENDS:
			// Unlike the group case, the result is not checked here, so the activity opens
			// whatever the task returned.
			RongCloudEvent.init(myApp);
			RongCloudEvent.getInstance().setOtherListener();
			gotoActivity(QuanziActivity.class);
			break;
		default:
			break;
		}
	}
	
	@OnClick(R.id.communication_fragment_study_linear)
	public void onStudyLinearClick(View view){
		// Each of the three handlers sends a type code of 2, 1 or 0 together with the matching
		// department_list string.
		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		bundle.putString("string", studyString);
		gotoActivity(CommunicationClassificationActivity.class, bundle);
	}
	
	@OnClick(R.id.communication_fragment_function_linear)
	public void onFunctionLinearClick(View view){
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putString("string", functionString);
		gotoActivity(CommunicationClassificationActivity.class, bundle);
	}
	
	@OnClick(R.id.communication_fragment_grade_linear)
	public void onGradeLinearClick(View view){
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		bundle.putString("string", gradeString);
		gotoActivity(CommunicationClassificationActivity.class, bundle);
	}
	
	@OnClick(R.id.default_title_right_text)
	public void onTalkClick(View view){
		// Value 0 needs a non-empty student list and a token. Value 1 needs a non-null, non-empty
		// class list and a token. Value 2 needs only a token. Any other value does nothing.
		if (myApp.getIsTeacher() == 0) {
			if (myApp.getStudentList().size() > 0) {
				if (myApp.getToken() != null && !myApp.getToken().equals("")) {
					new GetFriendsTask(myApp, mContext, this).execute();
				} else {
					toast("无token值");
				}
			} else {
				toast("无您孩子的信息");
			}
		} else if (myApp.getIsTeacher() == 1) {
			if (myApp.getClassList() != null) {
				if (myApp.getClassList().length() > 0) {
					if (myApp.getToken() != null&& !myApp.getToken().equals("")) {
						new GetFriendsTask(myApp, mContext, this)
								.execute();
					} else {
						toast("无token值");
					}
				} else {
					toast("无您孩子的信息");

				}
			} else {
				toast("班级为空");
			}
		} else if (myApp.getIsTeacher() == 2) {
			if (myApp.getToken() != null && !myApp.getToken().equals("")) {
				// principal_friends is filled only once the address book has loaded, so an earlier
				// click stores an empty list. The request passes functionString with type 1.
				myApp.setPrincipal_friends(principal_friends);
				getPrincipalGroupFriendData(functionString, 1);
			} else {
				toast("无token值");
			}
		}
	}

	private void getPrincipalGroupFriendData(String string, int type) {
		// Starts the group task, whose result comes back to this fragment's onTaskCompleted.
		GetPrincipalGroupTask getPrincipalGroupTask = new GetPrincipalGroupTask(
				this, mContext, string, type, myApp);
		getPrincipalGroupTask.execute();
	}

	

}
