package com.ez08.compass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the web page screens, drawn on a hardware layer so pages and their videos
 * scroll and play smoothly.
 */
public class FastWebView extends WebView {

	public FastWebView(Context context) {
		super(context);
		setLayerType(LAYER_TYPE_HARDWARE, null);
	}

	public FastWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_HARDWARE, null);
	}
}
