/*
 * Receives a detail answer on the main thread: the status, the news and the parsed content.
 */
package com.news.matrix.newsdetail.view;

import io.topstory.news.data.News;
import io.topstory.news.data.NewsContent;

public interface NewsDetailListener {

	void onLoaded(int status, News news, NewsContent newsContent);
}
