/*
 * Keeps the application context of the context it is given rather than the context itself, so no
 * activity is retained.
 */
package com.example.chinaunicomwjx.utils;

import android.content.Context;

/** Holds the application context. */
public class MyContext {

	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}
}
