/*
 * Lists today's attendance for the teacher's school and checks students in. onCreate reads
 * schoolid and id from MyApp's teacher JSON, binds the adapter to the shared list and checkbox
 * map, and starts GetAttendanceListTask. Check-in comes from onSelectAllClick for all unchecked
 * students, from onOkClick's two-tap multi-select, or from the adapter through onExcute, and each
 * sends PostAttendanceCheckinTask. After POST_ATTENDANCE_LIST, onTaskCompleted clears the list and
 * fetches it again, and a student with an empty in-time counts as not checked in.
 */
package com.example.chinaunicomwjx.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.AttendanceAdapter;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.Attendance;
import com.example.chinaunicomwjx.tasks.GetAttendanceListTask;
import com.example.chinaunicomwjx.tasks.PostAttendanceCheckinTask;
import com.example.chinaunicomwjx.utils.UtilsToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceListActivity extends BaseActivity implements OnTaskCompletedListener,
        AttendanceAdapter.OnPostAttendanceListExcuteListener {
    private MyApp myApp;
    /**
     * The same instance goes to the adapter and to GetAttendanceListTask, and GET_ATTENDANCE_LIST
     * only calls notifyDataSetChanged, so it must stay this one object.
     */
    private List<Attendance> list = new ArrayList<Attendance>();
    private AttendanceAdapter adapter;
    private ListView attendanceList;
    private TextView editTv;
    private JSONObject jsonObject;
    private String schoolid, userid;

    /**
     * False shows the "多选" button; true means checkboxes are visible and the next onOkClick
     * confirms the selection.
     */
    private boolean isMutiEdit = false;

    /**
     * Maps row position to checked state; it is shared with the adapter and read here by position
     * from 0 to size-1.
     */
    private HashMap<Integer, Boolean> cBoxList = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_list);
        ViewUtils.inject(this);
        myApp = (MyApp) getApplication();
        jsonObject = myApp.getJsonTeacher();
        // If the teacher JSON lacks either key the ids stay null and the list URL is built with
        // null.
        try {
            schoolid = jsonObject.getString("schoolid");
            userid = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.default_title__title_content)).setText("今日考勤汇总");
        editTv = (TextView) findViewById(R.id.default_title_right_text);
        editTv.setVisibility(View.VISIBLE);
        editTv.setText("多选");

        attendanceList = (ListView) findViewById(R.id.attendance_list);
        adapter = new AttendanceAdapter(this, R.layout.list_item_attendance_list, list, cBoxList, myApp.getUserId_2(), this);
        attendanceList.setAdapter(adapter);

        String url = APIs.getAttendanceList(schoolid, userid, myApp.getIsTeacher());
        new GetAttendanceListTask(this, this, list).execute(url);
    }

    @OnClick(R.id.default_title_left_arrow)
    public void onBackClick(View v) {
        finish();
    }

    public void onOkClick(View view) {
        List<String> stuIdLLst = checkAllStudentCheckIn();
        // Neither mode changes unless at least one student is still unchecked.
        if (stuIdLLst.size() > 0) {
            if (isMutiEdit) {
                // With nothing in the map, a tap in multi-select mode does nothing and the mode
                // stays on.
                if (cBoxList.size() > 0) {
                    final List<String> selectedIdList = new ArrayList<>();
                    String message = "给 ";
                    // Positions are read 0 to size-1, so each must have an entry; a missing one
                    // gives null and unboxing it throws.
                    for (int i = 0; i < cBoxList.size(); i++) {
                        if (cBoxList.get(i)) {
                            message = message + list.get(i).getName() + ",";
                            selectedIdList.add(list.get(i).getId());
                        }
                    }
                    // Drops the trailing comma, e.g. "给 A,B," becomes "给 A,B 签到吗？".
                    message = message.substring(0, message.length() - 1) + " 签到吗？";

                    new AlertDialog.Builder(AttendanceListActivity.this)
                            .setMessage(message)
                            .setNegativeButton("签到",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // 给选中的学生签到
                                            new PostAttendanceCheckinTask(AttendanceListActivity.this, myApp.getUserId_2()
                                                    , selectedIdList, AttendanceListActivity.this).execute();
                                        }
                                    })
                            .setNeutralButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                        }
                                    }).show();
                    // The mode resets as soon as the dialog is shown, whichever button is pressed
                    // later; selectedIdList already holds the chosen ids.
                    isMutiEdit = false;
                    editTv.setText("多选");
                    adapter.setCheckBoxVisible(false);
                    adapter.notifyDataSetChanged();
                    cBoxList.clear();
                }
            } else {
                isMutiEdit = true;
                editTv.setText("完成");
                adapter.setCheckBoxVisible(true);
                adapter.notifyDataSetChanged();
            }
        } else {
            UtilsToast.showShortToast(AttendanceListActivity.this, "全部学生已签到");
        }
    }

    public void onSelectAllClick(View view) {
        final List<String> stuIdLLst = checkAllStudentCheckIn();
        if (stuIdLLst.size() > 0) {
            // Confirms, then posts every unchecked id collected above in one task.
            new AlertDialog.Builder(AttendanceListActivity.this).setMessage("给所有未签到的学生签到吗？")
                    .setNegativeButton("签到",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    // 全部签到
                                    new PostAttendanceCheckinTask(AttendanceListActivity.this, myApp.getUserId_2()
                                            , stuIdLLst, AttendanceListActivity.this).execute();
                                }
                            })
                    .setNeutralButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                }
                            }).show();
        } else {
            UtilsToast.showShortToast(AttendanceListActivity.this, "全部学生已签到");
        }
    }

    /**
     * Collects ids whose in-time is empty; TextUtils.isEmpty is also true for null.
     */
    private List<String> checkAllStudentCheckIn() {
        List<String> stuIdLLst = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Attendance attendance = list.get(i);
            if (TextUtils.isEmpty(attendance.getInTime())) {
                stuIdLLst.add(attendance.getId());
            }
        }
        return stuIdLLst;
    }

    @Override
    public void onTaskCompleted(int which, String result) {
        switch (which) {
            case Globals.TaskCompeleteAction.GET_ATTENDANCE_LIST:
                adapter.notifyDataSetChanged();
                break;
            case Globals.TaskCompeleteAction.POST_ATTENDANCE_LIST:
                // A non-empty reply is read as some check-ins not taking effect, an empty one as
                // all succeeding.
                if (!TextUtils.isEmpty(result)) {
                    UtilsToast.showShortToast(this, "部分已签到");
                } else {
                    UtilsToast.showShortToast(this, "已签到");
                }
                // Clearing and notifying before the refetch removes stale rows while the new list
                // loads.
                list.clear();
                adapter.notifyDataSetChanged();
                String url = APIs.getAttendanceList(schoolid, userid, myApp.getIsTeacher());
                new GetAttendanceListTask(this, this, list).execute(url);
                break;
        }
    }

    @Override
    public void onExcute(List<String> list) {
        new PostAttendanceCheckinTask(AttendanceListActivity.this, myApp.getUserId_2()
                , list, AttendanceListActivity.this).execute();
    }
}
