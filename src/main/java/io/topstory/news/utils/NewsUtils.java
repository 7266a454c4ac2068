/*
 * Small news helpers: a type check, a URL check, starting the detail activity, and list padding by
 * orientation.
 */
package io.topstory.news.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.news.matrix.newsdetail.NewsDetailActivity;

import io.topstory.news.data.News;
import io.topstory.news.data.NewsDataManager;
import io.topstory.news.data.NewsKind;
import io.topstory.news.debug.DebugLog;

public class NewsUtils {

	public static boolean isVideoType(int type) {
		return type == NewsKind.VIDEO.getValue();
	}

	/**
	 * True for the news server's article URLs.
	 */
	public static boolean isNewsUrl(String url) {
		// The prefix is rebuilt from the current server URL on every call, so it follows the
		// news.server property.
		return url != null && url.startsWith(NewsDataManager.getServerUrl() + "/news/");
	}

	public static void openNews(Context context, News news, int feedType) {
		DebugLog.timeStart("finish trigger load page");
		Intent intent = new Intent(context, NewsDetailActivity.class);
		intent.putExtra("news", news);
		intent.putExtra(NewsDetailActivity.EXTRA_FEED_TYPE, feedType);
		// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
		// an Activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Side padding in landscape only; the list stays at firstVisible.
	 */
	public static void adjustListPadding(ListView listView, int firstVisible, boolean landscape) {
		// In landscape each side gets an eighth of the screen width, for example 240 px on a
		// display 1920 px wide.
		int padding = landscape ? listView.getResources().getDisplayMetrics().widthPixels / 8 : 0;
		listView.setPadding(padding, listView.getPaddingTop(), padding, listView.getPaddingBottom());
		listView.setSelection(firstVisible);
	}
}
