/*
 * Shows one image named by the url extra, either fetched over the network through LoadNetImgUtils
 * or decoded from a local file path.
 */
package com.example.chinaunicomwjx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.utils.LoadNetImgUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ShowImageActivity extends BaseActivity {
	@ViewInject(R.id.default_title__title_content)
	private TextView titleTextView;
	@ViewInject(R.id.show_image_imageview)
	private ImageView imageView;
	
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showimage);
		ViewUtils.inject(this);
		
		titleTextView.setText("图片详情");
		
		url = getIntent().getStringExtra("url");
		// When the isnet extra is absent it defaults to true, so callers must pass false
		// explicitly to use a local path.
		if(getIntent().getBooleanExtra("isnet", true)){
			LoadNetImgUtils.setNetImg(url, imageView);
		}else{
			// decodeFile returns null if the path cannot be read or decoded, and setting a null
			// bitmap leaves the view blank.
			Bitmap bitmap = BitmapFactory.decodeFile(url);
			imageView.setImageBitmap(bitmap);
		}
	}
	
	@OnClick(R.id.default_back_imagebutton)
	public void onShowImageBackClick(View v){
		finish();
	}
}
