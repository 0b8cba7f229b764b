/*
 * Decodes the image file at a path at full size and shows it in the ImageView.
 */
package com.example.chinaunicomwjx.utils;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class LoadLocalImgUtils {

	public static void setBitmap(String path, ImageView imageView) {
		imageView.setImageBitmap(BitmapFactory.decodeFile(path));
	}
}
