/*
 * Hears NewsWebView's scroll changes, with the new offsets first and the previous ones after.
 */
package com.news.matrix.common.view;

public interface WebViewScrollListener {

	void onScrollChanged(int left, int top, int oldLeft, int oldTop);
}
