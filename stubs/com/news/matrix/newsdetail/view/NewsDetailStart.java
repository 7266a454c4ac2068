package com.news.matrix.newsdetail.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.news.matrix.newsdetail.NewsDetailActivity;
import com.sun.net.httpserver.HttpServer;

import io.topstory.news.data.FeedType;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsDataManager;
import io.topstory.news.server.NewsServer;
import io.topstory.news.utils.NewsUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * The start. Robolectric stands in for the Android host, here on Wi-Fi: this starts the stand-in
 * news server, opens the news -Dnews.id (1 by default) as the feed does, plays the web engine's
 * part in the page load and prints what the page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailStart {

	static HttpServer server;

	/**
	 * Starts the stand-in server once and points the app's server setting at it.
	 */
	static void startServer() throws Exception {
		if (server == null) {
			server = NewsServer.start(0);
		}
		System.setProperty("news.server", "http://localhost:" + server.getAddress().getPort());
	}

	/**
	 * Runs the main looper until the condition holds, for five seconds at most.
	 */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
	}

	/**
	 * The news as the feed lists it: without its content.
	 */
	static News feedItem(long id) throws Exception {
		String url = NewsDataManager.getServerUrl() + "/detail?id=" + id;
		JSONObject item = new JSONObject(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next());
		item.remove("content");
		return new News(item);
	}

	/**
	 * Opens the news through NewsUtils.openNews.
	 */
	static ActivityController<NewsDetailActivity> open(News news) {
		Application application = RuntimeEnvironment.getApplication();
		NewsUtils.openNews(application, news, FeedType.INVALID.getValue());
		return Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(application).getNextStartedActivity()).setup();
	}

	static NewsDetailPageContentView page(ActivityController<NewsDetailActivity> controller) {
		return (NewsDetailPageContentView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Waits for the page's content, then plays the web engine's part: the page has finished.
	 */
	static ShadowWebView finishPage(NewsDetailPageContentView page) throws InterruptedException {
		final ShadowWebView web = shadowOf(page.webView);
		idleUntil(() -> web.getLastLoadDataWithBaseURL() != null || web.getLastLoadedUrl() != null);
		web.getWebViewClient().onPageFinished(page.webView, page.webView.getUrl());
		shadowOf(Looper.getMainLooper()).idle();
		return web;
	}

	static void setWifi(boolean wifi) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void start() throws Exception {
		startServer();
		setWifi(true);
		final News news = feedItem(Long.getLong("news.id", 1));
		final NewsDetailPageContentView page = page(open(news));
		ShadowWebView web = finishPage(page);
		idleUntil(() -> news.isVideo() || page.moreListView.getNewsAdapter().getCount() > 0);

		System.out.println("Title: " + ((android.app.Activity) page.getContext()).getTitle());
		System.out.println("Page: " + (web.getLastLoadDataWithBaseURL() != null
				? web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl()));
		if (page.videoViewLayout.isShown()) {
			System.out.println("Video: " + shadowOf(page.videoView).getVideoURIString());
		}
		for (int i = 0; i < page.moreListView.getNewsAdapter().getCount(); i++) {
			System.out.println("More news: " + page.moreListView.getNewsAdapter().getNews(i).getTitle());
		}
	}
}
