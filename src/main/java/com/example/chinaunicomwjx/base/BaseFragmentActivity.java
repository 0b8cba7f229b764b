/*
 * Adds a short toast and a start-by-class helper to activities that host fragments, for the same
 * use as the plain activity base.
 */
package com.example.chinaunicomwjx.base;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/** Base of the screens that host fragments. */
public class BaseFragmentActivity extends FragmentActivity {

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void gotoActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
