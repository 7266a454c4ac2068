/*
 * Tells the owner that a page has started, with the title to show.
 */
package com.news.matrix.newsdetail.view;

public interface PageCallback {

	void onPageStarted(String title);
}
