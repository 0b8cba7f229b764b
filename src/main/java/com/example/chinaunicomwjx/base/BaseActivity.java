/*
 * Gives every screen short helpers to show a brief toast and to start another activity by class,
 * optionally with a Bundle of extras and optionally expecting a result under a request code.
 */
package com.example.chinaunicomwjx.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/** Base of the app's screens: toast and navigation shortcuts. */
public class BaseActivity extends Activity {

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void gotoActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void gotoActivity(Class<?> cls, Bundle bundle) {
		Intent it = new Intent(this, cls);
		it.putExtras(bundle);
		startActivity(it);
	}

	/**
	 * The request code comes back in this activity's onActivityResult.
	 */
	public void gotoActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	public void gotoActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
		Intent it = new Intent(this, cls);
		it.putExtras(bundle);
		startActivityForResult(it, requestCode);
	}
}
