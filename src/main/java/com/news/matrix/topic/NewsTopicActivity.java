package com.news.matrix.topic;

import com.news.matrix.newsdetail.NewsDetailActivity;

/**
 * Shows the topic of the extra "news" the way a news item is shown.
 */
public class NewsTopicActivity extends NewsDetailActivity {
}
