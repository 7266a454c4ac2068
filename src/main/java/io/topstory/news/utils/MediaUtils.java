/*
 * Picks the address to play and schedules when playback controls hide again.
 */
package io.topstory.news.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

public class MediaUtils {

	private static final long CONTROLS_SHOW_TIME = 3000;

	/**
	 * The content's video address, else the page URL.
	 */
	public static String getVideoUrl(String videoSource, String pageUrl) {
		// TextUtils.isEmpty treats null and "" alike, so both fall back to the page URL.
		return TextUtils.isEmpty(videoSource) ? pageUrl : videoSource;
	}

	/**
	 * Shows the controls; hide runs after a few seconds.
	 */
	public static void showControls(Context context, View controls, Handler handler, Runnable hide) {
		controls.setVisibility(View.VISIBLE);
		// The pending hide is removed first, so each call restarts the 3000 ms timer instead of
		// stacking several hides.
		handler.removeCallbacks(hide);
		handler.postDelayed(hide, CONTROLS_SHOW_TIME);
	}
}
