/*
 * Receives NewsDetailWebContainer's load outcome, once per finish and once per error.
 */
package com.news.matrix.newsdetail.view;

public interface PageLoadCallback {

	/**
	 * 1 when a page has finished, -1 when it failed to load.
	 */
	void onPageLoadResult(int result);
}
