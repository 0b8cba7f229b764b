/*
 * Shows the first-run pages in a ViewPager whose pages are built in code, one coloured TextView
 * per word, and reveals the start button only on the last page. Tapping it records in the
 * login_shown preferences that the pages were seen, opens LoginChooseActivity and closes this
 * screen.
 */
package com.example.chinaunicomwjx.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseFragmentActivity;

/**
 * First-run pages. The last page's button marks them shown (read by AppStartupActivity) and opens
 * the login choice.
 */
public class WelcomePageFragmentActivity extends BaseFragmentActivity {
	private static final String[] WORDS = {"家校互动", "平安校园", "班级相册"};
	/**
	 * COLORS[i] is the background of the page showing WORDS[i]. The pager reads both by position,
	 * so the two arrays need equal length.
	 */
	private static final int[] COLORS = {0xff4d91f7, 0xff1fab38, 0xfff29b2e};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_page);
		final View startButton = findViewById(R.id.welcome_page_start);
		ViewPager viewPager = (ViewPager) findViewById(R.id.welcome_page_viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return WORDS.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key object, so a view
				// matches its key only when they are the same object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(container.getContext());
				page.setGravity(Gravity.CENTER);
				page.setTextSize(32);
				page.setTextColor(Color.WHITE);
				page.setBackgroundColor(COLORS[position]);
				page.setText(WORDS[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Runs only when the selected page changes, so before any swipe the button keeps
				// whatever visibility it started with.
				startButton.setVisibility(position == WORDS.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	public void onStartClick(View v) {
		// commit writes synchronously, so the flag is stored before this activity finishes.
		getSharedPreferences("login_shown", MODE_PRIVATE).edit().putBoolean("shown", true).commit();
		gotoActivity(LoginChooseActivity.class);
		finish();
	}
}
