/*
 * A TextView built from layout attributes; show() only makes it visible, and nothing here hides it
 * again.
 */
package com.news.matrix.newsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NewsDetailBottomBanner extends TextView {

	public NewsDetailBottomBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show() {
		setVisibility(VISIBLE);
	}
}
