/*
 * Polls a reminder URL every 60 s and turns positive counts into system notifications for a
 * teacher (role 1) or a parent (role 0). onCreate picks the URL from the stored role, saves a
 * mobile token and starts AllNotification for those two roles. Each positive count goes to
 * notifyMessage, which picks the screen to open, then to notification, which posts it. Each count
 * is also passed to doMark, which adds it to a counter in the "message_mark" preferences and
 * broadcasts the "notice" action. onDestroy sets isDestroyed before interrupting the thread so its
 * loop ends.
 */
package com.example.chinaunicomwjx.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.model.HomeWorkModel;
import com.example.chinaunicomwjx.model.StudentAttendanceModel;
import com.example.chinaunicomwjx.ui.FamilySchoolInteractionActivity;
import com.example.chinaunicomwjx.ui.LoginChooseActivity;
import com.example.chinaunicomwjx.ui.SchoolNoticeTeacherActivity;
import com.example.chinaunicomwjx.ui.StudentAttendanceActivity;
import com.example.chinaunicomwjx.utils.HttpRequestUtil;
import com.example.chinaunicomwjx.utils.UtilStatic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewNotifyService extends Service {

    private Context mContext;
    private String url;
    private String mobileToken;
    private String roleId;
    private int roleType = -1;

    private NotificationManager manager = null;
    private Notification notification = null;
    // set at onDestroy, which also wakes AllNotification; its loop ends on it
    private volatile boolean isDestroyed = false;
    private AllNotification allNotification = new AllNotification();
    // each notification takes its own id and request code, so that none replaces another
    private int notificationId = 0;

    public NewNotifyService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        mContext = NewNotifyService.this;
        SharedPreferences sharedPreferences = getSharedPreferences("userRole", MODE_PRIVATE);

        roleId = sharedPreferences.getString("userId","");
        // A missing "Role" reads as 0, so such a user polls the parent URL.
        roleType = sharedPreferences.getInt("Role",0);

        if (roleType == 0) {
            url = "http://portal.example/index.php?r=webInterface/remind&parentid=" + roleId;
        } else if (roleType == 1) {
            url = "http://portal.example/index.php?r=webInterface/remind_t&teacherid=" + roleId;
        }


        // Account followed by the role digit, e.g. account "abc" with role 0 gives "abc0".
        mobileToken = sharedPreferences.getString("Account","") + roleType;
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //将mobile token保存到私有文件
        SharedPreferences mark_sharedPreferences = getSharedPreferences("message_mark", MODE_PRIVATE);
        SharedPreferences.Editor private_editor = mark_sharedPreferences.edit();
        private_editor.putString("mobiletoken",mobileToken);
        private_editor.commit();

        // Any other role leaves url null, so the thread is not started.
        if (roleType == 1 || roleType == 0) {
            allNotification.start();
        }


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sleeps 60 s before each request. The teacher response is one object whose "notice" count is
     * checked. The parent response is an array with one object per student carrying homework,
     * notice and attence counts. An empty or malformed response throws JSONException, so that
     * round is skipped and the loop retries 60 s later.
     */
    class AllNotification extends Thread {

        @Override
        public void run() {
            Log.d("----消息通知run()-----", "已运行");
            while (!isDestroyed){
                try {
                    Thread.sleep(1000 * 60);
                    String result = HttpRequestUtil.getRequest(url);
                    if (roleType == 1) {//老师角色
                        JSONObject jsonObject = new JSONObject(result);
                        int schoolNoticeMark = jsonObject.getInt("notice");
                        if (schoolNoticeMark > 0) {
                            // The teacher's own id is sent as the "studentid" extra.
                            String studentid = roleId;
                            notifyMessage(studentid,"校务通知","有新的校务通知下发了，请注意查看。",SchoolNoticeTeacherActivity.class);

                            doMark("school_notice_mark", schoolNoticeMark);
                        }
                    } else if (roleType == 0){//家长角色
                        JSONArray jsonArray = new JSONArray(result);
                        if (!result.equals("")) {

                            // Each student is handled on its own, so two students with new
                            // homework give two notifications, and the counter grows by the sum of
                            // their counts.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String studentid = jsonObject.getString("id");
                                int homeworkMark = jsonObject.getInt("homework");
                                int noticeMark = jsonObject.getInt("notice");
                                int attendanceMark = jsonObject.getInt("attence");

                                if (homeworkMark > 0) {
                                    // The cached homework state is reset before notifying, so the
                                    // screen opened from the notification does not reuse the old
                                    // homework map.
                                    HomeWorkModel.setIsHomeWorkUpDated(false);
                                    HomeWorkModel.homeworkMap.clear();
                                    notifyMessage(studentid, "作业通知", "有新的作业已经布置下来了，请注意查看。",
                                            FamilySchoolInteractionActivity.class);
                                    //把homeworkMark累加，并存入SharedPreferences
                                    doMark("homework_notif_mark", homeworkMark);
                                }
                                if (noticeMark > 0) {
                                    notifyMessage(studentid, "公告通知", "学校有新通知，请注意查看。",
                                            FamilySchoolInteractionActivity.class);
                                    //把noticeMark累加，并存入SharedPreferences
                                    doMark("notice_notif_mark", noticeMark);
                                }
                                if (attendanceMark > 0) {
                                    notifyMessage(studentid, "考勤通知", "孩子考勤有新通知，请注意查看。",
                                            StudentAttendanceActivity.class);
                                    doMark("attence_notif_mark", attendanceMark);
                                    // The attendance cache is reset the same way, but after the
                                    // notification has been posted.
                                    StudentAttendanceModel.setIsAttendanceUpdated(false);
                                    StudentAttendanceModel.studentAttendanceMap.clear();
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


        }
    }


    /**
     * When UtilStatic.isCurrentAppRunning returns true, the tap opens targetActivity with the
     * "isNotif" and "studentid" extras. Otherwise it opens LoginChooseActivity without extras, so
     * the login flow runs first.
     */
    private <T> void notifyMessage(String studentid,String title,String content, Class<T> targetActivity){
        Intent intent = null;
        if (UtilStatic.isCurrentAppRunning(mContext))
        {
            intent = new Intent(getApplicationContext(), targetActivity);
            intent.putExtra("isNotif",true);
            intent.putExtra("studentid", studentid);//传入studentid
        }
        else {
            intent = new Intent(getApplicationContext(), LoginChooseActivity.class);

        }
        notification(title, content, intent);
    }

    //参数是SharedPreferences中存储的键名及要累加的数量
    private void doMark(String key,int mCount) {

        SharedPreferences mark_sharedPreferences = getSharedPreferences("message_mark", MODE_PRIVATE);
        SharedPreferences.Editor private_editor = mark_sharedPreferences.edit();
        if (mark_sharedPreferences.contains(key)) {
            int mark = mark_sharedPreferences.getInt(key,0);
            mark += mCount;
            private_editor.putInt(key,mark);
        }else {
            private_editor.putInt(key,mCount);
        }

        // commit completes before the broadcast below, so a receiver of "notice" reads the updated
        // counter.
        private_editor.commit();

        Intent intent = new Intent();
        intent.setAction("notice");
        sendBroadcast(intent);
    }

    /**
     * notificationId is incremented before use, so the first notification gets id 1.
     */
    private void notification(String title,String  message, Intent intent) {
        long when = System.currentTimeMillis();
        notification = new Notification(R.mipmap.ic_launcher, title, when);
        notificationId++;

        //添加声音提示
        notification.defaults = Notification.DEFAULT_ALL;
        // With FLAG_AUTO_CANCEL, a tap removes the notification from the status bar.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // 设置点击通知要显示的程序
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With FLAG_UPDATE_CURRENT, a repeated request code would overwrite the extras of an
        // earlier pending intent, which is why the changing notificationId is passed.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 设置通知显示的消息
        notification.setLatestEventInfo(getApplicationContext(), title, message, pendingIntent);

        // 发出通知
        manager.notify(notificationId, notification);
    }

    @Override
    public void onDestroy() {
        Log.d("NewNotifyService", "onDestroy");
        isDestroyed = true;
        allNotification.interrupt();
        super.onDestroy();
    }
}
