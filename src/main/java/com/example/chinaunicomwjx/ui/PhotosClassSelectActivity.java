/*
 * Lists the teacher's classes as album entries and opens PhotosTeacherActivity for the tapped
 * class. init reads the class JSON array held by MyApp and turns each entry into a
 * PhotoClassModel. It then binds the list with a CommonAdapter whose rows pass the class id and
 * display name to the next screen.
 */
package com.example.chinaunicomwjx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.CommonAdapter;
import com.example.chinaunicomwjx.adapter.ViewHolder;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.model.PhotoClassModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师对班级相册的选择
 * 
 */
public class PhotosClassSelectActivity extends BaseActivity {
    private MyApp myApp;
    @ViewInject(R.id.default_title__title_content) private TextView titleTextView;
    @ViewInject(R.id.photos_class_select_activity_listview) private ListView mListView;
    private CommonAdapter<PhotoClassModel> commonAdapter;
    private List<PhotoClassModel> mData = new ArrayList<PhotoClassModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photos_class_select_activity);
        ViewUtils.inject(this);

        init();
    }

    private void init() {
        titleTextView.setText("班级选择");

        myApp = (MyApp) this.getApplication();
        // Each entry needs an id and a name. An entry missing either is logged and skipped, so the
        // list can be shorter than the array.
        JSONArray classArray = myApp.getRenk_classList();

        for (int i = 0; i < classArray.length(); i++) {
            try {
                JSONObject classObject = classArray.getJSONObject(i);
                PhotoClassModel photoClassModel = new PhotoClassModel(classObject.getString("id"),
                        classObject.getString("name") + "相册");
                mData.add(photoClassModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        setAdapter();
    }

    @OnClick(R.id.default_title_left_image)
    public void onBackClick(View v) {
        finish();
    }

    private void setAdapter() {
        mListView.setAdapter(
                commonAdapter = new CommonAdapter<PhotoClassModel>(this, mData,
                        R.layout.photos_class_select_activity_item) {

                    @Override
                    public void convert(ViewHolder helper, final PhotoClassModel item) {
                        helper.setText(R.id.photos_class_select_activity_item_classname_textview,
                                item.getClassName());
                        helper.getConvertView().setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // The suffixed name becomes the next screen's title, and the class
                                // id is passed under the "classId" key.
                                bundle.putString("title", item.getClassName());
                                bundle.putString("classId", item.getClassId());
                                gotoActivity(PhotosTeacherActivity.class, bundle);

                            }
                        });
                    }
                });
    }

}
