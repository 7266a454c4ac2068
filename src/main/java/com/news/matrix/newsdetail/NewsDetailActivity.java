/*
 * Opens one news item. It reads the serialized News from the intent extra, builds a
 * NewsDetailPageContentView, and wires the view's title, full-screen and page-finished hooks to
 * the window. It then starts the load with the feed type from the extra. The page-finished handler
 * runs on the main looper: it tells the view the page has loaded and, unless the view reports a
 * video source, points the view at the news URL. onResume and onDestroy forward to the view, so
 * its page resumes and is released along with the activity.
 */
package com.news.matrix.newsdetail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.news.matrix.newsdetail.view.NewsDetailPageContentView;
import com.news.matrix.newsdetail.view.PageCallback;

import io.topstory.news.data.FeedType;
import io.topstory.news.data.News;
import io.topstory.news.javascript.NewHomeJsApiHandler;

/**
 * Shows the news of the extra "news" in a NewsDetailPageContentView.
 */
public class NewsDetailActivity extends Activity {

	public static final String EXTRA_FEED_TYPE = "feed_type";

	NewsDetailPageContentView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// news is final so the anonymous handler below can read it when a page finishes.
		final News news = (News) getIntent().getSerializableExtra("news");
		contentView = new NewsDetailPageContentView(this);
		contentView.setPageCallback(new PageCallback() {
			@Override
			public void onPageStarted(String title) {
				setTitle(title);
			}
		});
		contentView.setFullScreenListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is true when the page leaves full screen.
				getWindow().getDecorView().setSystemUiVisibility((Boolean) v.getTag() ? View.SYSTEM_UI_FLAG_VISIBLE
						: View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		});
		contentView.setWebViewHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				contentView.onPageLoaded();
				if (!contentView.hasVideoSource()) {
					contentView.setPageUrl(news.getUrl());
				}
			}
		});
		contentView.setJsApiHandler(new NewHomeJsApiHandler());
		contentView.setNews(news, -1, -1);
		contentView.setInMoreMode(true);
		setContentView(contentView);
		// The feed type falls back to FeedType.INVALID (-1) when the launching intent has none;
		// NewsUtils.openNews always sets it.
		contentView.loadUrl(news.getUrl(), getIntent().getIntExtra(EXTRA_FEED_TYPE, FeedType.INVALID.getValue()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		contentView.onPageEvent();
	}

	@Override
	protected void onDestroy() {
		contentView.destroy();
		super.onDestroy();
	}
}
