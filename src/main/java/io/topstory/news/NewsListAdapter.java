/*
 * Backs a ListView with its own copy of a News list. setNewsList replaces the whole contents and
 * notifies observers so the list redraws. Each row is a plain one-line TextView.
 */
package io.topstory.news;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.topstory.news.data.News;

import java.util.ArrayList;
import java.util.List;

/**
 * The more news list: a row shows the title, read news in grey.
 */
public class NewsListAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * The adapter owns this list, and setNewsList copies into it, so later changes to the caller's
	 * list go unseen.
	 */
	private final List<News> newsList = new ArrayList<News>();

	public NewsListAdapter(Context context) {
		this.context = context;
	}

	public void setNewsList(List<News> list) {
		newsList.clear();
		newsList.addAll(list);
		notifyDataSetChanged();
	}

	public News getNews(int position) {
		return newsList.get(position);
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return getNews(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the news ids, so two entries for the same news share an id.
		return getNews(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only its text and colour are set again.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		News news = getNews(position);
		view.setText(news.getTitle());
		view.setTextColor(news.isRead() ? Color.GRAY : Color.BLACK);
		return view;
	}
}
