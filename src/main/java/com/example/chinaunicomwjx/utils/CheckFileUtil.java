/*
 * Reports whether anything, a file or a folder, exists at the given path.
 */
package com.example.chinaunicomwjx.utils;

import java.io.File;

public class CheckFileUtil {

	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}
}
