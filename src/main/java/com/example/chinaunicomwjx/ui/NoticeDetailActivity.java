package com.example.chinaunicomwjx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.adapter.NoticeListDetailGralleryAdapter;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.model.Notice;
import com.example.chinaunicomwjx.utils.UtilsToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 查看通知详情
 */
public class NoticeDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private Gallery gallery;// 轮转展示图片
    private Notice notice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        TextView title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText("通知公告");
        Intent intent = getIntent();
        // Without the "noticeitem" extra, nothing is bound and only a toast is shown.
        if (null != intent.getParcelableExtra("noticeitem")) {
            Parcelable p = intent.getParcelableExtra("noticeitem");
            gallery = (Gallery) findViewById(R.id.detail_notice_gallery);
            TextView title = (TextView) findViewById(R.id.detail_notice_title);
            TextView content = (TextView) findViewById(R.id.detail_notice_content);
            TextView createtime = (TextView) findViewById(R.id.detail_notice_create_time_tv);

            notice = (Notice) p;
            title.setText(notice.getTitle());
            content.setText(notice.getContent());
            createtime.setText(notice.getCreate());
            chkShowImage(notice);
        } else {
            UtilsToast.showLongToast(this, "get intent data error");
        }
    }

    // 根据是否有附件，确定是否显示图片轮转区域
    private void chkShowImage(Notice notice) {
        try {
            // The thumb field is a JSON array string of image addresses. An empty array hides the
            // gallery container. A parse error shows a toast and leaves the container as it was.
            JSONArray array = new JSONArray(notice.getThumb()); // 解析后台发送数据回来的图片地址
            if (array.length() > 0) {
                List<String> imageLists = new ArrayList<String>();
                int length = array.length();
                for (int j = 0; j < length; j++) {
                    imageLists.add(array.get(j).toString());
                }
                gallery.setAdapter(new NoticeListDetailGralleryAdapter(
                        imageLists, NoticeDetailActivity.this));
                gallery.setOnItemClickListener(NoticeDetailActivity.this);
            } else {
                findViewById(R.id.detail_notice_gallery_container).setVisibility(
                        View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UtilsToast.showShortToast(this, "analysis server data error");
        }

    }

    public void onGoBackClick(View view) {
        finish();
    }


    /**
     * Opens the full-size viewer. The clicked thumbnail's position is used as an index into the
     * orgimg list, so orgimg and thumb are expected in the same order. If orgimg fails to parse,
     * the viewer still opens with whatever was read.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String orgimgs = notice.getOrgimg();
        ArrayList<String> imageList = new ArrayList<String>();

        try {
            JSONArray mJsonArray = new JSONArray(orgimgs);
            for(int i=0;i<mJsonArray.length();i++){
                String temp = mJsonArray.getString(i);
                imageList.add(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //打开原图浏览页面，定位到被点击的图片
        Intent it = new Intent(this,ViewPagerSampleActivity.class);
        it.putStringArrayListExtra("orgimg",imageList);
        it.putExtra("position",position);
        startActivity(it);
    }
}
