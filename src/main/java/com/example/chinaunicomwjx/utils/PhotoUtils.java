package com.example.chinaunicomwjx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Gallery picking (result code 123) and JPEG down-scaling of picked or captured photos. */
public class PhotoUtils {

	private static final int REQUEST_PICK = 123;
	private static final int MAX_SIDE = 1280;

	public static void selectPhoto(Activity activity) {
		activity.startActivityForResult(pickIntent(), REQUEST_PICK);
	}

	public static void selectPhoto(Fragment fragment) {
		fragment.startActivityForResult(pickIntent(), REQUEST_PICK);
	}

	private static Intent pickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/** Writes a scaled-down JPEG of src to dst and returns dst, or src if the image can't be read or written. */
	public static String compressAlbum(String src, String dst, Context context) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		opts.inSampleSize = 1;
		while (side / opts.inSampleSize > MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
		if (bitmap == null) {
			return src;
		}
		try {
			new File(dst).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(dst);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return dst;
		} catch (IOException e) {
			e.printStackTrace();
			return src;
		} finally {
			bitmap.recycle();
		}
	}

	/** Compresses the photo at path in place. */
	public static void compress(String path, Context context) {
		compressAlbum(path, path, context);
	}
}
