/*
 * Receives the page events that NewsWebView's Client forwards. The two boolean methods decide
 * whether the WebView handles a key or a navigation itself.
 */
package com.news.matrix.common.view;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

public interface WebViewCallback {

	boolean handleKeyEvent(View view, KeyEvent event);

	void onPageStarted(WebView view, String url, Bitmap favicon);

	void onPageFinished(WebView view, String url);

	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

	boolean shouldOverrideUrlLoading(WebView view, String url);
}
