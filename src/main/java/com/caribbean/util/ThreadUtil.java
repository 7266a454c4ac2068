/*
 * Hands work to the main thread's looper, so code on background threads can reach views.
 */
package com.caribbean.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

	/**
	 * Runs the runnable on the main thread.
	 */
	public static void post(Runnable runnable) {
		// The runnable is always queued, so it runs later even when the caller is already on the
		// main thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
