/*
 * Wraps a category number; it is Serializable so it can travel inside News.
 */
package io.topstory.news.data;

import java.io.Serializable;

public class NewsCategory implements Serializable {

	public final int type;

	public NewsCategory(int type) {
		this.type = type;
	}
}
