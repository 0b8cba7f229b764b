/*
 * Mirrors the activity helpers for fragments, using the hosting activity as context, so they work
 * only while the fragment is attached.
 */
package com.example.chinaunicomwjx.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/** Base of the main tabs: toast and navigation shortcuts. */
public class BaseFragment extends Fragment {

	public void toast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	public void gotoActivity(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}

	public void gotoActivity(Class<?> cls, Bundle bundle) {
		Intent it = new Intent(getActivity(), cls);
		it.putExtras(bundle);
		startActivity(it);
	}

	/**
	 * Started from the fragment, so the result returns to this fragment's onActivityResult.
	 */
	public void gotoActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
		Intent it = new Intent(getActivity(), cls);
		it.putExtras(bundle);
		startActivityForResult(it, requestCode);
	}
}
