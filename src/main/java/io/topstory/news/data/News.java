/*
 * Holds one news item parsed from a server JSON object. It is Serializable, so it can travel in an
 * intent extra. Every field except the read flag is fixed at construction. The content object is
 * kept as JSON text, and NewsParser parses it later.
 */
package io.topstory.news.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class News implements Serializable {

	private final long id;
	private final int type;
	private final String title;
	private final String url;
	private final NewsCategory category;
	private final boolean topic;
	private final boolean hasVideo;
	/**
	 * The detail's content object as fetched, null while only the list item is known.
	 */
	private final String content;
	private boolean read;

	public News(JSONObject json) throws JSONException {
		// The id, type, title, url and category keys are required, so a missing one throws
		// JSONException; topic and has_video default to false.
		id = json.getLong("id");
		type = json.getInt("type");
		title = json.getString("title");
		url = json.getString("url");
		category = new NewsCategory(json.getInt("category"));
		topic = json.optBoolean("topic");
		hasVideo = json.optBoolean("has_video");
		content = json.has("content") ? json.getJSONObject("content").toString() : null;
	}

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public NewsCategory getCategory() {
		return category;
	}

	public String getContent() {
		return content;
	}

	/**
	 * isVideo compares type with NewsKind.VIDEO (3), while hasVideo reports the separate has_video
	 * flag.
	 */
	public boolean isVideo() {
		return type == NewsKind.VIDEO.getValue();
	}

	public boolean hasVideo() {
		return hasVideo;
	}

	public boolean isTopic() {
		return topic;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
