package com.example.chinaunicomwjx.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pages the image URLs of "pic_list", starting at "position", with an "n/total" counter.
 */
public class ShowImageListActivity extends BaseActivity {
	private List<String> picList;
	private TextView pagerCountTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager);
		picList = getIntent().getStringArrayListExtra("pic_list");
		int position = getIntent().getIntExtra("position", 0);
		pagerCountTV = (TextView) findViewById(R.id.pager_count);
		ViewPager viewPager = (ViewPager) findViewById(R.id.zoomViewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return picList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(container.getContext());
				ImageLoader.getInstance().displayImage(picList.get(position), imageView);
				container.addView(imageView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				pagerCountTV.setText((i + 1) + "/" + picList.size());
			}
		});
		viewPager.setCurrentItem(position);
		pagerCountTV.setText((position + 1) + "/" + picList.size());
	}
}
