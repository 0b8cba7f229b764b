/*
 * Shows one attached image full screen on black, from the "image_path" and "position" extras set
 * by HomeworkPostActivity. Tapping the delete icon returns result code 3 with that position, so
 * the caller deletes the file and removes it from both of its lists.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.custom.ZoomImageView;

public class ImageViewDetail extends BaseActivity implements View.OnClickListener {
	private int pos = 0;
	private ZoomImageView zoomImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		setContentView(R.layout.image_view_detail);

		Intent intent = getIntent();
		// Defaults to 0 and is only passed back, so the caller knows which entry to delete.
		pos = intent.getIntExtra("position", 0);
		String pathString = intent.getStringExtra("image_path");
		zoomImageView = (ZoomImageView) findViewById(R.id.zoomImageView);
		zoomImageView.setImageBitmap(BitmapFactory.decodeFile(pathString));

		ImageView imageView = (ImageView) findViewById(R.id.imgs_delete);
		imageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the delete icon registers this listener, and the intent just carries the position
		// back to the caller as result data.
		if (v instanceof ImageView) {
			Intent intent = new Intent(this, HomeworkPostActivity.class);
			intent.putExtra("position", pos);
			setResult(3, intent);
			finish();
		}
	}
}
