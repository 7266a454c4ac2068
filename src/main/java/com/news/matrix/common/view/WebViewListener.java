/*
 * Receives progress and title events from NewsWebView's chrome client, with the page favicon
 * beside the title. The upload methods pass a ValueCallback for a chosen file Uri.
 */
package com.news.matrix.common.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public interface WebViewListener {

	void onReceiveValue(ValueCallback<Uri> uploadMsg);

	void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

	void onProgressChanged(WebView view, int newProgress);

	void onReceivedTitle(WebView view, String title, Bitmap favicon);
}
