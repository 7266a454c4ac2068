/*
 * Wraps a WebView so that page, key and navigation events go to a WebViewCallback, progress and
 * title events go to a WebViewListener, and scroll changes go to an optional
 * WebViewScrollListener. The callback and listener are called without null checks, so both must be
 * set before the view loads anything. The scroll listener and handler may stay null. After every
 * finished page the handler also gets an empty message (what 0), which lets an owner run follow-up
 * work on that handler's thread.
 */
package com.news.matrix.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView with JavaScript on, whose clients forward to the callback and listener it is given.
 */
public class NewsWebView extends WebView {

	private WebViewCallback webViewCallback;
	private WebViewListener webViewListener;
	private WebViewScrollListener scrollListener;
	private Handler handler;

	@SuppressLint("SetJavaScriptEnabled")
	public NewsWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		// Client is an inner class so it can reach the callback and handler fields; subclasses
		// that replace it, as NewsDetailWebContainer does, must call super to keep the forwarding.
		setWebViewClient(new Client());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				webViewListener.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The favicon is read from the view when the title arrives, so it can still be
				// null if no icon has loaded yet.
				webViewListener.onReceivedTitle(view, title, view.getFavicon());
			}
		});
	}

	/**
	 * Forwards to the callback; the handler is sent a message when a page has finished.
	 */
	public class Client extends WebViewClient {

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			// Returning true keeps the key from the WebView's own handling, as defined by
			// WebViewClient.
			return webViewCallback.handleKeyEvent(view, event);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			webViewCallback.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			webViewCallback.onPageFinished(view, url);
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			webViewCallback.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return webViewCallback.shouldOverrideUrlLoading(view, url);
		}
	}

	public void setWebViewCallback(WebViewCallback webViewCallback) {
		this.webViewCallback = webViewCallback;
	}

	public void setWebViewListener(WebViewListener webViewListener) {
		this.webViewListener = webViewListener;
	}

	public void setScrollListener(WebViewScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		// The WebView's own handling runs first, and the listener hears of the change afterwards.
		super.onScrollChanged(left, top, oldLeft, oldTop);
		if (scrollListener != null) {
			scrollListener.onScrollChanged(left, top, oldLeft, oldTop);
		}
	}
}
