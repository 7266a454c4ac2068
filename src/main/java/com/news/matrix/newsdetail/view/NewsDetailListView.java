/*
 * Holds the more-news list with a NewsDetailWebContainer as its header. The adapter is kept here,
 * so the header's related-news answer can reach it through the header's back reference.
 */
package com.news.matrix.newsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import io.topstory.news.NewsListAdapter;

public class NewsDetailListView extends ListView {

	private NewsListAdapter newsAdapter;

	public NewsDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The header's related news go into this list's adapter.
	 */
	public void addHeader(NewsDetailWebContainer header) {
		// Passing null data and false makes the header unselectable.
		addHeaderView(header, null, false);
		header.listView = this;
	}

	public void setNewsAdapter(NewsListAdapter adapter) {
		newsAdapter = adapter;
		setAdapter(adapter);
	}

	public NewsListAdapter getNewsAdapter() {
		return newsAdapter;
	}
}
