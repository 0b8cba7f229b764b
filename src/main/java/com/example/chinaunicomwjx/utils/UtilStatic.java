/*
 * Static helpers with no shared state: image download through HttpRequestUtil, connectivity and
 * installed or running app checks, conversion of student lists between JSON text and string maps,
 * sorting JSON objects by an integer field, and homework images on external storage. The homework
 * methods all resolve names through getHomeworkOriginalImageFile, so they agree on the single path
 * myImage/homework/name.
 */
package com.example.chinaunicomwjx.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Assorted static helpers: network, installed apps, student list JSON, homework image cache. */
public class UtilStatic {

	public static String getNameFromUrl(String url) {
		// Returns the text after the last slash, e.g. "img/hw/p1.jpg" gives "p1.jpg"; with no
		// slash lastIndexOf gives -1, so the whole string comes back.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** Downloads an image; null when the download or decoding fails. */
	public static Bitmap getNetWorkImageToBitmapByUrl(String url) {
		try {
			HttpURLConnection conn = HttpRequestUtil.open(url);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/** True while one of this app's tasks exists. */
	public static boolean isCurrentAppRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans at most 100 tasks; any task whose base activity is in this package counts as
		// running.
		for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(100)) {
			if (context.getPackageName().equals(task.baseActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public static String convertHashListToJsonStudenInfoList(List<Map<String, String>> list) {
		JSONArray array = new JSONArray();
		for (Map<String, String> map : list) {
			// JSONObject(Map) turns each map into one object, and the array keeps the list's
			// order.
			array.put(new JSONObject(map));
		}
		return array.toString();
	}

	public static List<Map<String, String>> convertStudenInfoListToHashList(String json) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			// addAll runs only after the whole array has converted, so malformed JSON is logged
			// and yields an empty list rather than a partial one.
			list.addAll(UtilsJson.convertJsonArray2List(new JSONArray(json)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Flag 0 asks only for basic package info; NameNotFoundException is how an absent
			// package is detected.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void startAppWithPackageName(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// NEW_TASK is required because the context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** Returns the array's objects sorted by the integer value of key, ascending (stable). */
	public static JSONArray IntegerBubbleSort(JSONArray array, String key) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		// Each pass moves the largest remaining value to index i; only strictly greater values
		// move, so equal keys keep their order. E.g. [3,1,2]: pass i=2 gives [1,3,2] and then
		// [1,2,3].
		for (int i = list.size() - 1; i > 0; i--) {
			for (int j = 0; j < i; j++) {
				// A missing or non-integer key throws JSONException out of the sort.
				if (list.get(j).getInt(key) > list.get(j + 1).getInt(key)) {
					// Removing j+1 and inserting it at j swaps the two neighbours.
					list.add(j, list.remove(j + 1));
				}
			}
		}
		return new JSONArray(list);
	}

	public static void delFile(String path) {
		new File(path).delete();
	}

	public static boolean isHomeworkOriginalImageExit(Context context, String name) {
		return getHomeworkOriginalImageFile(name).exists();
	}

	public static File getHomeworkOriginalImageFile(String name) {
		return new File(Environment.getExternalStorageDirectory(), "myImage/homework/" + name);
	}

	public static File checkOrCreateHomeworkDetailImageFile(Context context, String name) throws IOException {
		File file = getHomeworkOriginalImageFile(name);
		// Parents are created first so createNewFile can succeed; an existing file is left as it
		// is, and createNewFile only returns false.
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}
}
