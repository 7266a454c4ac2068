/*
 * Carries the parsed parts of a detail. The video source sits behind a getter and is null when the
 * content has no video key.
 */
package io.topstory.news.data;

import java.util.List;

/**
 * What a news detail holds.
 */
public class NewsContent {

	public final String title;
	public final String text;
	public final List<String> images;
	private final String videoSource;

	public NewsContent(String title, String text, List<String> images, String videoSource) {
		this.title = title;
		this.text = text;
		this.images = images;
		this.videoSource = videoSource;
	}

	public String getVideoSource() {
		return videoSource;
	}
}
