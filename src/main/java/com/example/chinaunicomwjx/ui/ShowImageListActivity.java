package com.example.chinaunicomwjx.ui;

import android.os.Bundle;

/**
 * Pages the image URLs of "pic_list", starting at "position", with an "n/total" counter: the image
 * pager of ViewPagerSampleActivity, which takes the list as "orgimg".
 */
public class ShowImageListActivity extends ViewPagerSampleActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putStringArrayListExtra("orgimg", getIntent().getStringArrayListExtra("pic_list"));
		super.onCreate(savedInstanceState);
	}
}
