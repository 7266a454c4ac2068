/*
 * Times named intervals, and the gaps between marks, with SystemClock.uptimeMillis and writes the
 * results to the debug log. The state is static and shared by all callers.
 */
package io.topstory.news.debug;

import android.os.SystemClock;

import com.caribbean.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DebugLog {

	private static final String TAG = "DebugLog";
	private static final Map<String, Long> startTimes = new HashMap<String, Long>();
	private static long lastMark;

	public static void timeStart(String name) {
		startTimes.put(name, SystemClock.uptimeMillis());
	}

	/**
	 * Logs the time since the matching timeStart, if there was one.
	 */
	public static void timeEnd(String name) {
		// remove makes each start usable once, so a second timeEnd with the same name logs
		// nothing.
		Long start = startTimes.remove(name);
		if (start != null) {
			Log.d(TAG, name + ": " + (SystemClock.uptimeMillis() - start) + " ms");
		}
	}

	/**
	 * Logs the time since the previous mark.
	 */
	public static void timeMark() {
		long now = SystemClock.uptimeMillis();
		// The first mark reports 0 because lastMark starts at 0.
		Log.d(TAG, "mark: " + (lastMark == 0 ? 0 : now - lastMark) + " ms since the last mark");
		lastMark = now;
	}
}
