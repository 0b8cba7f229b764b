package com.example.chinaunicomwjx.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

public class UtilDensity {

	public static int dp2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Sets the hint in its own text size (sp), independent of the typed text's size. */
	public static void setEditTextHintSize(EditText editText, String hint, int sp) {
		SpannableString ss = new SpannableString(hint);
		ss.setSpan(new AbsoluteSizeSpan(sp, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setHint(new SpannedString(ss));
	}
}
