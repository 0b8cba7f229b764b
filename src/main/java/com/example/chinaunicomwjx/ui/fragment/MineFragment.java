/*
 * Shows the user's "mine" page in one of two layouts, picked from the role stored in MyApp: a
 * parent layout of settings entries and logout, or a teacher/leader layout with name, account, sex
 * and head image. initRole must run before the layout choice, and initData refreshes the text on
 * every resume. Changing the head image runs as a chain: onHeadImgClick picks a timestamped target
 * file under /sdcard/myImage/ and opens the picture popup. onActivityResult compresses the chosen
 * image and opens ClipPhotoActivity, then uploads the clipped file with the url, key and id set by
 * initRole. onTaskCompleted shows and saves the image on success.
 */
package com.example.chinaunicomwjx.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseFragment;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.LogoutPopupWindow;
import com.example.chinaunicomwjx.custom.SelectPictureFragmentPopWindow;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.tasks.UploadAccountImageTask;
import com.example.chinaunicomwjx.ui.AccountSettingActivity;
import com.example.chinaunicomwjx.ui.BindActivity;
import com.example.chinaunicomwjx.ui.ChangePwdActivity;
import com.example.chinaunicomwjx.ui.ChildInfoSettingActivity;
import com.example.chinaunicomwjx.ui.ClipPhotoActivity;
import com.example.chinaunicomwjx.ui.ImeiActivity;
import com.example.chinaunicomwjx.ui.ReviseActivity;
import com.example.chinaunicomwjx.ui.ReviseSexActivity;
import com.example.chinaunicomwjx.ui.StudentListNewActivity;
import com.example.chinaunicomwjx.utils.CameraFile;
import com.example.chinaunicomwjx.utils.CheckFileUtil;
import com.example.chinaunicomwjx.utils.FileUtils;
import com.example.chinaunicomwjx.utils.LoadLocalImgUtils;
import com.example.chinaunicomwjx.utils.PhotoUtils;
import com.example.chinaunicomwjx.utils.UtilsToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的界面
 */

public class MineFragment extends BaseFragment implements OnTaskCompletedListener {
    /**
     * Static, so it holds the most recently opened logout popup across instances; each parent or
     * teacher exit click replaces it.
     */
    public static LogoutPopupWindow menuWindow;

    @ViewInject(R.id.default_title_goBack)
    private ImageView goBackImg;
    @ViewInject(R.id.mine_fragment_teacher_headimg)
    private ImageView headImg;
    @ViewInject(R.id.default_title__title_content)
    private TextView parentTitleTextView;
    @ViewInject(R.id.mine_fragment_parent)
    private LinearLayout parentLinear;
    @ViewInject(R.id.mine_fragment_teacher)
    private LinearLayout teacherLinear;
    @ViewInject(R.id.mine_fragment_teacher_name)
    private TextView nameTextView;
    @ViewInject(R.id.mine_fragment_teacher_account_text)
    private TextView accountTextView;
    @ViewInject(R.id.mine_fragment_teacher_sex_text)
    private TextView sexTextView;
    // 是否为老师或领导
    private boolean isTeacherOrLeader = false;
    /**
     * Built anew on each head-image click and given fileName as its target path.
     */
    private SelectPictureFragmentPopWindow picWindow;
    /**
     * Full path of the capture target, set in onHeadImgClick; the default branch of
     * onActivityResult compresses and uses this same path.
     */
    private String fileName = "";
    /**
     * Path of the image moving through the chain: first the compressed pick, then the clipped file
     * returned by ClipPhotoActivity, which is uploaded and shown on success.
     */
    private String loacalUrl;
    /**
     * Upload endpoint, field name and user id, all filled by initRole and passed unchanged to
     * UploadAccountImageTask.
     */
    private String url;
    private String key;
    private String id;
    /**
     * Bare file name without directory; it is reset at several steps, and the last value is what
     * gets saved after a successful upload.
     */
    private String headimg_name;
    private MyApp myApp;
    private String mImagePath = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment, container, false);
        // Injection must come before init, since init and the click handlers use the injected
        // views.
        ViewUtils.inject(this, view);

        init();


        return view;
    }

    private void init() {
        myApp = (MyApp) getActivity().getApplication();
        // Must run before the isTeacherOrLeader check, which it sets.
        initRole();
        if (isTeacherOrLeader) {
            parentLinear.setVisibility(View.GONE);
            teacherLinear.setVisibility(View.VISIBLE);
            initImage();
        } else {
            parentLinear.setVisibility(View.VISIBLE);
            teacherLinear.setVisibility(View.GONE);
            goBackImg.setVisibility(View.GONE);
            parentTitleTextView.setText("我的");
        }
    }

    /**
     * Reads from MyApp on every resume, so edits made in the revise activities show when the user
     * comes back.
     */
    private void initData() {
        accountTextView.setText(myApp.getLoginuser());
        nameTextView.setText(myApp.getUserName());
        sexTextView.setText(myApp.getGender());
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * 对老师和校长的头像进行判断
     */
    public void initImage() {
        // Only the part after the last "/" is used, e.g. ".../img/1500.jpg" gives "1500.jpg"; a
        // bare name, as stored at the end of onTaskCompleted, has no "/", so lastIndexOf gives -1
        // and the whole string is kept.
        if (myApp.getHeadimgUrl() != null && !"".equals(myApp.getHeadimgUrl())) {
            headimg_name = myApp.getHeadimgUrl().substring(myApp.getHeadimgUrl().lastIndexOf("/") + 1);
            // If there is no local copy, headImg keeps the image from the layout.
            if (CheckFileUtil.fileIsExists("/sdcard/myImage/" + headimg_name)) {
                LoadLocalImgUtils.setBitmap("/sdcard/myImage/" + headimg_name, headImg);
            }
        }
    }

    /**
     * 0 is parent, 1 teacher and 2 principal. Any other value leaves url and key null and
     * isTeacherOrLeader false, so the parent layout is shown. The id is set in every case.
     */
    private void initRole() {
        int isTeacher = myApp.getIsTeacher();
        if (isTeacher == 0) {
            url = APIs.postHeadImageParents();
            key = "parentid";
            isTeacherOrLeader = false;
        } else if (isTeacher == 1) {
            url = APIs.postHeadImageTeacher();
            key = "teacherid";
            isTeacherOrLeader = true;
        } else if (isTeacher == 2) {
            url = APIs.postHeadImagePrincipal();
            key = "leaderid";
            isTeacherOrLeader = true;
        }
        id = myApp.getUserId_2();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Only defers to the superclass; all setup happens in onCreateView.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 家长部分
     * 修改密码的时候
     **/
    @OnClick(R.id.mine_fragment_changePwd_linear)
    public void onChangePwdClick(View v) {
        gotoActivity(ChangePwdActivity.class);
    }

    /**
     * 家长部分
     * 设置孩子的信息
     **/
    @OnClick(R.id.mine_fragment_childInfo_setting)
    public void onChildInfoClick(View v) {
        // Only parents (role 0) react; with one or more children the list screen is opened with
        // the target activity name, and with none ChildInfoSettingActivity opens directly.
        if (myApp.getIsTeacher() == 0) {
            if (myApp.getStudentList().size() >= 1) {
                Bundle bundle = new Bundle();
                bundle.putString("activityname", ChildInfoSettingActivity.class.getName());
                gotoActivity(StudentListNewActivity.class, bundle);
            } else {
                gotoActivity(ChildInfoSettingActivity.class);
            }

        }
    }

    /**
     * 家长部分
     * 个人信息设置
     **/
    @OnClick(R.id.mine_fragment_myInfo_setting)
    public void onMyInfoClick(View v) {
        gotoActivity(AccountSettingActivity.class);

    }

    /**
     * 家长部分
     * 绑定设备
     **/
    @OnClick(R.id.mine_fragment_bind_equipment)
    public void onBindClick(View v) {
        gotoActivity(BindActivity.class);
    }

    /**
     * 家长部分
     * 跳转ImeiActivity，设备信息
     **/
    @OnClick(R.id.mine_fragment_device_setting)
    public void onDeviceSettingClick(View v) {
        if (myApp.getIsTeacher() == 0) {
            // Unlike the child-info entry, the list is used only for more than one child; exactly
            // one child passes its imei and id straight to ImeiActivity, and none shows a tip.
            if (myApp.getStudentList().size() > 1) {
                Bundle bundle = new Bundle();
                bundle.putString("activityname", ImeiActivity.class.getName());
                gotoActivity(StudentListNewActivity.class, bundle);
            } else if (myApp.getStudentList().size() == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("imei", myApp.getStudentList().get(0).get("imei"));
                bundle.putString("studentid", myApp.getStudentList().get(0).get("id"));
                gotoActivity(ImeiActivity.class, bundle);
            } else {
                UtilsToast.showTips(getActivity());
            }
        }
    }

    /**
     * 家长部分
     * 退出时弹窗
     **/
    @OnClick(R.id.mine_fragment_exit)
    public void onExitClick(View v) {
        menuWindow = new LogoutPopupWindow(getActivity());
        //显示窗口，设置layout在PopupWindow中显示的位置
        menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup is anchored to main_activity_linear looked up in the host activity, so the
        // host layout must contain that view.
        menuWindow.showAtLocation((View) getActivity().findViewById(R.id.main_activity_linear), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 老师或者领导部分
     * 修改用户名
     **/
    @OnClick(R.id.mine_fragment_modify_name)
    public void onChangeNameClick(View v) {
        gotoActivity(ReviseActivity.class);
    }

    /**
     * 老师或者领导部分
     * 修改性别
     **/
    @OnClick(R.id.mine_fragment_modify_sex)
    public void onChangeSexClick(View v) {
        gotoActivity(ReviseSexActivity.class);
    }

    /**
     * 老师或者领导部分
     * 修改密码，跳转至修改密码活动
     **/
    @OnClick(R.id.mine_fragment_modify_pwd)
    public void onChangePwdTeacherClick(View v) {
        gotoActivity(ChangePwdActivity.class);
    }

    /**
     * 老师或者领导部分
     * 退出时弹窗
     **/
    @OnClick(R.id.mine_fragment_teacher_exit)
    public void onTeacherExitClick(View v) {
        menuWindow = new LogoutPopupWindow(getActivity());
        menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        menuWindow.showAtLocation((View) getActivity().findViewById(R.id.main_activity_linear), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 老师或者领导部分
     * 修改个人头像，跳转至头像选择弹窗页面
     **/
    @OnClick(R.id.mine_fragment_teacher_headimg)
    public void onHeadImgClick(View v) {
        if (FileUtils.isSdcardExist()) {
            File file = new File("/sdcard/myImage/");
            // The directory must exist before anything writes the target file; mkdirs just returns
            // false when it already exists.
            file.mkdirs();// 创建文件夹
            // A new millisecond timestamp per click, e.g. 1500000000000.jpg, gives
            // /sdcard/myImage/1500000000000.jpg as fileName.
            headimg_name = String.valueOf(System.currentTimeMillis()) + ".jpg";
            fileName = "/sdcard/myImage/" + headimg_name;
            picWindow = new SelectPictureFragmentPopWindow(getActivity(), R.layout.img_select_popup, fileName, this);
            picWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            picWindow.showAtLocation((View) getActivity().findViewById(R.id.main_activity_linear), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            toast("缺少SD卡");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == getActivity().RESULT_OK) {
            // Any successful request other than 123 falls to the default branch and is treated as
            // a capture into fileName.
            switch (requestCode) {
                // Picked image: the content uri is resolved to a file path through the DATA
                // column, then compressed into a fresh timestamped file under /sdcard/myImage/.
                case 123:
                    // 获得图片的uri
                    Uri originalUri = data.getData();
                    mImagePath = CameraFile.getPath();
                    // 查询图片的本地路径
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().managedQuery(originalUri, proj, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // With no rows, mImagePath stays at CameraFile.getPath() and loacalUrl
                        // keeps its previous value.
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            mImagePath = cursor.getString(column_index);
                            headimg_name = String.valueOf(System.currentTimeMillis()) + ".jpg";
                            String newPath = "/sdcard/myImage/" + headimg_name;
                            mImagePath = PhotoUtils.compressAlbum(mImagePath, newPath, getActivity());
                            loacalUrl = mImagePath;
                        }
                    } else {
                        // Without a cursor the uri's own path is used, and the output reuses
                        // headimg_name from the last click rather than a new timestamp.
                        mImagePath = originalUri.getPath();
                        String newPath = "/sdcard/myImage/" + headimg_name;
                        mImagePath = PhotoUtils.compressAlbum(mImagePath, newPath, getActivity());
                        loacalUrl = mImagePath;
                    }
                    break;
                default:
                    PhotoUtils.compress(fileName, getActivity());
                    loacalUrl = fileName;
            }

            try {
                // The path reaches ClipPhotoActivity through Globals.HEAD_IMG_URL; the bundle
                // carries only the caller tag.
                Globals.HEAD_IMG_URL = loacalUrl;//将图片的本地地址存入到global中
                Bundle bundle = new Bundle();
                bundle.putString("activity", "main");
                gotoActivityForResult(ClipPhotoActivity.class, bundle, Globals.CLIP_PHOTO);

            } catch (java.lang.NullPointerException e) {
                e.printStackTrace();
                toast("发生未知错误");
            }
        } else if (resultCode != getActivity().RESULT_CANCELED && requestCode == Globals.CLIP_PHOTO) {
            // 裁剪完成后上传头像
            if (data == null) {
                toast("图片信息获取失败");
            } else {
                loacalUrl = data.getStringExtra("photourl");
                // Strips the directory prefix, e.g. "/sdcard/myImage/1500.jpg" becomes "1500.jpg",
                // the form saved after upload.
                headimg_name = loacalUrl.replace("/sdcard/myImage/", "");
                postAndShowImage();
            }
        }

    }

    private void postAndShowImage() {
        // Uses the role-specific url, key and id from initRole; the task reports back through
        // onTaskCompleted with this fragment as listener.
        UploadAccountImageTask uploadAccountImageTask = new UploadAccountImageTask(getActivity(), this, key, id, loacalUrl, url);
        uploadAccountImageTask.execute();
    }

    @Override
    public void onTaskCompleted(int which, String result) {
        String state_msg;
        int state;
        switch (which) {
            case Globals.TaskCompeleteAction.POST_IMAGE:// 上传头像
                try {
                    // The reply is JSON with an int "state" and a text "state_msg"; only state 200
                    // updates the image, and any other state just shows its message.
                    JSONObject jsonObject = new JSONObject(result);
                    state = jsonObject.getInt("state");
                    state_msg = jsonObject.getString("state_msg");
                    if (200 == state) {
                        //修改本地SharedPreferences存储的头像地址
                        LoadLocalImgUtils.setBitmap(loacalUrl, headImg);
                        SharedPreferences sharedPreferences_headimg = getActivity().getSharedPreferences("user_headimg", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor_headimg = sharedPreferences_headimg.edit();
                        // The key joins account and role, e.g. "abc" with role 1 gives "abc1", so
                        // one account keeps a separate image per role.
                        editor_headimg.putString(myApp.getAccount() + myApp.getIsTeacher(), headimg_name);
                        editor_headimg.commit();
                        // MyApp now holds the bare name, which initImage handles since a name
                        // without "/" is kept whole.
                        myApp.setHeadimgUrl(headimg_name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure this message replaces any server text, so the toast below
                    // always has a value.
                    state_msg = "数据解析错误";
                }
                // A NullPointerException from toast is caught and logged so the completion
                // callback does not crash.
                try {
                    toast(state_msg);
                } catch (java.lang.NullPointerException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

}
