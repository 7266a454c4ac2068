/*
 * Runs every request on one single-thread executor, so requests run one at a time in the order
 * they were made. Each answer goes to its listener through ThreadUtil.post, so listeners always
 * run on the main thread. Requests are plain HTTP GETs to getServerUrl() plus a query path.
 * Failures are logged and turned into null answers rather than thrown. Related-news lists are
 * cached per news id for the life of the process.
 */
package io.topstory.news.data;

import com.caribbean.util.Log;
import com.caribbean.util.ThreadUtil;
import com.news.matrix.newsdetail.view.NewsDetailListener;

import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.utils.NewsParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests the news server on a background thread and answers on the main thread.
 */
public class NewsDataManager {

	private static final String TAG = "NewsDataManager";
	private static final NewsDataManager INSTANCE = new NewsDataManager();

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * The cache is keyed by news id only, so a cached list is reused whatever content id or type a
	 * later request passes.
	 */
	private final Map<Long, List<News>> relatedCache = new ConcurrentHashMap<Long, List<News>>();

	public interface RelatedNewsListener {
		void onLoaded(List<News> newsList);
	}

	public static NewsDataManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The news server's address, set by the system property news.server.
	 */
	public static String getServerUrl() {
		// The property is read on every call, so changing it redirects all later requests.
		return System.getProperty("news.server", "http://localhost:8080");
	}

	/**
	 * Status 0 comes with the news and its content, -1 with a null news.
	 */
	public void loadNewsDetail(final long newsId, long sourceId, int contentType, BaseSource source,
			boolean useCache, int pageType, final NewsDetailListener listener) {
		// The query is built on the caller's thread from plain numbers, which need no escaping.
		final String path = "/detail?id=" + newsId + "&source=" + sourceId + "&type=" + contentType + "&page=" + pageType;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				News news = null;
				try {
					String body = fetch(path);
					// A non-200 answer gives a null body and therefore a null news, the same as a
					// failure.
					news = body == null ? null : new News(new JSONObject(body));
				} catch (IOException | JSONException e) {
					Log.d(TAG, "detail " + newsId + " failed: " + e);
				}
				final News result = news;
				// Parsing also runs on the executor, and it gives null when the news or its
				// content is missing.
				final NewsContent content = NewsParser.parseContent(news);
				ThreadUtil.post(new Runnable() {
					@Override
					public void run() {
						listener.onLoaded(result == null ? -1 : 0, result, content);
					}
				});
			}
		});
	}

	/**
	 * Answers the other news of the category, or null when the request fails. With useCache an
	 * earlier answer is taken.
	 */
	public void loadRelatedNews(final long newsId, long contentId, int type, BaseSource source,
			boolean useCache, final RelatedNewsListener listener) {
		// The cache is read on the caller's thread; with useCache false the read is skipped, but a
		// fresh list is still stored after the fetch.
		final List<News> cached = useCache ? relatedCache.get(newsId) : null;
		final String path = "/related?id=" + newsId + "&content=" + contentId + "&type=" + type;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				List<News> newsList = cached;
				try {
					// When a cached list exists, no request is made and that same list object is
					// answered.
					String body = cached == null ? fetch(path) : null;
					if (body != null) {
						JSONArray array = new JSONArray(body);
						newsList = new ArrayList<News>();
						for (int i = 0; i < array.length(); i++) {
							newsList.add(new News(array.getJSONObject(i)));
						}
						// Only a list parsed to its end reaches the cache.
						relatedCache.put(newsId, newsList);
					}
				} catch (IOException | JSONException e) {
					Log.d(TAG, "related news of " + newsId + " failed: " + e);
				}
				final List<News> result = newsList;
				ThreadUtil.post(new Runnable() {
					@Override
					public void run() {
						listener.onLoaded(result);
					}
				});
			}
		});
	}

	/**
	 * Returns the answer's body, or null when the server answers other than 200.
	 */
	private static String fetch(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(getServerUrl() + path).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The \A delimiter matches only at the start of the input, so next() returns the whole
			// body as one token.
			return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		} finally {
			// disconnect runs in finally, on success, on a non-200 answer and on exceptions alike.
			connection.disconnect();
		}
	}
}
