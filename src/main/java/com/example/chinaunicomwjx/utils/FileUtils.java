/*
 * File helpers: a check that external storage is mounted, and creation of a file together with any
 * missing parent folders.
 */
package com.example.chinaunicomwjx.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Creates the file and its folders; null when that fails. */
	public static File createNewFile(String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			// If the file already exists this returns false without error, so the existing file is
			// returned.
			file.createNewFile();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
