/*
 * Keeps a process-wide night-mode flag and reads drawables and colours from the context's
 * resources with the context's theme applied.
 */
package io.topstory.news.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import io.topstory.news.AppEventNotifier;

public class ThemeUtils {

	private static boolean nightMode;

	public static boolean isNightMode() {
		return nightMode;
	}

	/**
	 * Posts an app event, so that attached pages reload in the new colours.
	 */
	public static void setNightMode(boolean night) {
		nightMode = night;
		// The event is posted even when the flag does not change, so observers hear every call.
		AppEventNotifier.getInstance().postAppEvent("night_mode");
	}

	public static Drawable getDrawable(Context context, int id) {
		return context.getResources().getDrawable(id, context.getTheme());
	}

	public static int getColor(Context context, int id) {
		return context.getResources().getColor(id, context.getTheme());
	}
}
