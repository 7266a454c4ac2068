/*
 * Writes topic and detail-click events to the debug log under the tag Analytics, each with a
 * prefix naming its kind.
 */
package io.topstory.news.analytics;

import com.caribbean.util.Log;

/**
 * Stand-in for the analytics service: events are written to the log.
 */
public class Analytics {

	private static final String TAG = "Analytics";

	public static void logTopicEvent(String action) {
		Log.d(TAG, "topic: " + action);
	}

	public static void logDetailClick(String from) {
		Log.d(TAG, "detail click: " + from);
	}
}
