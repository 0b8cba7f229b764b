/*
 * Lets a teacher write a notice for one or more classes and shows the teacher's publish history
 * under the form. Teacher id, school id and name come from the "teacherinfo" preferences in
 * onCreate. The class ids come back from ClassSelectActivity through onActivityResult. Sending
 * hands the title, content and class ids to NoticePostTask, which reports back through
 * onTaskCompleted. A POST_NOTICE completion clears the history data and fetches it again, and a
 * COMMEN_GET_DATA completion parses the reply into mData and rebuilds the adapter.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.CommonAdapter;
import com.example.chinaunicomwjx.adapter.ViewHolder;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.MeasuredListView;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.Notice;
import com.example.chinaunicomwjx.model.NoticeHomeworkModel;
import com.example.chinaunicomwjx.tasks.GetCommonDataTask;
import com.example.chinaunicomwjx.tasks.NoticePostTask;
import com.example.chinaunicomwjx.utils.GetDateString;
import com.example.chinaunicomwjx.utils.UtilsToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticePostNewActivity extends BaseActivity implements OnTaskCompletedListener {

    private MyApp myApp;

    @ViewInject(R.id.default_title_right_text) private TextView titleRightTextView;
    @ViewInject(R.id.default_title__title_content) private TextView titleTextView;

    /**
     * Class ids picked in ClassSelectActivity. Each selection replaces the whole list, and sending
     * is refused while it is empty.
     */
    private ArrayList<String> classIdList = new ArrayList<String>();

    String classname = "", teachername = "", teacherid = "";
    SharedPreferences sharedPreferences, sharedPreferences_teacher;
    private String schoolid;

    private Context mContext;
    @ViewInject(R.id.notice_post_lv) private MeasuredListView mListView;
    private List<Notice> noticeList = new ArrayList<Notice>();
    private CommonAdapter<NoticeHomeworkModel> commonAdapter;
    /**
     * History rows shown by the list adapter. They are appended from each COMMEN_GET_DATA reply
     * and cleared before each refetch.
     */
    private List<NoticeHomeworkModel> mData = new ArrayList<NoticeHomeworkModel>();

    /**
     * Paths of images sent with the notice; its size decides the image flag passed to
     * APIs.postNotice.
     */
    private List<String> imgs_pathList = new ArrayList<String>();
    private Boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.notice_post);
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        titleTextView.setText("发送通知");
        titleRightTextView.setVisibility(View.VISIBLE);
        titleRightTextView.setText("发送");

        ScrollView scrollView = (ScrollView) findViewById(R.id.notice_post_scrollview);
        scrollView.smoothScrollTo(0, 0);

        myApp = (MyApp) this.getApplication();

        mContext = this;

        sharedPreferences_teacher = getSharedPreferences("teacherinfo", Context.MODE_PRIVATE);
        teacherid = sharedPreferences_teacher.getString("teacherid", "");
        schoolid = sharedPreferences_teacher.getString("schoolid", "");
        teachername = sharedPreferences_teacher.getString("teachername", "");
        // The flag defaults to false, so history is fetched here only when true has been stored
        // under this key.
        isFirst = sharedPreferences_teacher.getBoolean("isFirst", false);
        sharedPreferences = getSharedPreferences("cameraimage", Context.MODE_PRIVATE);

        // The flag is committed back to false right after the request starts, so later openings of
        // this screen skip the history fetch until it is set to true again.
        if (isFirst) {
            getData();
            SharedPreferences.Editor editor_te = sharedPreferences_teacher.edit();
            editor_te.putBoolean("isFirst", false);
            editor_te.commit();
        }
    }

    private void getData() {
        // Requests page 1 of this teacher's publish history. The task gets this activity as
        // listener, so the reply arrives in onTaskCompleted.
        String url = APIs.getPublishHistory(teacherid, 1, myApp.getIsTeacher());
        GetCommonDataTask getCommonDataTask = new GetCommonDataTask(this, this);
        getCommonDataTask.execute(url);
    }

    public void onSelectClassClick(View view) {
        Intent it = new Intent(NoticePostNewActivity.this, ClassSelectActivity.class);
        it.putExtra("activityname", NoticePostNewActivity.class.getName());
        // Uses request code 1. onActivityResult checks for result code 1 rather than the request
        // code.
        startActivityForResult(it, 1);
    }

    // 发送通知
    @OnClick(R.id.default_title_right_text)
    public void onSubmitNoticeClick(View view) {
        // Checks run in order: classes, title, content, then the stored ids. The first failure
        // shows a toast and nothing is sent.
        if (classIdList.size() <= 0) {
            UtilsToast.showShortToast(NoticePostNewActivity.this, "请选择班级");
        } else {

            // 标题
            EditText titleEditText = (EditText) findViewById(R.id.notice_post_title);
            String titleString = titleEditText.getText().toString();
            if (TextUtils.isEmpty(titleString)) {
                UtilsToast.showShortToast(NoticePostNewActivity.this, "请输入标题");
                return;
            }

            // 内容
            EditText contentEditText = (EditText) findViewById(R.id.notice_post_content);
            String contentString = contentEditText.getText().toString();
            if (TextUtils.isEmpty(contentString)) {
                UtilsToast.showShortToast(NoticePostNewActivity.this, "请输入内容");
                return;
            }

            // Both ids come from the teacherinfo preferences read in onCreate and go into the
            // notice parameters, so sending stops if either is empty.
            if (TextUtils.isEmpty(schoolid) || TextUtils.isEmpty(teacherid)) {
                UtilsToast.showShortToast(NoticePostNewActivity.this, "weijiaxiaoapp variable is empty");
                return;
            }

            int image_count = imgs_pathList.size();
            // The last argument is "1" when at least one image path is queued and "0" otherwise;
            // for example, two paths give "1" and none gives "0".
            HashMap<String, String> postNoticeParams = APIs.postNotice(titleString, contentString, schoolid, teacherid,
                    image_count > 0 ? "1" : "0");
            // The task gets the images, form parameters and class ids separately, and reports back
            // to onTaskCompleted on this activity.
            new NoticePostTask(NoticePostNewActivity.this, imgs_pathList, postNoticeParams,
                    NoticePostNewActivity.this, classIdList).execute();

        }
    }

    @OnClick(R.id.default_title_left_image)
    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 with a non-null Intent is handled. Anything else leaves the earlier
        // classes and label as they were.
        if (resultCode == 1 && data != null) {
            // The returned list replaces the old one rather than being merged, so the last
            // selection wins.
            classIdList = data.getStringArrayListExtra("classid");
            classname = data.getStringExtra("classname");
            TextView tv = (TextView) this.findViewById(R.id.notice_post_class);
            tv.setText(classname);
        }
    }

    /**
     * A new adapter over mData is built each time history arrives. Each row opens
     * FamilySchoolNoticeHomeworkActivity with that row's title and content.
     */
    private void setAdapter() {
        mListView.setAdapter(
                commonAdapter = new CommonAdapter<NoticeHomeworkModel>(mContext, mData,
                        R.layout.family_school_principal_detail_activity_item) {

                    @Override
                    public void convert(ViewHolder helper, final NoticeHomeworkModel item) {
                        helper.setText(R.id.family_school_principal_detail_activity_item_title,
                                item.getTitle());
                        helper.setText(R.id.family_school_principal_detail_activity_item_content,
                                item.getContent());
                        helper.setText(R.id.family_school_principal_detail_activity_item_sendtime,
                                item.getSendtime());
                        helper.setText(R.id.family_school_principal_detail_activity_item_senduser,
                                item.getSenduser());
                        helper.getConvertView().setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", item.getTitle());
                                bundle.putString("content", item.getContent());
                                gotoActivity(FamilySchoolNoticeHomeworkActivity.class, bundle);

                            }
                        });
                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTaskCompleted(int which, String result) {
        switch (which) {
        case Globals.TaskCompeleteAction.COMMEN_GET_DATA:
            try {
                // The reply must be a JSON array of objects with title, content, sendtime and
                // senduser. A missing key throws, which stops parsing and shows the error toast.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    NoticeHomeworkModel noticeHomeworkModel = new NoticeHomeworkModel(
                            jsonObject.getString("title"), jsonObject.getString("content"),
                            GetDateString.getDateString(jsonObject.getString("sendtime")),
                            jsonObject.getString("senduser"));
                    // Rows are appended in order. On a parse error, rows added before the failure
                    // stay in mData, but the adapter is not rebuilt.
                    mData.add(noticeHomeworkModel);
                }
                setAdapter();
            } catch (JSONException e) {
                e.printStackTrace();
                toast("数据解析错误");
            }
            break;
        // After a post the history is reloaded so the new notice shows. Clearing first keeps the
        // old rows from being appended a second time.
        case Globals.TaskCompeleteAction.POST_NOTICE:
            noticeList.clear();
            mData.clear();
            getData();

            break;
        }
    }

}
