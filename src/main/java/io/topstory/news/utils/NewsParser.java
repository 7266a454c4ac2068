/*
 * Turns a News's stored content JSON into a NewsContent, and turns a NewsContent into the HTML
 * page that the detail view loads. buildHtml escapes every inserted string with
 * TextUtils.htmlEncode. In night mode it colours the body from two theme colours. It fills the
 * image list in the same order as the img tags.
 */
package io.topstory.news.utils;

import android.content.Context;
import android.text.TextUtils;

import io.topstory.news.R;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsContent;
import io.topstory.news.theme.ThemeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class NewsParser {

	/**
	 * Returns null when the news holds no content.
	 */
	public static NewsContent parseContent(News news) {
		if (news == null || news.getContent() == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(news.getContent());
			List<String> images = new ArrayList<String>();
			// A missing images key gives null, which the loop condition treats as no images.
			JSONArray array = json.optJSONArray("images");
			for (int i = 0; array != null && i < array.length(); i++) {
				images.add(array.getString(i));
			}
			// text defaults to an empty string and video to null when absent; the title comes from
			// the News, not from the content.
			return new NewsContent(news.getTitle(), json.optString("text"), images, json.optString("video", null));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * The article page: title, text paragraphs and images, whose URLs are added to imageUrls in
	 * order. Empty when there is no text and no image.
	 */
	public static String buildHtml(Context context, NewsContent content, List<String> imageUrls) {
		if (content == null || (TextUtils.isEmpty(content.text) && content.images.isEmpty())) {
			return "";
		}
		StringBuilder html = new StringBuilder("<html><body");
		if (ThemeUtils.isNightMode()) {
			// & 0xFFFFFF drops the alpha byte and %06X prints six uppercase hex digits, so
			// 0x80123456 becomes #123456.
			html.append(String.format(" style=\"background:#%06X;color:#%06X\"",
					ThemeUtils.getColor(context, R.color.news_common_background_color2_night) & 0xFFFFFF,
					ThemeUtils.getColor(context, R.color.loading_circle_text_color) & 0xFFFFFF));
		}
		html.append("><h1>").append(TextUtils.htmlEncode(content.title)).append("</h1>");
		// Each line becomes one paragraph; empty text with images still gives one empty paragraph,
		// because splitting an empty string yields one empty element.
		for (String paragraph : content.text.split("\n")) {
			html.append("<p>").append(TextUtils.htmlEncode(paragraph)).append("</p>");
		}
		for (String image : content.images) {
			imageUrls.add(image);
			html.append("<img src=\"").append(TextUtils.htmlEncode(image)).append("\" width=\"100%\"/>");
		}
		return html.append("</body></html>").toString();
	}
}
