/*
 * Frames one NewsWebView and turns its page loads into PageLoadCallback results: 1 after a page
 * finishes and -1 after an error. The setters store the category, content id, source and cache
 * flag that loadRelatedNews later sends to NewsDataManager. The listView field is filled in by
 * NewsDetailListView.addHeader. Because of this, both setCategory and addHeader must have run
 * before loadRelatedNews is called. As a PageLifecycleListener, it resumes the web view on each
 * page event.
 */
package com.news.matrix.newsdetail.view;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.news.matrix.common.view.NewsWebView;

import io.topstory.news.PageLifecycleListener;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsCategory;
import io.topstory.news.data.NewsDataManager;
import io.topstory.news.debug.DebugLog;
import io.topstory.news.R;
import io.topstory.news.subscription.data.BaseSource;

import java.util.List;

/**
 * Holds the news web view and reports its page loads.
 */
public class NewsDetailWebContainer extends FrameLayout implements PageLifecycleListener {

	private final NewsWebView webView;
	private final PageLoadCallback pageLoadCallback;
	NewsDetailListView listView;

	private News news;
	private NewsCategory category;
	private long contentId;
	private BaseSource source;
	private boolean useLocalCache;

	public NewsDetailWebContainer(Context context, PageLoadCallback callback) {
		super(context);
		pageLoadCallback = callback;
		webView = new NewsWebView(context);
		// The replacement Client calls super first, so NewsWebView's callback and handler still
		// hear each event before the result is reported.
		webView.setWebViewClient(webView.new Client() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pageLoadCallback.onPageLoadResult(1);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				pageLoadCallback.onPageLoadResult(-1);
			}
		});
		// With WRAP_CONTENT the page takes the height of its content while it sits as a list
		// header; setupStandalone switches it to MATCH_PARENT.
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public NewsWebView getWebView() {
		return webView;
	}

	public void setNews(News news) {
		this.news = news;
	}

	public void setCategory(NewsCategory category) {
		this.category = category;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	public void setSource(BaseSource source) {
		this.source = source;
	}

	public void setUseLocalCache(boolean useLocalCache) {
		this.useLocalCache = useLocalCache;
	}

	public void setupStandalone() {
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The web view's params object is changed in place, and the setLayoutParams call above
		// requests the new layout.
		webView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
	}

	/**
	 * Puts the page under the video area.
	 */
	public void setupVideoMode() {
		((LayoutParams) getLayoutParams()).topMargin = getResources().getDimensionPixelSize(
				R.dimen.news_video_height);
	}

	public void loadRelatedNews(long newsId) {
		NewsDataManager.getInstance().loadRelatedNews(newsId, contentId, category.type, source, useLocalCache,
				new NewsDataManager.RelatedNewsListener() {
					@Override
					public void onLoaded(List<News> newsList) {
						// A null list means the request failed, and the adapter keeps whatever it
						// showed before.
						if (newsList != null) {
							listView.getNewsAdapter().setNewsList(newsList);
						}
					}
				});
	}

	public void onPageLoaded() {
		DebugLog.timeEnd("start load page");
	}

	@Override
	public void onPageEvent() {
		webView.onResume();
	}
}
