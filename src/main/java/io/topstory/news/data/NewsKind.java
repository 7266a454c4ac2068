/*
 * Numeric news types read from the type field; VIDEO is the one the code tests for.
 */
package io.topstory.news.data;

public enum NewsKind {
	NORMAL(0), BIG(1), FUNNY(2), VIDEO(3);

	private final int value;

	NewsKind(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
