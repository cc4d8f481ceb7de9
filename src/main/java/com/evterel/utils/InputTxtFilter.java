/*
 * For type 1, keeps only ASCII letters and digits in what is typed or pasted into the EditText;
 * any other type lets every character through. A length cap of maxLength applies in both cases.
 */
package com.evterel.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 限制输入框的字符: type 1 只允许字母、数字
 */
public class InputTxtFilter {
	public static EditText inputFilter(Activity activity, EditText editText, final int type, int maxLength) {
		InputFilter chars = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				if (type != 1) {
					return null;
				}
				StringBuilder sb = new StringBuilder();
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
						sb.append(c);
					}
				}
				// Returning null keeps the input as it is, so a new string is returned only when
				// something was dropped: pasting "a-b" (length 3) keeps "ab", and 2 differs from
				// 3.
				return sb.length() == end - start ? null : sb.toString();
			}
		};
		// This replaces any filters the EditText already had.
		editText.setFilters(new InputFilter[]{chars, new InputFilter.LengthFilter(maxLength)});
		return editText;
	}
}
