/*
 * Shows a network image through the shared Universal Image Loader instance, which must be
 * initialised first.
 */
package com.example.chinaunicomwjx.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class LoadNetImgUtils {

	public static void setNetImg(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
