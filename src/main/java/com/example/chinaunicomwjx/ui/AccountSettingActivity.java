/*
 * Shows the logged-in user's account details and lets them replace their head image. init picks
 * the upload URL and id field name from the role. onImageClick opens a picture chooser with a
 * timestamped target under /sdcard/myImage/. onActivityResult compresses the gallery or camera
 * image, hands its path to ClipPhotoActivity through Globals.HEAD_IMG_URL, and uploads the clipped
 * result with UploadAccountImageTask. onTaskCompleted, on state 200, shows the image, stores its
 * file name in the "user_headimg" preferences and updates MyApp, while headimg_name and loacalUrl
 * carry the chosen image from one step to the next.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.CircleImageView;
import com.example.chinaunicomwjx.custom.SelectPicturePopWindow;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.tasks.UploadAccountImageTask;
import com.example.chinaunicomwjx.utils.CameraFile;
import com.example.chinaunicomwjx.utils.CheckFileUtil;
import com.example.chinaunicomwjx.utils.FileUtils;
import com.example.chinaunicomwjx.utils.LoadLocalImgUtils;
import com.example.chinaunicomwjx.utils.PhotoUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class AccountSettingActivity extends BaseActivity implements
        OnTaskCompletedListener {
    @ViewInject(R.id.accout_setting_account_text)
    private TextView accountText;
    @ViewInject(R.id.accout_setting_name_text)
    private TextView nameText;
    @ViewInject(R.id.accout_setting_sex_text)
    private TextView sexText;
    @ViewInject(R.id.accout_setting_class_text)
    private TextView classText;
    @ViewInject(R.id.accout_setting_subject_text)
    private TextView subjectText;
    @ViewInject(R.id.accout_setting_school_text)
    private TextView schoolText;
    @ViewInject(R.id.account_setting_main_name)
    private TextView mainNameText;
    @ViewInject(R.id.account_setting_teacher_linear)
    private LinearLayout teacherLinear;
    @ViewInject(R.id.account_setting_imageview)
    private CircleImageView circleImageView;
    private Context mContext;
    private MyApp myApp;
    /**
     * Stays -1 until init reads the role; any value other than 0 or 1 leaves url and key null.
     */
    private int roleType = -1;
    /**
     * Filled by init and passed unchanged to UploadAccountImageTask as endpoint, form field name
     * and field value.
     */
    private String url, key, id;
    /**
     * fileName is the full camera target path from onImageClick; headimg_name is only the bare
     * file name, which is what gets saved.
     */
    private String fileName = "", headimg_name;

    private SelectPicturePopWindow menuWindow;
    private String mImagePath = "";
    /**
     * Set true once a new image has been prepared and back to false after a successful upload.
     */
    private boolean flag = false;
    /**
     * Path of the image being processed; after clipping it holds the clipped file that is uploaded
     * and then displayed.
     */
    private String loacalUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setting_activity);
        ViewUtils.inject(this);
        // init has to run first because initImage reads myApp, which init assigns.
        init();
        initImage();
    }

    private void init() {
        this.mContext = this;
        this.myApp = (MyApp) getApplication();
        this.roleType = myApp.getIsTeacher();
        accountText.setText(myApp.getLoginuser());
        if (roleType == 0) {// 0为家长
            this.url = APIs.postHeadImageParents();
            key = "parentid";
        } else if (1 == roleType) {// 1为教师
            this.url = APIs.postHeadImageTeacher();
            key = "teacherid";
        }
        id = myApp.getUserId_2();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Name and gender are reread from MyApp on every resume, so any change stored there while
        // ReviseActivity or ReviseSexActivity was on top shows on return.
        nameText.setText(myApp.getUserName());
        mainNameText.setText(myApp.getUserName());
        sexText.setText(myApp.getGender());
    }

    private void initImage() {
        if (myApp.getHeadimgUrl() != null
                && !"".equals(myApp.getHeadimgUrl())) {// 如果头像存在
            // Keeps the text after the last '/', e.g. "a/b/123.jpg" gives "123.jpg"; a bare name
            // has no '/', lastIndexOf gives -1 and the whole string is kept.
            headimg_name = myApp.getHeadimgUrl().substring(
                    myApp.getHeadimgUrl().lastIndexOf("/") + 1);

            // Only a copy already in the local folder is shown; no download happens here, so the
            // view keeps its layout default otherwise.
            if (CheckFileUtil.fileIsExists("/sdcard/myImage/" + headimg_name)) {
                LoadLocalImgUtils.setBitmap(
                        "/sdcard/myImage/" + headimg_name, circleImageView);
            }
        }
    }

    @OnClick(R.id.accout_reviseName_linear)
    public void onNameLayoutClick(View v) {
        gotoActivity(ReviseActivity.class);
    }

    @OnClick(R.id.accout_reviseSex_linear)
    public void onSexLayoutClick(View v) {
        gotoActivity(ReviseSexActivity.class);
    }

    @OnClick(R.id.account_setting_back)
    public void onAccoutBackClick(View v) {
        finish();
    }

    @OnClick(R.id.account_setting_accout_image_linear)
    public void onImageClick(View v) {
        if (!FileUtils.isSdcardExist()) {
            toast("缺少SD卡");
        } else {
            File file = new File("/sdcard/myImage/");
            // The return value is ignored, since mkdirs returns false when the folder already
            // exists.
            file.mkdirs();
            // A time of 1234567890123 ms yields "1234567890123.jpg", giving each attempt its own
            // file.
            headimg_name = String.valueOf(System.currentTimeMillis()) + ".jpg";
            // 以当前时间作为照片的文件名称
            fileName = "/sdcard/myImage/" + headimg_name;
            // The popup gets fileName as the camera's output path; the camera branch of
            // onActivityResult later reads that same file.
            menuWindow = new SelectPicturePopWindow(AccountSettingActivity.this,
                    R.layout.img_select_popup, fileName);
            menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            menuWindow
                    .showAtLocation((View) findViewById(R.id.account_setting_linear),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK with a request code other than 123 is treated as a camera capture into
        // fileName.
        if (resultCode == RESULT_OK) {
            if (requestCode == 123) {

                Uri uri = data.getData();

                // Fallback path, replaced when the cursor finds a row for the picked URI.
                mImagePath = CameraFile.getPath();
                String[] proj = {MediaStore.Images.Media.DATA};
                // Resolves the content URI to a file path through the DATA column; a null cursor
                // means the URI is read as a plain file path instead.
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                if (cursor != null) {
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        mImagePath = cursor.getString(column_index);
                        // A fresh timestamp name keeps the compressed copy from overwriting the
                        // gallery original.
                        headimg_name = String.valueOf(System
                                .currentTimeMillis()) + ".jpg";
                        String newPath = "/sdcard/myImage/" + headimg_name;
                        // compressAlbum writes into newPath, and its returned path is what the
                        // rest of the flow uses.
                        mImagePath = PhotoUtils.compressAlbum(mImagePath,
                                newPath, AccountSettingActivity.this);

                        flag = true;
                        loacalUrl = mImagePath;
                    }
                } else {
                    mImagePath = uri.getPath();

                    // Uses the headimg_name last set, normally the one chosen in onImageClick.
                    String newPath = "/sdcard/myImage/" + headimg_name;
                    mImagePath = PhotoUtils.compressAlbum(mImagePath, newPath,
                            AccountSettingActivity.this);

                    flag = true;
                    loacalUrl = mImagePath;
                }

            } else {
                // The camera photo is compressed where it was written, so fileName stays the path.
                PhotoUtils.compress(fileName, AccountSettingActivity.this);
                flag = true;
                loacalUrl = fileName;
            }

            try {
                // The path to clip goes through the static Globals.HEAD_IMG_URL, not the bundle.
                Globals.HEAD_IMG_URL = loacalUrl;

                Bundle bundle = new Bundle();
                bundle.putString("activity", "accountsetting");
                gotoActivityForResult(ClipPhotoActivity.class, bundle, Globals.CLIP_PHOTO);

            } catch (NullPointerException e) {
                e.printStackTrace();
                toast("发生未知错误");
            }
        } else {
            // The clip result is handled only when its result code is neither RESULT_OK nor
            // RESULT_CANCELED.
            if (resultCode != RESULT_CANCELED) {
                if (requestCode == Globals.CLIP_PHOTO) {
                    if (data == null) {
                        toast("图片信息获取失败");
                    } else {
                        loacalUrl = data.getStringExtra("photourl");
                        // Strips the folder, e.g. "/sdcard/myImage/123.jpg" gives "123.jpg"; a
                        // path elsewhere stays whole.
                        headimg_name = loacalUrl.replace(
                                "/sdcard/myImage/", "");
                        postAndShowImage();
                    }

                }
            }
        }
    }

    /**
     * 上传照片
     */
    private void postAndShowImage() {
        // The task answers through onTaskCompleted with POST_IMAGE once the server replies.
        UploadAccountImageTask uploadAccountImageTask = new UploadAccountImageTask(
                mContext, this, key, id, loacalUrl, url);
        uploadAccountImageTask.execute();
    }

    @Override
    public void onTaskCompleted(int which, String result) {

        switch (which) {

            case Globals.TaskCompeleteAction.POST_IMAGE: {
                String state_msg;
                try {

                    // The reply must be a JSON object with "state" and "state_msg"; a missing key
                    // throws JSONException like bad JSON.
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    state_msg = jsonObject.getString("state_msg");

                    // Only state 200 counts as success; any other state just shows the server's
                    // state_msg.
                    if (200 == state) {

                        LoadLocalImgUtils.setBitmap(loacalUrl,
                                circleImageView);

                        // 保存头像文件名
                        SharedPreferences sharedPreferences_headimg = getSharedPreferences(
                                "user_headimg", MODE_PRIVATE);
                        SharedPreferences.Editor editor_headimg = sharedPreferences_headimg
                                .edit();
                        // The key is account plus role, e.g. account "abc" as teacher gives
                        // "abc1", so parent and teacher logins keep separate images.
                        editor_headimg.putString(
                                myApp.getAccount() + roleType, headimg_name);
                        editor_headimg.commit();
                        flag = false;
                        // A bare file name is stored, which initImage's last-'/' split returns
                        // unchanged.
                        myApp.setHeadimgUrl(headimg_name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure replaces the message shown to the user.
                    state_msg = "数据解析错误";
                }
                try {
                    // A toast is shown for every outcome: success, server error or parse error.
                    toast(state_msg);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

}
