package io.topstory.news.res;

import io.topstory.news.R;

/**
 * The resource ids that the news detail page reads.
 */
public final class ResourceHolder {

	public static final class layout {
		public static final int news_detail_page_content = R.layout.news_detail_page_content;
	}

	public static final class id {
		public static final int progress_bar = R.id.progress_bar;
		public static final int dark_background = R.id.dark_background;
		public static final int empty_view = R.id.empty_view;
		public static final int loading_container = R.id.loading_container;
		public static final int loading_text = R.id.loading_text;
		public static final int load_failed = R.id.load_failed;
		public static final int more_list = R.id.more_list;
		public static final int news_detail_video_view_layout = R.id.news_detail_video_view_layout;
		public static final int news_detail_video_view = R.id.news_detail_video_view;
		public static final int play_time = R.id.play_time;
		public static final int loading_bar = R.id.loading_bar;
		public static final int news_detail_image_view = R.id.news_detail_image_view;
		public static final int total_time = R.id.total_time;
		public static final int play_btn = R.id.play_btn;
		public static final int seekbar = R.id.seekbar;
		public static final int bottom_layout = R.id.bottom_layout;
		public static final int full_screen_btn = R.id.full_screen_btn;
		public static final int bottom_banner = R.id.bottom_banner;
	}

	public static final class drawable {
		public static final int ic_play = R.drawable.ic_play;
		public static final int ic_pause = R.drawable.ic_pause;
		public static final int ic_play_in_page = R.drawable.ic_play_in_page;
		public static final int ic_fullscreen = R.drawable.ic_fullscreen;
		public static final int no_network = R.drawable.no_network;
		public static final int progress_drawable = R.drawable.progress_drawable;
	}

	public static final class color {
		public static final int loading_circle_text_color = R.color.loading_circle_text_color;
		public static final int news_common_background_color2_night = R.color.news_common_background_color2_night;
		public static final int news_common_background_color3_night = R.color.news_common_background_color3_night;
	}

	public static final class dimen {
		public static final int news_video_height = R.dimen.news_video_height;
	}
}
