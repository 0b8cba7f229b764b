/*
 * Builds and sends a notice to one or more selected classes, with optional photos, and lists the
 * teacher's notices below the form. onCreate reads the teacher and school ids from the
 * "teacherinfo" preferences and fetches the list only when the stored isFirst flag is set, then
 * clears that flag. Photos live in a grid backed by list, whose last cell is the add button. An
 * album pick or camera shot returns through onActivityResult, is compressed to a numbered file
 * under /sdcard/myImage/, and its path is appended to imgs_pathList. Submitting checks the form
 * and starts NoticePostTask; when that task reports POST_NOTICE, the list is cleared and fetched
 * again.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.NoticePostListAdapter;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.APIs;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.MeasuredListView;
import com.example.chinaunicomwjx.custom.SelectPicturePopWindow;
import com.example.chinaunicomwjx.interfaces.OnTaskCompletedListener;
import com.example.chinaunicomwjx.model.Notice;
import com.example.chinaunicomwjx.tasks.GetNoticeListTask;
import com.example.chinaunicomwjx.tasks.NoticePostTask;
import com.example.chinaunicomwjx.utils.CameraFile;
import com.example.chinaunicomwjx.utils.FileUtils;
import com.example.chinaunicomwjx.utils.PhotoUtils;
import com.example.chinaunicomwjx.utils.UtilsToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticePostActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        OnTaskCompletedListener {

    /**
     * The class-selection result replaces this list as a whole, and submission is refused while it
     * is empty.
     */
    private ArrayList<String> classIdList = new ArrayList<String>();// 选择的班级ID

    String classname = "";// 选择的班级名称
    String teachername = "";
    String teacherid = "";
    /**
     * Holds the grid position last tapped, or -1 before any tap. getAndShowImage inserts the new
     * thumbnail at this index. For example, with [img0, add] and the add cell tapped, pos is 1 and
     * the grid becomes [img0, new, add].
     */
    int pos = -1;

    @ViewInject(R.id.default_title__title_content)
    private TextView titleTextView;

    @ViewInject(R.id.default_title_right_text)
    private TextView titleRightTextView;

    /**
     * 通知列表
     */
    private List<Notice> noticeList = new ArrayList<Notice>();
    /**
     * 通知列表的适配器
     */
    private NoticePostListAdapter postListAdapter;

    SelectPicturePopWindow menuWindow; // 弹出选择框

    /**
     * Path for the camera shot. onItemClick chooses it before opening the popup, and
     * onActivityResult later reads it back to compress and show the image.
     */
    String fileName = "";

    private String mImagePath;
    /**
     * Running file number stored under "count" in the "cameraimage" preferences so names keep
     * increasing across sessions. For example, a stored 4 gives "/sdcard/myImage/4.jpg" and saves
     * 5.
     */
    private int count;
    SharedPreferences sharedPreferences;
    SharedPreferences sharedPreferences_teacher;

    private MyApp myApp;
    private Boolean isFirst;
    private String schoolid;

    private GridView gridView;
    /**
     * Thumbnails are kept parallel to imgs_pathList: cell i shows path i, and list has one extra
     * trailing add cell. The removal for result code 3 uses one index for both lists.
     */
    private List<Map<String, Bitmap>> list = new ArrayList<Map<String, Bitmap>>();
    private List<String> imgs_pathList = new ArrayList<String>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.notice_post);
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        titleTextView.setText("发送通知");
        titleRightTextView.setVisibility(View.VISIBLE);
        titleRightTextView.setText("发送");

        ScrollView sv = (ScrollView) findViewById(R.id.notice_post_scrollview);
        sv.smoothScrollTo(0, 0);
        // 初始化
        myApp = (MyApp) NoticePostActivity.this.getApplication();
        sharedPreferences_teacher = this.getSharedPreferences("teacherinfo", MODE_PRIVATE);
        teacherid = sharedPreferences_teacher.getString("teacherid", "");
        schoolid = sharedPreferences_teacher.getString("schoolid", "");
        teachername = sharedPreferences_teacher.getString("teachername", "");
        // If the key has never been written, the flag defaults to false and no fetch happens.
        isFirst = sharedPreferences_teacher.getBoolean("isFirst", false);
        MeasuredListView notice_post_lv = (MeasuredListView) findViewById(R.id.notice_post_lv);
        postListAdapter = new NoticePostListAdapter(this, R.layout.list_item_post,
                noticeList);
        notice_post_lv.setAdapter(postListAdapter);
        notice_post_lv.setOnItemClickListener(this);
        sharedPreferences = this.getSharedPreferences("cameraimage", MODE_PRIVATE);
        // Once the flag is written false, later openings show an empty notice list until a post
        // completes and triggers a fetch.
        if (isFirst) {
            String url = APIs.getNoticeList1(schoolid, teacherid,
                    myApp.getIsTeacher());
            new GetNoticeListTask(noticeList, this, this)
                    .execute(url);
            SharedPreferences.Editor editor_te = sharedPreferences_teacher
                    .edit();
            editor_te.putBoolean("isFirst", false);
            editor_te.commit();
        }

        gridView = (GridView) this.findViewById(R.id.add_pic);
        // This seeds the add-button cell, which stays last as photos are inserted before it.
        Map<String, Bitmap> cell = new HashMap<String, Bitmap>();
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.add_pic);

        cell.put("imageView", bitmap);
        list.add(cell);
        adapter = new SimpleAdapter(this, list, R.layout.pic_list,
                new String[]{"imageView"}, new int[]{R.id.pic_item});

        // Returning true for every value stops SimpleAdapter's default binding, so only Bitmap
        // values are drawn into pic_item.
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data,
                                        String textRepresentation) {
                if (data instanceof Bitmap) {
                    ImageView i = (ImageView) view.findViewById(R.id.pic_item);
                    i.setImageBitmap((Bitmap) data);
                }
                return true;
            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemSelectedListener(this);
    }

    public void onSelectClassClick(View v) {
        Intent it = new Intent(NoticePostActivity.this, ClassSelectActivity.class);
        it.putExtra("activityname", NoticePostNewActivity.class.getName());
        // The selection is recognised in onActivityResult by result code 1, not by this request
        // code.
        startActivityForResult(it, 1);
    }

    @OnClick(R.id.default_title_right_text)
    public void onSubmitNoticeClick(View v) {

        // 对数据进行前端判断
        if (classIdList.size() <= 0) {
            UtilsToast.showShortToast(NoticePostActivity.this, "请选择班级");
            return;
        }

        String title = ((EditText) findViewById(R.id.notice_post_title))
                .getText().toString();

        if (TextUtils.isEmpty(title)) {
            UtilsToast.showShortToast(NoticePostActivity.this, "请输入标题");
            return;
        }

        String content = ((EditText) findViewById(R.id.notice_post_content))
                .getText().toString();

        if (TextUtils.isEmpty(content)) {
            UtilsToast.showShortToast(NoticePostActivity.this, "请输入内容");
            return;
        }

        if (TextUtils.isEmpty(schoolid) || TextUtils.isEmpty(teacherid)) {
            UtilsToast.showShortToast(NoticePostActivity.this,
                    "weijiaxiaoapp variable is empty");
            return;
        }
        // This local count shadows the file-number field and only decides the flag: "1" when any
        // photo is attached, otherwise "0".
        int count = imgs_pathList.size();
        HashMap<String, String> hm = APIs.postNotice(title, content, schoolid,
                teacherid, count > 0 ? "1" : "0");
        new NoticePostTask(this, imgs_pathList, hm, this, classIdList)
                .execute();
    }

    @OnClick(R.id.back)
    private void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 carries the class selection, a list of class ids plus one display name.
        if (resultCode == 1) {
            if (data == null)
                return;
            classIdList = data.getStringArrayListExtra("classid");// 班级ID
            classname = data.getStringExtra("classname");
            TextView tv = (TextView) this.findViewById(R.id.notice_post_class);
            tv.setText(classname);
        }

        // With RESULT_OK, request 123 means an album pick; any other request code is treated as a
        // camera shot already saved at fileName.
        if (resultCode == RESULT_OK) {
            if (requestCode == 123) {
                if (!FileUtils.isSdcardExist()) {
                    Toast.makeText(this, "缺少SD卡", Toast.LENGTH_LONG).show();
                    return;
                }
                Uri localUri = data.getData();
                mImagePath = CameraFile.getPath();
                String[] proj = {MediaStore.Images.Media.DATA};
                // managedQuery turns a content URI into a file path through the DATA column. With
                // a null cursor, the URI's own path is used instead.
                Cursor cursor = managedQuery(localUri, proj, null, null, null);

                if (cursor != null) {
                    // 图片路径所在列的索引
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        mImagePath = cursor.getString(column_index);
                        count = sharedPreferences.getInt("count", 0);
                        // Each album image is compressed to a fresh numbered copy. The counter is
                        // advanced and committed before compressing, so a failed compression still
                        // uses up the number.
                        String fName = "/sdcard/myImage/" + count + ".jpg";
                        count++;
                        SharedPreferences.Editor editor = sharedPreferences
                                .edit();
                        editor.putInt("count", count);
                        editor.commit();
                        mImagePath = PhotoUtils.compressAlbum(mImagePath, fName,
                                NoticePostActivity.this);
                        getAndShowImage(mImagePath);
                    }
                } else {
                    mImagePath = localUri.getPath();
                    count = sharedPreferences.getInt("count", 0);
                    String fName = "/sdcard/myImage/" + count + ".jpg";
                    count++;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("count", count);
                    editor.commit();
                    mImagePath = PhotoUtils.compressAlbum(mImagePath, fName,
                            NoticePostActivity.this);
                    getAndShowImage(mImagePath);
                }

            } else {
                // 拍摄
                PhotoUtils.compress(fileName, this);
                getAndShowImage(fileName);
            }
        }
        // Result code 3 comes back from ImageViewDetail and asks to delete the photo at the
        // returned position, which defaults to 0. The file is deleted, then the entry at that
        // index is removed from both parallel lists.
        if (resultCode == 3) {
            if (data == null)
                return;
            int i = data.getIntExtra("position", 0);
            File file = new File(imgs_pathList.get(i));
            if (file.exists()) {
                file.delete();
            }
            imgs_pathList.remove(i);
            list.remove(i);
            adapter.notifyDataSetChanged();
        }
    }

    private void getAndShowImage(String mImagePath) {
        // If the file cannot be decoded, nothing is added to either list.
        Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
        if (bitmap != null) {
            imgs_pathList.add(mImagePath);
            Map<String, Bitmap> cell = new HashMap<String, Bitmap>();
            cell.put("imageView", bitmap);
            // Unlike the path list, the thumbnail list only grows when a grid cell has been
            // tapped.
            if (pos != -1) {
                list.add(pos, cell);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> adpV, View v, int position, long id) {
        // This one listener serves both the notice list and the photo grid, and the adapter type
        // tells them apart.
        if (adpV.getAdapter() instanceof NoticePostListAdapter) {
            Intent intent = new Intent(this, NoticeDetailActivity.class);
            intent.putExtra("noticeitem", noticeList.get(position));
            startActivity(intent);
        } else {
            pos = position;
            // Tapping the last cell, the add button, creates the folder, reserves the next
            // numbered name as the camera target, and opens the picture-source popup. Tapping any
            // other cell opens that photo's preview for result code 3.
            if (pos == list.size() - 1) {
                if (!FileUtils.isSdcardExist()) {
                    Toast.makeText(this, "缺少SD卡", Toast.LENGTH_LONG).show();
                } else {
                    File dir = new File("/sdcard/myImage/");
                    dir.mkdirs();
                    count = sharedPreferences.getInt("count", 0);
                    fileName = "/sdcard/myImage/" + count + ".jpg";
                    count++;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("count", count);
                    editor.commit();
                    menuWindow = new SelectPicturePopWindow(
                            NoticePostActivity.this, R.layout.img_select_popup,
                            fileName);
                    // 显示窗口
                    menuWindow
                            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    // The popup is anchored at the bottom centre of the screen's root view.
                    menuWindow.showAtLocation(
                            (View) findViewById(R.id.post_notice_main),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else {
                Intent intent = new Intent(this, ImageViewDetail.class);
                intent.putExtra("image_path", imgs_pathList.get(pos));
                intent.putExtra("position", pos);
                this.startActivityForResult(intent, 3);
            }
        }
    }

    @Override
    public void onTaskCompleted(int which, String result) {
        switch (which) {
            case Globals.TaskCompeleteAction.POST_NOTICE:
                // The task is handed noticeList itself. Since the GET_NOTICE case below only
                // notifies the adapter, the rows come from that shared list.
                noticeList.clear();
                postListAdapter.notifyDataSetChanged();
                String url = APIs.getNoticeList1(schoolid, teacherid,
                        myApp.getIsTeacher());
                new GetNoticeListTask(noticeList, this, this)
                        .execute(url);
                break;
            case Globals.TaskCompeleteAction.GET_NOTICE:
                postListAdapter.notifyDataSetChanged();
                break;
        }
    }
}
