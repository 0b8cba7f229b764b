/*
 * Second step of posting a school notice: shows the chosen target, takes a title and content, and
 * lists recent notices. init reads the target label, the grade and department id lists and the
 * type from the intent, then starts GetCommonDataTask. onTaskCompleted parses that JSON array
 * reply into mData and shows it through a fresh CommonAdapter. Submitting validates the two
 * fields, fills the shared jsonObject in packageSubmitData, wraps it under "notice" and sends it
 * with PostCommonDataTask. A reply with state 200 triggers a new fetch, so the recent list is
 * reloaded.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.CommonAdapter;
import com.example.chinaunicomwjx.adapter.ViewHolder;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.NoticeHomeworkModel;
import com.example.chinaunicomwjx.tasks.GetCommonDataTask;
import com.example.chinaunicomwjx.tasks.PostCommonDataTask;
import com.example.chinaunicomwjx.utils.GetDateString;
import com.example.chinaunicomwjx.utils.ListViewHeightUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNoticePrincipalPostActivity extends BaseActivity implements OnTaskCompletedListener {
    private String title;
    private String content;
    /**
     * Type string from the first step: empty when no grade type was chosen, otherwise the number
     * as text.
     */
    private String type;
    private ArrayList<String> gradeIdList;
    private ArrayList<String> departmentIdList;
    private MyApp myApp;
    /*提交数据*/
    private JSONObject jsonObject = new JSONObject();
    private Context mContext;
    /**
     * Rows of the recent notice list; rebuilt on each fetch reply.
     */
    private List<NoticeHomeworkModel> mData = new ArrayList<NoticeHomeworkModel>();
    private CommonAdapter<NoticeHomeworkModel> commonAdapter;
    /*标题*/
    @ViewInject(R.id.default_title__title_content)
    private TextView titleTextView;
    @ViewInject(R.id.school_notice_principal_post_activity_title_edittext)
    private EditText titleEditText;
    @ViewInject(R.id.school_notice_principal_post_activity_target_textview)
    private TextView targetTextView;
    @ViewInject(R.id.school_notice_principal_post_activity_content_edittext)
    private EditText contentEditText;
    @ViewInject(R.id.school_notice_principal_post_activity_listview)
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_notice_principal_post_activity);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        titleTextView.setText("发布公告");
        myApp = (MyApp) getApplication();
        mContext = this;
        targetTextView.setText(getIntent().getStringExtra("target"));
        gradeIdList = getIntent().getStringArrayListExtra("gradeid");
        departmentIdList = getIntent().getStringArrayListExtra("departmentid");
        type = getIntent().getStringExtra("type");
        getRecentData();
    }

    /**
     * 获取最近的公告列表
     */
    private void getRecentData() {
        // This activity is passed as the listener, so the reply is delivered to onTaskCompleted
        // under COMMEN_GET_DATA.
        String url = APIs.getSchoolNotice(myApp.getUserId_2(), 0);
        GetCommonDataTask getCommonDataTask = new GetCommonDataTask(this, mContext);
        getCommonDataTask.execute(url);
    }

    private void setAdapter() {
        // A new adapter bound to mData is created for every fetch reply.
        commonAdapter = new CommonAdapter<NoticeHomeworkModel>(mContext, mData, R.layout.school_notice_principal_post_activity_item) {
            @Override
            public void convert(ViewHolder helper, final NoticeHomeworkModel item) {
                helper.setText(R.id.school_notice_principal_post_activity_item_title, item.getTitle());
                helper.setText(R.id.school_notice_principal_post_activity_item_content, item.getContent());
                helper.setText(R.id.school_notice_principal_post_activity_item_sendtime, item.getSendtime());
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", item.getTitle());
                        bundle.putString("content", item.getContent());
                        gotoActivity(FamilySchoolNoticeHomeworkActivity.class, bundle);
                    }
                });
            }
        };
        mListView.setAdapter(commonAdapter);
    }

    /**
     * 提交公告
     *
     * @param view
     */
    @OnClick(R.id.school_notice_principal_post_activity_submit_ll)
    public void onSubmitClick(View view) {
        title = titleEditText.getText().toString();
        content = contentEditText.getText().toString();
        // An empty title or content only shows a toast; the title is checked first, so when both
        // are empty only the title message appears.
        if (title.equals("") || title == null) {
            toast("请填写公告标题");
        } else if (content.equals("") || content == null) {
            toast("请填写公告内容");
        } else {
            postSchoolNotice();
        }
    }

    /**
     * 发布校务通知
     */
    private void postSchoolNotice() {
        String url = APIs.schoolNoticePost();
        // packageSubmitData must run first, because it fills jsonObject, which is then nested
        // under "notice" as the request body.
        packageSubmitData();
        JSONObject noticeJsonObject = new JSONObject();
        try {
            noticeJsonObject.put("notice", jsonObject);
            // The reply arrives in onTaskCompleted under COMMEN_POST_DATA.
            PostCommonDataTask postCommonDataTask = new PostCommonDataTask(noticeJsonObject, this, mContext);
            postCommonDataTask.execute(url);
        } catch (JSONException e) {
            e.printStackTrace();
            toast("JSON生成出错");
        }
    }

    /**
     * 组装发布数据
     */
    private void packageSubmitData() {
        try {
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            // type is the string from the intent, so an empty string is sent when no grade type
            // was picked.
            jsonObject.put("type", type);
            jsonObject.put("senduid", myApp.getUserId_2());
            /*年级*/
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray();
                // Ids are copied in list order into a JSONArray; for example, ["3","5"] becomes a
                // "class" array of the same two strings.
                for (int i = 0; i < gradeIdList.size(); i++) {
                    jsonArray.put(gradeIdList.get(i));
                }
                jsonObject.put("class", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
                toast("年级ID解析出错");
                // Returning here only ends the packing; postSchoolNotice still sends whatever
                // jsonObject holds.
                return;
            }
            /*职能部门*/
            try {
                jsonArray = new JSONArray();
                for (int i = 0; i < departmentIdList.size(); i++) {
                    jsonArray.put(departmentIdList.get(i));
                }
                jsonObject.put("department", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
                toast("职能部门ID解析出错");
                return;
            }
            try {
                // schoolid comes from MyApp's teacher JSON; if it is missing, only a toast is
                // shown and the notice is still posted.
                jsonObject.put("schoolid", myApp.getJsonTeacher().getString("schoolid"));
            } catch (JSONException e) {
                e.printStackTrace();
                toast("学校ID获取失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击返回
     *
     * @param view
     */
    @OnClick(R.id.default_title_back_rl)
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onTaskCompleted(int which, String result) {
        JSONObject jsonObject;
        switch (which) {
            // 获取公告列表
            case Globals.TaskCompeleteAction.COMMEN_GET_DATA:
                try {
                    // The list is cleared first, so if a parse error happens partway, mData holds
                    // only the items parsed so far and the old adapter is only told of the change.
                    mData.clear();
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);
                        // Each item needs "title", "content" and "sendtime"; a missing key throws
                        // JSONException and ends the loop. sendtime is converted by GetDateString
                        // before it is stored.
                        NoticeHomeworkModel noticeHomeworkModel = new NoticeHomeworkModel(temp.getString("title"), temp.getString("content"), GetDateString.getDateString(temp.getString("sendtime")));
                        mData.add(noticeHomeworkModel);
                    }
                    setAdapter();
                    // The list view's height is computed from its children, so this call must
                    // follow setAdapter.
                    ListViewHeightUtil.setListViewHeightBasedOnChildren(mListView);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (commonAdapter != null) {
                        commonAdapter.notifyDataSetChanged();
                    }
                    toast("数据解析错误");
                }
                break;
            // 发布公告
            case Globals.TaskCompeleteAction.COMMEN_POST_DATA:
                try {
                    jsonObject = new JSONObject(result);
                    // state_msg is shown for every reply; only state 200 reloads the recent list.
                    toast(jsonObject.getString("state_msg"));
                    if (jsonObject.getInt("state") == 200) {
                        getRecentData();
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
}
