/*
 * Full-screen image viewer that pages through the image URLs passed as the orgimg extra, starting
 * at the position extra. SamplePagerAdapter builds a ZoomImageView per page and loads its bitmap
 * on a background HandlerThread. It reads a locally cached file when one exists, otherwise
 * downloads into that cache first, and then hands the bitmap to the UI thread. destroyItem
 * detaches pages and recycles their bitmaps, onPageSelected updates the n/count counter, and
 * onDestroy quits the background looper.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.custom.ZoomImageView;
import com.example.chinaunicomwjx.utils.UtilStatic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ViewPagerSampleActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private static class SamplePagerAdapter extends PagerAdapter {
		/**
		 * Static, so it is shared by every adapter instance, and each constructor call replaces
		 * the array the others read.
		 */
		private static String[] urls;
		private Handler backgroundHandler;
		private Context context;

		public SamplePagerAdapter(Context context, String[] urls) {
			// Each adapter starts its own thread, quit when the viewer is destroyed. Page loads are
			// queued there and run one after another, off the UI thread.
			HandlerThread backgroundThread = new HandlerThread("backgroundThread");
			backgroundThread.start();
			this.context = context;
			this.urls = urls;
			backgroundHandler = new Handler(backgroundThread.getLooper());
		}

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			final ZoomImageView zoomImageView = new ZoomImageView(container.getContext());
			final String url = urls[position];
			backgroundHandler.post(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmapImage = null;
					File file = null;
					// Only the last path segment names the cache file: a URL ending in /img/p1.jpg
					// is stored as p1.jpg. Two URLs with the same file name therefore share one
					// cache entry.
					File temp = new File(url);
					String name = temp.getName();
					if (UtilStatic.isHomeworkOriginalImageExit(context, name)) {// 如果详情图片已经存在本地则直接调用
						file = UtilStatic.getHomeworkOriginalImageFile(name);
						bitmapImage = BitmapFactory.decodeFile(file.getPath());
					} else {// 不存在则下载
						HttpURLConnection conn = null;
						InputStream is = null;
						FileOutputStream os = null;
						try {
							URL myFileUrl = new URL(url);
							conn = (HttpURLConnection) myFileUrl
									.openConnection();
							// Connect timeout of 6000 ms.
							conn.setConnectTimeout(6 * 1000);
							conn.setDoInput(true);
							conn.setUseCaches(false);
							conn.connect();
							is = conn.getInputStream();
							file = UtilStatic.checkOrCreateHomeworkDetailImageFile(
									context, temp.getName());
							os = new FileOutputStream(file);
							int ch = 0;
							byte[] data = new byte[1024];
							// Copies in 1 KB chunks until read returns -1 at end of stream.
							while ((ch = is.read(data)) != -1) {
								os.write(data, 0, ch);
							}
							os.close();
							is.close();
							// Decodes from the saved file, so later views of the same image are
							// served from that cached copy.
							bitmapImage = BitmapFactory.decodeFile(file.getPath());
						} catch (Exception e) {
							e.printStackTrace();
							try {
								if (os != null) os.close();
								if (is != null) is.close();
							} catch (Exception e1) {
							}
							if (conn != null) conn.disconnect();
							// A part-written file would otherwise be taken for the cached image next time.
							if (file != null) file.delete();
						}
					}
					// Stays null if the download or decode fails, and the view then gets a null
					// bitmap. The post moves the update onto the UI thread through its looper, as
					// the page may not be attached yet when the load ends.
					final Bitmap finalBitmapImage = bitmapImage;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							zoomImageView.setImageBitmap(finalBitmapImage);
						}
					});
				}
			});
			container.addView(zoomImageView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
			return zoomImageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The bitmap is recycled after the view drops it, freeing its pixel memory at once. A
			// page whose load has not finished has no BitmapDrawable, and the resulting exception
			// is swallowed.
			container.removeView((View) object);
			Bitmap bitmap;
			try {ImageView imageView = (ImageView) object;
				bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
				imageView.setImageBitmap(null);
				bitmap.recycle();
			} catch (Exception e) {
			}
		}
	}

	ViewPager viewPager;

	private static TextView pagerCountTV;
	private static ProgressBar pBar;

	/**
	 * Number of images, used as the denominator of the page counter.
	 */
	int count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(0xff000000));
		Intent it = getIntent();
		List<String> orgImg = it.getStringArrayListExtra("orgimg");
		count = orgImg.size();
		int curPos = it.getIntExtra("position", 0);
		pagerCountTV = (TextView) findViewById(R.id.pager_count);
		pagerCountTV.setText("1/" + count);
		pBar = (ProgressBar) findViewById(R.id.pbar_loading);
		viewPager = (ViewPager) findViewById(R.id.zoomViewPager);
		viewPager.setAdapter(new SamplePagerAdapter(this, orgImg
				.toArray(new String[0])));
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(curPos);
		// The cast binds to density before the multiply, so a density of 2.75 gives 2 * 10 = 20
		// pixels of margin.
		viewPager.setPageMargin((int) getResources().getDisplayMetrics().density * 10);
	}

	@Override
	protected void onDestroy() {
		viewPager.destroyDrawingCache();
		((SamplePagerAdapter) viewPager.getAdapter()).backgroundHandler.getLooper().quit();
		super.onDestroy();
	}


	@Override
	public void onPageScrolled(int i, float v, int i2) {

	}

	@Override
	public void onPageSelected(int i) {
		// Positions are zero-based, so the first page reads 1/count.
		pagerCountTV.setText((i + 1) + "/" + count);
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}
}
