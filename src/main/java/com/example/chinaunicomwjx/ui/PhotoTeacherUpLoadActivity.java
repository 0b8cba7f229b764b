/*
 * Builds a new class album. The teacher picks one class, enters a title and description, and adds
 * photos to a grid, then everything is uploaded with PostAlbumTask. The grid keeps an add-picture
 * cell after the photos. Tapping it opens SelectPicturePopWindow with a fresh file path, and
 * tapping a photo opens ImageViewDetail for it. onActivityResult sorts results by code into a
 * class choice, a gallery pick, a camera shot or a photo removal, keeping photo bitmaps in list in
 * the same order as their paths in imgs_pathList. A finished upload sets
 * PhotosTeacherActivity.isNeedRefresh and shows the reply.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.MeasuredGridView;
import com.example.chinaunicomwjx.custom.SelectPicturePopWindow;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.tasks.PostAlbumTask;
import com.example.chinaunicomwjx.utils.CameraFile;
import com.example.chinaunicomwjx.utils.FileUtils;
import com.example.chinaunicomwjx.utils.PhotoUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师对于相册的操作
 * 
 */
public class PhotoTeacherUpLoadActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, OnTaskCompletedListener {
    private MyApp myApp;

    /**
     * A single class id from ClassSelectActivity; a null or empty value blocks submission.
     */
    private String classid;

    @ViewInject(R.id.default_title_right_text) private TextView titleRightTextView;
    @ViewInject(R.id.default_title__title_content) private TextView titleTextView;
    // 选择班级
    @ViewInject(R.id.photos_teacher_upload_activity_choose_class_textview)
    private TextView classTextView;
    private String classname;
    // 相册描述
    @ViewInject(R.id.photos_teacher_upload_activity_edittext)
    private EditText contentEditText;
    // 相册解释
    @ViewInject(R.id.photos_teacher_upload_activity_title)
    private EditText photoTitleEditText;
    // 照片的gridview
    @ViewInject(R.id.photos_teacher_upload_activity_gridview)
    private MeasuredGridView mGridView;

    private String mImagePath;

    private SimpleAdapter adapter;
    /**
     * Grid cells, each a map with one "imageView" bitmap. Photo cells come first in upload order
     * and the add-picture cell follows them, so photo i here matches imgs_pathList index i.
     */
    private List<Map<String, Bitmap>> list = new ArrayList<Map<String, Bitmap>>();

    private SelectPicturePopWindow menuWindow;// 自定义的头像编辑弹出框

    /**
     * Grid index last tapped, -1 before any tap. getAndShowImage inserts new photos at this index.
     */
    int pos = -1;
    /**
     * Target file for a camera shot, renewed with a timestamp each time the add cell is tapped.
     * The camera branch of onActivityResult compresses and shows this file.
     */
    private String fileName = "";
    /**
     * Paths of compressed photos to upload, in the same order as the photo cells in list.
     */
    private ArrayList<String> imgs_pathList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos_teacher_upload_activity);

        ViewUtils.inject(this);
        init();

    }

    private void init() {
        
        titleTextView.setText("新建相册");
        titleRightTextView.setVisibility(View.VISIBLE);
        titleRightTextView.setText("完成");

        myApp = (MyApp) getApplication();

        Map<String, Bitmap> cell = new HashMap<String, Bitmap>();
        // The grid starts with only the add-picture placeholder, so its index is list.size() - 1,
        // here 0.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.add_pic);
        cell.put("imageView", bitmap);
        list.add(cell);
        adapter = new SimpleAdapter(this, list, R.layout.pic_list, new String[] { "imageView" },
                new int[] { R.id.pic_item });
        // Returning true for every view tells SimpleAdapter the binding is done, so it skips its
        // own binding; only Bitmap values are drawn.
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            // 内部类
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // 判断是否为我们要处理的对象
                if (data instanceof Bitmap) {
                    ImageView iv = (ImageView) view.findViewById(R.id.pic_item);
                    iv.setImageBitmap((Bitmap) data);
                }
                return true;
            }
        });
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnItemSelectedListener(this);
    }

    // 选择班级
    @OnClick(R.id.photos_teacher_upload_activity_choose_class_relativelayout)
    public void onSelectClassClick(View v) {
        Intent it = new Intent(PhotoTeacherUpLoadActivity.this, ClassSelectActivity.class);
        it.putExtra("activityname", PhotoTeacherUpLoadActivity.class.getName());
        startActivityForResult(it, 1);
    }

    // 返回
    @OnClick(R.id.default_title_left_image)
    public void onBackClick(View v) {
        finish();
    }

    // 提交文件图片
    @OnClick(R.id.default_title_right_text)
    public void onSubmitClick(View v) {
        // Checks run in order: class, both text fields, then at least one photo. The first miss
        // shows a toast and nothing is uploaded.
        if (classid == null || classid.equals("")) {
            toast("请选择班级");
        } else if (contentEditText.getText().toString().equals("")
                || photoTitleEditText.getText().toString().equals("")) {
            toast("请输入完整的信息");
        } else if (imgs_pathList.size() < 1) {
            toast("请选择图片");
        } else {
            String url = APIs.postPhotosTeacher();
            // packageSubmitDataNew reads the form at this moment. The task also gets this activity
            // as listener and context, the user id, the class id and the photo paths.
            PostAlbumTask postAlbumTask = new PostAlbumTask(packageSubmitDataNew(), this,
                    PhotoTeacherUpLoadActivity.this, myApp.getUserId_2(), classid, imgs_pathList);
            postAlbumTask.execute(url);
        }
    }

    /* 提交数据 */
    private JSONObject packageSubmitDataNew() {
        // Address is a fixed text because this screen collects no location. A JSONException is
        // only logged, and the partly filled object is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("teacherid", myApp.getUserId_2());
            jsonObject.put("classid", classid);
            jsonObject.put("description", contentEditText.getText().toString());
            jsonObject.put("name", photoTitleEditText.getText().toString());
            jsonObject.put("address", "暂无地址");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        pos = position;
        // Example: with two photos, list is [p0, p1, add]. Tapping index 2 equals size 3 minus 1
        // and opens the picker, while tapping 0 or 1 opens the detail view.
        if (pos == list.size() - 1) {
            if (!FileUtils.isSdcardExist()) {// 如果SD卡不存在
                Toast.makeText(PhotoTeacherUpLoadActivity.this, "缺少SD卡", Toast.LENGTH_LONG).show();
                return;
            }

            File fileDir = new File("/sdcard/myImage/");
            fileDir.mkdirs();// 创建照片的存储目录
            fileName = "/sdcard/myImage/" + String.valueOf(System.currentTimeMillis()) + ".jpg";// 用时间戳作为文件名，确保唯一性
            // 实例化SelectPicPopupWindow
            menuWindow = new SelectPicturePopWindow(PhotoTeacherUpLoadActivity.this,
                    R.layout.img_select_popup, fileName);
            // 显示窗口
            menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 设置layout在PopupWindow中显示的位置
            menuWindow.showAtLocation((View) findViewById(R.id.campaignactivityactivity_linear),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        } else {
            Intent intent = new Intent(PhotoTeacherUpLoadActivity.this, ImageViewDetail.class);
            // The tapped grid index doubles as the path index because photo cells come first.
            // Request code 3 pairs with the result code 3 branch in onActivityResult.
            intent.putExtra("image_path", imgs_pathList.get(pos));
            intent.putExtra("position", pos);
            startActivityForResult(intent, 3);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择班级返回
        if (resultCode == 1) {

            // Result code 1 marks a class choice; a null Intent keeps the earlier choice.
            if (data == null) {
                return;
            }

            classid = data.getStringExtra("classid");
            classname = data.getStringExtra("classname");
            classTextView.setText(classname);
        }

        // 拍照的结果返回
        if (resultCode == RESULT_OK) {// 当点击返回按钮得时候，resultCode==0。当返回图片时，resultCode==-1
            // Request code 123 carries a content URI for a picked image. Any other OK result is
            // treated as a camera shot saved to fileName.
            if (requestCode == 123) {
                if (!FileUtils.isSdcardExist()) {// 如果SD卡不存在
                    Toast.makeText(PhotoTeacherUpLoadActivity.this, "缺少SD卡", Toast.LENGTH_LONG).show();
                    return;
                }
                Uri currentPhotoUri = data.getData();
                mImagePath = CameraFile.getPath();
                String[] proj = { MediaStore.Images.Media.DATA };
                // Get the Cursor of the bitmap
                Cursor cursor = managedQuery(currentPhotoUri, proj, null, null, null);
                // Without a cursor, the URI path is used directly. Either way the image is
                // compressed into a new timestamped file under /sdcard/myImage, and that copy is
                // shown and uploaded.
                if (cursor == null) {
                    mImagePath = currentPhotoUri.getPath();
                    String tagImagePath = "/sdcard/myImage/" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                    mImagePath = PhotoUtils.compressAlbum(mImagePath, tagImagePath, this);
                    getAndShowImage(mImagePath);
                } else {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // An empty cursor adds nothing to the grid.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        mImagePath = cursor.getString(column_index);
                        String tagImagePath = "/sdcard/myImage/" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                        mImagePath = PhotoUtils.compressAlbum(mImagePath, tagImagePath, this);

                        // 说明选的是相册
                        getAndShowImage(mImagePath);
                    }
                }

            } else {
                // The camera file path is passed to compress, and the same path is then decoded
                // and shown.
                PhotoUtils.compress(fileName, this);

                getAndShowImage(fileName);
            }
        }

        if (resultCode == 3) {
            if (data != null) {
                // position echoes the index sent to ImageViewDetail and defaults to 0. The file,
                // its path and its grid cell are all removed at that index, which keeps the two
                // lists in step and the add cell last.
                int index = data.getIntExtra("position", 0);
                File f = new File(imgs_pathList.get(index));
                if (f.exists()) {
                    f.delete();
                }
                imgs_pathList.remove(index);
                list.remove(index);
                adapter.notifyDataSetChanged();
            }
        }

    }

    private void getAndShowImage(String targtePath) {

        // A path that fails to decode is ignored, so nothing is added to either list.
        Bitmap bitmap = BitmapFactory.decodeFile(targtePath);

        if (bitmap != null) {
            imgs_pathList.add(targtePath);
            Map<String, Bitmap> cell = new HashMap<String, Bitmap>();
            cell.put("imageView", bitmap);
            // When a picker result arrives, pos is the add cell's index, so the photo goes just
            // before it. For example, [p0, add] with pos 1 becomes [p0, new, add], and the path
            // lands at imgs_pathList index 1.
            if (pos != -1)
                list.add(pos, cell);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTaskCompleted(int which, String result) {
        switch (which) {
        case Globals.TaskCompeleteAction.ALBUM_POST_DATA:
            // Marks the album list screen for reload and shows the result string to the user
            // unchanged.
            PhotosTeacherActivity.isNeedRefresh = true;
            toast(result);
            break;

        default:
            break;
        }

    }

}
