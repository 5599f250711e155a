package com.ez08.compass.tools;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a text within a length: when an edit makes it longer than the limit, the listener gets
 * the text cut back to the limit.
 */
public class LimitTextWatcher implements TextWatcher {

	public interface OnLengthLimitListener {
		void onLengthLimit(String content);
	}

	private final int mMax;
	private final OnLengthLimitListener mListener;

	public LimitTextWatcher(int max, OnLengthLimitListener listener) {
		mMax = max;
		mListener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > mMax) {
			mListener.onLengthLimit(s.subSequence(0, mMax).toString());
		}
	}
}
