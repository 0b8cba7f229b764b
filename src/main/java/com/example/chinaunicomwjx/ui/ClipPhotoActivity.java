/*
 * Lets the user crop an image in ClipImageLayout and returns the cropped file. The title button
 * takes the clipped bitmap and writes it as a JPEG under /sdcard/myImage, named by the current
 * time in milliseconds. The path goes back as "photourl" with result code Globals.CLIP_PHOTO, and
 * the "activity" extra only decides which class is set on the result intent.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.custom.ClipImageLayout.ClipImageLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipPhotoActivity extends BaseActivity {
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.default_title_right_text)
	private TextView titleRightTextView;

	@ViewInject(R.id.id_clipImageLayout)
	private ClipImageLayout mClipImageLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_photo_activity);
		ViewUtils.inject(this);
		init();
	}
	private void init(){
		titleTextView.setText("头像裁剪");
		titleRightTextView.setVisibility(View.VISIBLE);
		titleRightTextView.setText("确定");
	}
	
	@OnClick(value = { R.id.default_title_right_text })
	public void onSubmitClick(View v){
		Bitmap bitmap = mClipImageLayout.clip();
		saveBitmap(bitmap);
	}
	
	@OnClick(value = { R.id.back_btn })
	public void onBackClick(View v){
		finish();
	}
	
	public void saveBitmap(Bitmap bm) {
		// A name made from the millisecond timestamp differs on each save made at a different
		// millisecond.
		String url = "/sdcard/myImage/" + System.currentTimeMillis() + ".jpg";
		File f = new File(url);
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream out;
		try {
			// If the /sdcard/myImage directory does not exist, this throws FileNotFoundException
			// and the failure toast below is shown.
			out = new FileOutputStream(f);
			// Quality 100 is the highest JPEG quality the compress call accepts.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			Intent it = new Intent();
			// An "activity" value other than "main" or "accountsetting" leaves the intent without
			// a class; the path is still returned.
			if(getIntent().getStringExtra("activity").equals("main")){
				it.setClass(ClipPhotoActivity.this, MainActivity.class);
			}else if(getIntent().getStringExtra("activity").equals("accountsetting")){
				it.setClass(ClipPhotoActivity.this, AccountSettingActivity.class);
			}
			it.putExtra("photourl", url);
			setResult(Globals.CLIP_PHOTO, it);
			finish();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			toast("裁剪失败");
		} catch (IOException e) {
			e.printStackTrace();
			toast("裁剪失败");
		}
	}
}
