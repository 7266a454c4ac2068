/*
 * Numeric feed kinds passed through intents; INVALID is the fallback when none is given.
 */
package io.topstory.news.data;

public enum FeedType {
	INVALID(-1), LOAD_MORE(100);

	private final int value;

	FeedType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
