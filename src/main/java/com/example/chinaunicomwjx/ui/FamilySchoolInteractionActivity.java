/*
 * Runs the home–school interaction menu, whose three entries change meaning with the role from
 * MyApp.getIsTeacher(). For role 0 (parent), isCheck stays true and each entry opens a viewing
 * screen, going through StudentListNewActivity when the account has several students. For role 1
 * (teacher), the icons switch to posting icons and the entries open post screens or attendance.
 * Teacher setup copies id, school and name from the teacher JSON into the "teacherinfo"
 * preferences, and each post entry resets "isFirst" there and the "cameraimage" count before it
 * opens. For parents, a receiver for the "notice" action and onResume both call showMark, which
 * turns unread counts stored in "message_mark" into badges.
 */
package com.example.chinaunicomwjx.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.utils.UtilsToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家校互动界面
 */
public class FamilySchoolInteractionActivity extends BaseActivity {

    //家长端
    @ViewInject(R.id.family_school_interaction_check_homework_mark)
    private TextView homework_mark;
    /**
     * Badge for unread notices; shown or hidden only by showMark.
     */
    @ViewInject(R.id.family_school_interaction_check_schoolnotice_mark)
    private TextView notice_mark;

    //家长端和老师端
    @ViewInject(R.id.family_school_interaction_check_homework_imageview)
    private ImageView check_homework_imageview;
    @ViewInject(R.id.family_school_interaction_check_schoolnotice_imageview)
    private ImageView check_schoolnotice_imageview;
    @ViewInject(R.id.family_school_interaction_check_mark_imageview)
    private ImageView check_mark_imageview;
    @ViewInject(R.id.family_school_interaction_listview_title)
    private TextView listViewTitle;

    /**
     * Stays null unless the role is 0, which is why onDestroy checks it before unregistering.
     */
    private ReceiveBroadCast receiveBroadCast;

    @ViewInject(R.id.default_title__title_content)
    private TextView titleTextView;

    private Context mContext;
    private MyApp myApp;
    /**
     * Read once in init; the click handlers read getIsTeacher() again on each tap.
     */
    private int roleType;
    /**
     * Selects the parent branch in every click handler. It defaults to true, so a role other than
     * 0 or 1 takes the parent branch, then fails the getIsTeacher() == 0 check, and taps do
     * nothing.
     */
    private boolean isCheck = true;

    //老师
    private SharedPreferences sharedPreferences;
    private SharedPreferences sharedPreference_count;
    private String teachername = "";
    private String schoolid = "";
    private String teacherid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_school_interaction_activity);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        titleTextView.setText(getString(R.string.main_fragment_parents_icon_family_school_interaction));
        myApp = (MyApp) getApplication();
        mContext = this;
        roleType = myApp.getIsTeacher();

        initRoleType();// 初始化个人信息
    }

    /**
     * 根据用户角色类别初始化布局和数据
     */
    private void initRoleType() {
        // Any role other than 0 or 1 keeps the layout's default icons and title and sets up
        // neither the receiver nor the teacher info.
        if (roleType == 0) {//家长
            isCheck = true;
            //初始化广播
            initBroadCast();
        } else if (1 == roleType) {//老师
            isCheck = false;
            check_homework_imageview.setImageResource(R.mipmap.post_homework_icon);
            check_schoolnotice_imageview.setImageResource(R.mipmap.post_notice_icon);
            check_mark_imageview.setImageResource(R.mipmap.check_attendance_icon);
            listViewTitle.setText("发布记录");

            initTeacherinfo();
        }
    }

    /**
     * 初始化广播
     */
    private void initBroadCast() {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("notice");
        // The receiver listens only for the "notice" action and must be unregistered in onDestroy.
        registerReceiver(receiveBroadCast, filter);
    }


    /**
     * 学生作业打开
     */
    @OnClick(R.id.family_school_interaction_check_homework)
    public void onHomeworkClick(View view) {
        if (isCheck) {//家长站
            if (myApp.getIsTeacher() == 0) {
                // The size of the student list picks the path. More than one student opens the
                // picker and passes the target class name as "activityname". Exactly one opens the
                // list directly with that student's id and classid. None shows a tip.
                if (myApp.getStudentList().size() > 1) {//多名学生，进行跳转到选择学生页面
                    Intent it = new Intent(mContext, StudentListNewActivity.class);
                    it.putExtra("activityname", HomeworkListActivity.class.getName());
                    startActivity(it);
                } else if (myApp.getStudentList().size() == 1) {//一名学生，直接进入相关信息界面
                    Intent it = new Intent(mContext, HomeworkListActivity.class);
                    it.putExtra("studentid", myApp.getStudentList().get(0).get("id"));
                    it.putExtra("classid", myApp.getStudentList().get(0).get("classid"));
                    startActivity(it);
                } else {
                    UtilsToast.showTips(mContext);//无学生，给出提示

                }
            }

        } else {//教师端
            Intent it = new Intent(mContext, HomeworkPostActivity.class);
            sharedPreferences = getSharedPreferences("teacherinfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Both "isFirst" and the image count are reset and committed before every launch, so
            // each post screen starts from the same stored state.
            editor.putBoolean("isFirst", true);
            editor.commit();
            //设置图片的count值为0
            sharedPreference_count = getSharedPreferences("cameraimage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor_count = sharedPreference_count.edit();
            editor_count.putInt("count", 0);
            editor_count.commit();
            startActivity(it);
        }

    }

    /**
     * 学生通知打开
     */
    @OnClick(R.id.family_school_interaction_check_schoolnotice)
    public void onNoticeClick(View view) {
        if (isCheck) {
            if (myApp.getIsTeacher() == 0) {
                if (myApp.getStudentList().size() > 1) {
                    Intent it = new Intent(mContext, StudentListNewActivity.class);
                    it.putExtra("activityname", NoticeListNewActivity.class.getName());
                    startActivity(it);
                } else if (myApp.getStudentList().size() == 1) {
                    Intent it = new Intent(mContext, NoticeListNewActivity.class);
                    it.putExtra("classid", myApp.getStudentList().get(0).get("classid"));
                    startActivity(it);
                } else {
                    UtilsToast.showTips(mContext);
                }
            }


        } else {//老师通知
            Intent it = new Intent(mContext, NoticePostNewActivity.class);
            sharedPreferences = getSharedPreferences("teacherinfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isFirst", true);
            editor.commit();
            //设置图片的count值为0
            sharedPreference_count = getSharedPreferences("cameraimage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor_count = sharedPreference_count.edit();
            editor_count.putInt("count", 0);
            editor_count.commit();
            startActivity(it);
        }

    }

    /**
     * 学生打分和考勤切换界面
     */
    @OnClick(R.id.family_school_interaction_check_mark)
    public void onMarkOrAttendanceClick(View view) {
        if (isCheck) {
            if (myApp.getIsTeacher() == 0) {
                if (myApp.getStudentList().size() > 1) {
                    Intent it = new Intent(mContext, StudentListNewActivity.class);
                    it.putExtra("activityname", StudentMarkActivity.class.getName());
                    startActivity(it);
                } else if (myApp.getStudentList().size() == 1) {
                    Intent it = new Intent(mContext, StudentMarkActivity.class);
                    // Unlike the other entries, this one passes only index 0 of the student list,
                    // not ids.
                    it.putExtra("position", 0);
                    startActivity(it);
                } else {
                    UtilsToast.showTips(mContext);
                }
            }
        } else {
            //判断是否为班主任
            try {
                // Only a teacher whose JSON has isheader equal to 1 reaches attendance. If the key
                // is missing, JSONException is caught and nothing opens and no toast appears.
                if (myApp.getIsTeacher() == 1 && myApp.getJsonTeacher().getInt("isheader") == 1) {
                    Intent it = new Intent(mContext, AttendanceListActivity.class);
                    startActivity(it);
                } else {
                    toast("班主任有权限查看");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 初始化老师信息数据
     */
    private void initTeacherinfo() {
        JSONObject jsonTeacher = myApp.getJsonTeacher();
        try {
            // If a key is missing, the remaining reads are skipped and those fields keep their
            // initial values, which are still written to preferences below.
            teacherid = jsonTeacher.getString("id");
            schoolid = jsonTeacher.getString("schoolid");
            teachername = jsonTeacher.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // commit writes synchronously, so the values are stored before any post screen can read
        // "teacherinfo".
        sharedPreferences = getSharedPreferences("teacherinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("teacherid", teacherid);
        editor.putString("schoolid", schoolid);
        editor.putString("teachername", teachername);
        editor.putBoolean("isFirst", true);
        editor.commit();
    }


    /**
     * 接收广播方法
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        /**
         * The intent's contents are ignored; any "notice" broadcast only refreshes the badges.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            showMark();
        }
    }

    /**
     * 显示标记数
     */
    public void showMark() {
        // This local variable hides the field of the same name and points at the "message_mark"
        // file.
        SharedPreferences sharedPreferences = getSharedPreferences("message_mark", MODE_PRIVATE);
        String mobiletoken = sharedPreferences.getString("mobiletoken", "");
        // The stored token must equal the phone number with the role appended. For example, phone
        // M with role 0 must match "M0". On a mismatch, the stored counts were saved under another
        // phone number or role, so the file is cleared and both badges are hidden.
        if ((myApp.getMobile() + myApp.getIsTeacher()).equals(mobiletoken)) {//保存注册手机号和身份类型

            // For a teacher whose token matches, the badges are left as they are.
            if (myApp.getIsTeacher() == 0) {//家长

                // Missing counts default to -1, which showTextViewMark treats as hidden.
                showTextViewMark(sharedPreferences.getInt("homework_notif_mark", -1), homework_mark);
                showTextViewMark(sharedPreferences.getInt("notice_notif_mark", -1), notice_mark);
            }

        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();
            homework_mark.setVisibility(View.GONE);
            notice_mark.setVisibility(View.GONE);
        }
    }

    /**
     * Worked cases: 5 shows "+5", 150 is capped to "+99", and 0 or -1 hides the view.
     */
    private void showTextViewMark(int mark, TextView tv) {
        if (mark > 0) {
            tv.setVisibility(View.VISIBLE);
            if (mark > 99) {
                tv.setText("+99");
            } else {
                tv.setText("+" + mark);
            }
        } else {
            tv.setVisibility(View.GONE);
        }

    }

    /**
     * 从新进入该界面，显示各种消息标记
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so counts that changed while it was in the
        // background are picked up even without a broadcast.
        showMark();
    }

    @OnClick(R.id.default_title_back)
    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Registered in onCreate for parents only.
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
        }
        super.onDestroy();
    }
}
