/*
 * Attaches a watcher that trims price text with more than two digits after the first dot.
 */
package com.example.chinaunicomwjx.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditTextUtils {

	/** Keeps at most two digits after the decimal point of a price field. */
	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				int dot = text.indexOf('.');
				// Example: "12.345" has its dot at 2, and 6-2-1 = 3 digits follow, so it is cut to
				// "12.34" with the cursor at the end. setText fires this watcher again, which then
				// finds only two digits and stops.
				if (dot >= 0 && text.length() - dot - 1 > 2) {
					text = text.substring(0, dot + 3);
					editText.setText(text);
					editText.setSelection(text.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
