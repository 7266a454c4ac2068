/*
 * Reports whether the context's current configuration has landscape orientation.
 */
package com.caribbean.util;

import android.content.Context;
import android.content.res.Configuration;

public class DisplayManager {

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
