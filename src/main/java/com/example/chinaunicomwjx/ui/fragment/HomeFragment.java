/*
 * Builds the app's home screen, whose tiles, title and click targets change with the user's role
 * from MyApp.getIsTeacher(): 0 is the parent side, 1 the teacher side and 2 the principal side.
 * Init runs from onActivityCreated, sets the role flags and labels, starts the banner carousel and
 * either registers a "notice" broadcast receiver (roles 0 and 1) or starts an async class-list
 * request (role 2), whose result returns through onTaskCompleted. Badge counts live in the
 * "message_mark" SharedPreferences file and are re-read by showMark on every resume and on every
 * received broadcast. Click handlers read the same MyApp state to choose the next activity.
 */
package com.example.chinaunicomwjx.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseFragment;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.tasks.GetCommonDataTask;
import com.example.chinaunicomwjx.ui.FamilySchoolInteractionActivity;
import com.example.chinaunicomwjx.ui.FamilySchoolPrincipalActivity;
import com.example.chinaunicomwjx.ui.OfficialWebsite;
import com.example.chinaunicomwjx.ui.PhotosClassSelectActivity;
import com.example.chinaunicomwjx.ui.PhotosParentsActivity;
import com.example.chinaunicomwjx.ui.PhotosPrincipalActivity;
import com.example.chinaunicomwjx.ui.PhotosTeacherActivity;
import com.example.chinaunicomwjx.ui.SafeCampusActivity;
import com.example.chinaunicomwjx.ui.SchoolNoticePrincipalActivity;
import com.example.chinaunicomwjx.ui.SchoolNoticeTeacherActivity;
import com.example.chinaunicomwjx.ui.StudentListNewActivity;
import com.example.chinaunicomwjx.ui.SyllabusActivity;
import com.example.chinaunicomwjx.utils.UtilsToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Receives GetCommonDataTask results as its OnTaskCompletedListener, so the principal branch of
 * init can hand itself to that task.
 */
public class HomeFragment extends BaseFragment implements OnTaskCompletedListener {

    /**
     * Looked up from the activity rather than the inflated view, so it is only valid once the
     * fragment view is attached, which holds by onActivityCreated.
     */
    private InfiniteIndicatorLayout mDefaultIndicator;

    @ViewInject(R.id.main_fragment_title)
    private TextView home_title_textview;

    @ViewInject(R.id.main_fragment_official_website_imageview)
    private ImageView home_official_website_imageview;
    @ViewInject(R.id.main_fragment_official_website_text)
    private TextView home_official_website_textview;

    @ViewInject(R.id.main_fragment_safe_oa_imageview)
    private ImageView home_safe_oa_imageview;
    @ViewInject(R.id.main_fragment_safe_oa_text)
    private TextView home_safe_oa_textview;
    /**
     * Attendance badge on the parent's safe-campus tile, filled by showMark.
     */
    @ViewInject(R.id.main_fragment_safe_oa_mark)
    private TextView attendace_mark;

    @ViewInject(R.id.main_fragment_course_notice_imageview)
    private ImageView home_course_notice_imageview;
    @ViewInject(R.id.main_fragment_course_notice_text)
    private TextView home_course_notice_textview;
    /**
     * Teacher's school-notice badge; showMark also hides it when the stored account token does not
     * match.
     */
    @ViewInject(R.id.main_fragment_course_notice_mark)
    private TextView course_notice_mark;

    @ViewInject(R.id.main_fragment_family_school_interaction_imageview)
    private ImageView home_family_school_interaction_imageview;
    @ViewInject(R.id.main_fragment_family_school_interaction_text)
    private TextView home_family_school_interaction_textview;
    /**
     * Parent badge that shows homework and notice counts summed.
     */
    @ViewInject(R.id.main_fragment_family_school_interaction_mark)
    private TextView family_school_interaction_mark;

    @ViewInject(R.id.main_fragment_photo_imageview)
    private ImageView home_photo_imageview;
    @ViewInject(R.id.main_fragment_photo_text)
    private TextView home_photo_textview;

    @ViewInject(R.id.main_fragment_study_imageview)
    private ImageView home_study_imageview;
    @ViewInject(R.id.main_fragment_study_text)
    private TextView home_study_textview;

    /**
     * Set in init and then read by every click handler and by showMark, so none of them may run
     * before onActivityCreated.
     */
    private MyApp myApp;
    private Context mContext;
    /**
     * Stays null for the principal role, which never registers it, and onDestroyView relies on
     * that.
     */
    private ReceiveBroadCast receiveBroadCast;

    /**
     * True for roles 1 and 2, where the safe/OA tile only shows a toast.
     */
    private boolean isSafeCampusOrOa = false;
    /**
     * True for roles 1 and 2, which open a school-notice screen; false sends the parent to the
     * timetable flow.
     */
    private boolean isClassCourseOrNotice = false;
    /**
     * Only role 2 sets this, which routes the interaction tile to the principal screen.
     */
    private boolean isPrincipal = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        // Fills the @ViewInject fields and binds the @OnClick methods to this view, so none of
        // them work if this call is skipped.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        myApp = (MyApp) getActivity().getApplication();
        mContext = getActivity();

        // A role value other than 0, 1 or 2 matches no case: the flags keep their false defaults,
        // no receiver is registered and no request is made, but the banner still starts.
        switch (myApp.getIsTeacher()) {
            case 0:
                home_title_textview.setText("微家校（家长端）");
                home_safe_oa_imageview.setImageResource(R.mipmap.main_fragment_safe);
                home_safe_oa_textview.setText("平安校园");
                home_course_notice_imageview.setImageResource(R.mipmap.main_fragment_course);
                home_course_notice_textview.setText("课程表");
                isPrincipal = false;
                isSafeCampusOrOa = false;
                isClassCourseOrNotice = false;
                // The parent and teacher roles get live badge updates through the receiver, while
                // the principal role only refreshes badges on resume.
                initBroadCast();
                break;
            case 1:
                home_title_textview.setText("微家校（教师端）");
                home_safe_oa_imageview.setImageResource(R.mipmap.main_fragment_oa);
                home_safe_oa_textview.setText("OA审批");
                home_course_notice_imageview.setImageResource(R.mipmap.main_fragment_school_notice);
                home_course_notice_textview.setText("校务通知");
                isPrincipal = false;
                isSafeCampusOrOa = true;
                isClassCourseOrNotice = true;
                initBroadCast();
                break;
            case 2:
                home_title_textview.setText("微家校（校长端）");
                home_safe_oa_imageview.setImageResource(R.mipmap.main_fragment_oa);
                home_safe_oa_textview.setText("OA审批");
                home_course_notice_imageview.setImageResource(R.mipmap.main_fragment_school_notice);
                home_course_notice_textview.setText("校务通知");
                isPrincipal = true;
                isSafeCampusOrOa = true;
                isClassCourseOrNotice = true;
                // The principal role needs the school's class list, fetched asynchronously and
                // stored by onTaskCompleted.
                getClassList();
                break;
        }

        initCircleIndicator();
    }

    private void getClassList() {
        try {
            // Throws JSONException when the teacher JSON has no "schoolid", which the catch turns
            // into a toast without starting a request.
            String url = APIs.getAllClass(myApp.getJsonTeacher().getString("schoolid"));
            // This fragment is passed as the listener, so the response arrives in onTaskCompleted
            // with action COMMEN_GET_DATA.
            GetCommonDataTask getCommonDataTask = new GetCommonDataTask(this, getActivity());
            getCommonDataTask.execute(url);
        } catch (JSONException e) {
            e.printStackTrace();
            toast("获取班级列表出错");
        }
    }

    @OnClick(R.id.main_fragment_official_website_layout)
    public void onOfficialWebsiteClick(View view) {
        gotoActivity(OfficialWebsite.class);
    }

    @OnClick(R.id.main_fragment_safe_oa_layout)
    public void onSafeOAClick(View view) {
        // Roles 1 and 2 only get a toast; in the parent branch, navigation needs at least one
        // student in MyApp's list, so both a null list and an empty list end at the toast below.
        if (isSafeCampusOrOa) {
            toast("功能即将开放");
        } else {
            if (myApp.getIsTeacher() == 0) {
                if (myApp.getStudentList() != null && myApp.getStudentList().size() >= 1) {
                    gotoActivity(SafeCampusActivity.class);
                } else {
                    toast("无您孩子的信息，请先单击右上角的按钮进行设置！");
                }
            }
        }
    }

    @OnClick(R.id.main_fragment_course_notice_layout)
    public void onCourseNoticeClick(View view) {
        // Within this branch, a role other than 1 or 2 cannot reach here because init only sets
        // the flag for those roles.
        if (isClassCourseOrNotice) {
            if (myApp.getIsTeacher() == 1) {
                // 教师端点击校务通知
                gotoActivity(SchoolNoticeTeacherActivity.class);
            } else if (myApp.getIsTeacher() == 2) {
                // 校长端点击校务通知
                gotoActivity(SchoolNoticePrincipalActivity.class);
            }
        } else {
            Intent it = new Intent();
            // 家长端点击课程表
            if (myApp.getIsTeacher() == 0) {
                if (myApp.getStudentList() == null) {
                    toast("孩子列表为空");
                } else if (myApp.getStudentList().size() > 1) {
                    it.setClass(mContext, StudentListNewActivity.class);
                    it.putExtra("activityname", SyllabusActivity.class.getName());
                    startActivity(it);
                } else if (myApp.getStudentList().size() == 1) {
                    it.setClass(mContext, SyllabusActivity.class);
                    it.putExtra("studentid", myApp.getStudentList().get(0).get("id"));
                    it.putExtra("schoolid", myApp.getStudentList().get(0).get("schoolid"));
                    startActivity(it);
                } else {
                    // An empty but non-null list ends here.
                    UtilsToast.showTips(mContext);
                }
            }
        }
    }

    @OnClick(R.id.main_fragment_family_school_interaction_layout)
    public void onFamilySchoolInteractionClick(View view) {
        if (isPrincipal) {
            gotoActivity(FamilySchoolPrincipalActivity.class);
        } else {
            gotoActivity(FamilySchoolInteractionActivity.class);
        }
    }

    @OnClick(R.id.main_fragment_photo_layout)
    public void onPhotoClick(View view) {
        // The parent flow mirrors the timetable tile, except that the single-child case passes
        // "classid" instead of "studentid".
        if (myApp.getIsTeacher() == 0) {
            if (myApp.getStudentList() == null) {
                toast("孩子列表为空");
            } else {
                Intent it = new Intent();
                //点击学生相册
                if (myApp.getStudentList().size() > 1) {
                    //跳转到学生列表
                    it.setClass(mContext, StudentListNewActivity.class);
                    it.putExtra("activityname", PhotosParentsActivity.class.getName());
                    startActivity(it);
                } else if (myApp.getStudentList().size() == 1) {
                    it.setClass(mContext, PhotosParentsActivity.class);
                    it.putExtra("classid", myApp.getStudentList().get(0).get("classid"));
                    it.putExtra("schoolid", myApp.getStudentList().get(0).get("schoolid"));
                    startActivity(it);
                } else {
                    UtilsToast.showTips(mContext);
                }
            }
        } else if (myApp.getIsTeacher() == 1) {
            try {
                // The null check is on getClassList while the size check and the data below come
                // from getRenk_classList.
                if (myApp.getClassList() == null) {
                    Toast.makeText(mContext, "班级列表为空", Toast.LENGTH_SHORT).show();
                } else if (myApp.getRenk_classList().length() > 1) {
                    gotoActivity(PhotosClassSelectActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("classId", myApp.getRenk_classList().getJSONObject(0).getString("id"));
                    bundle.putString("title", myApp.getRenk_classList().getJSONObject(0).getString("name") + "相册");
                    gotoActivity(PhotosTeacherActivity.class, bundle);
                }
            } catch (JSONException e) {
                // A JSON failure is only logged, so the tap shows nothing and opens nothing.
                e.printStackTrace();
            }
        } else if (myApp.getIsTeacher() == 2) {
            // The principal album screen opens without any extras.
            gotoActivity(PhotosPrincipalActivity.class);
        }
    }

    @OnClick(R.id.main_fragment_study_layout)
    public void onStudyClick(View view) {
        toast("功能即将开放");
    }

    private void initCircleIndicator() {
        mDefaultIndicator = (InfiniteIndicatorLayout) getActivity().findViewById(R.id.main_fragment_indicator_default_circle);

        // The string keys are used only to iterate; HashMap order is not insertion order, so the
        // slides need not appear in A to D order.
        HashMap<String, Integer> url_maps = new HashMap<String, Integer>();
        url_maps.put("Page A", R.mipmap.home_fragment_banner_1);
        url_maps.put("Page B", R.mipmap.home_fragment_banner_2);
        url_maps.put("Page C", R.mipmap.home_fragment_banner_3);
        url_maps.put("Page D", R.mipmap.home_fragment_banner_4);

        for (String name : url_maps.keySet()) {
            // Each slide shows one local drawable scaled with Fit; the slide text is never set.
            DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
            textSliderView
                    .image(url_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit);

            mDefaultIndicator.addSlider(textSliderView);
        }

        mDefaultIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        // Scrolling starts immediately, even though the fragment sets no matching stop call.
        mDefaultIndicator.startAutoScroll();
    }

    /**
     * The badge file holds the owner's token under "mobiletoken", which is the mobile string with
     * the role digit appended, e.g. mobile "m" and role 1 give "m1". On a match the counts for the
     * current role are shown; otherwise every key is cleared, so a login with a different account
     * or role starts from empty counts. The principal role matches neither inner branch and
     * changes no badge.
     */
    public void showMark() {
        SharedPreferences mark = getActivity().getSharedPreferences("message_mark", Context.MODE_PRIVATE);
        // 如果是当前用户的角标
        if ((myApp.getMobile() + myApp.getIsTeacher()).equals(mark.getString("mobiletoken", ""))) {
            // 家长端
            if (myApp.getIsTeacher() == 0) {
                // Homework and notice counts share the one interaction badge (a missing key counts
                // 0), and showTextViewMark hides any total of zero or less.
                showTextViewMark(mark.getInt("homework_notif_mark", 0) + mark.getInt("notice_notif_mark", 0), family_school_interaction_mark);
                // A missing attendance count defaults to -1, which showTextViewMark hides just
                // like 0.
                showTextViewMark(mark.getInt("attence_notif_mark", -1), attendace_mark);
            } else if (myApp.getIsTeacher() == 1) {
                // 教师端
                showTextViewMark(mark.getInt("school_notice_mark", -1), course_notice_mark);
            }
        }
        // 切换账号
        else {
            // The clear and commit run on the calling thread, which is the main thread on both
            // paths: the onResume path and the receiver path.
            SharedPreferences.Editor editor = mark.edit();
            editor.clear();
            editor.commit();
            course_notice_mark.setVisibility(View.GONE);
            family_school_interaction_mark.setVisibility(View.GONE);
        }

    }

    /**
     * Counts are capped for display, e.g. 5 shows "+5" and 150 shows "+99", while any count of 0
     * or below hides the view.
     */
    private void showTextViewMark(int m, TextView textView) {
        if (m > 0) {
            textView.setVisibility(View.VISIBLE);
            if (m > 99) {
                textView.setText("+99");
            } else {
                textView.setText("+" + m);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Registered against the activity, so it must be unregistered before this fragment's view is
     * gone, which onDestroyView does.
     */
    private void initBroadCast() {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        // Any broadcast with the plain action "notice" triggers a badge refresh; no extras are
        // read.
        filter.addAction("notice");
        getActivity().registerReceiver(receiveBroadCast, filter);
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads only SharedPreferences, so whoever sends the broadcast must have written the
            // counts first.
            showMark();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onActivityCreated, so myApp is already set when badges are read here.
        showMark();
    }

    @Override
    public void onDestroyView() {
        // The null check covers the principal role, which never registered, and the reset stops a
        // later call from unregistering twice.
        if (receiveBroadCast != null) {
            getActivity().unregisterReceiver(receiveBroadCast);
            receiveBroadCast = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onTaskCompleted(int action, String result) {
        switch (action) {
            // Only the class-list response is handled, and MyApp receives the raw response string
            // unparsed; other action codes are ignored.
            case Globals.TaskCompeleteAction.COMMEN_GET_DATA:
                myApp.setPrincipalData(result);
                break;
        }
    }
}
