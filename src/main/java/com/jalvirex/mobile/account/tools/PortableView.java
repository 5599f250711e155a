package com.jalvirex.mobile.account.tools;

import org.apache.cordova.CordovaWebView;

/**
 * The H5 account-opening page's web view, as the camera screen hands it on.
 */
public class PortableView {
	private CordovaWebView webView;

	public CordovaWebView getWebView() {
		return webView;
	}
}
