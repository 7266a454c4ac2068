/*
 * Shows one news item inside a FrameLayout: article HTML built from the News data or a plain URL
 * in an embedded web view, a loading and failed overlay, an optional related-news list, and an
 * inline video player. Callers set the news with setNews and the layout with setInMoreMode before
 * loadUrl or loadPage, because the load path reads news, newsType and inMoreMode. loadDetail tries
 * parsed content first, then a NewsDataManager request, then a direct URL load. Web container
 * results come back through onLoadResult and onPageLoaded. Video runs from setPageUrl through
 * playOrShowNetworkDialog to startVideo, and handler message 1 then refreshes progress every
 * second.
 */
package com.news.matrix.newsdetail.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.caribbean.util.DisplayManager;
import com.caribbean.util.Log;
import com.caribbean.util.ThreadUtil;
import com.caribbean.util.NetworkUtils;
import com.news.matrix.common.view.NewsWebView;
import com.news.matrix.common.view.WebViewCallback;
import com.news.matrix.common.view.WebViewListener;
import com.news.matrix.common.view.WebViewScrollListener;
import com.news.matrix.topic.NewsTopicActivity;

import io.topstory.news.AppEventNotifier;
import io.topstory.news.PageLifecycleListener;
import io.topstory.news.NewsListAdapter;
import io.topstory.news.analytics.Analytics;
import io.topstory.news.data.FeedType;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsCategory;
import io.topstory.news.data.NewsContent;
import io.topstory.news.data.NewsDataManager;
import io.topstory.news.data.NewsKind;
import io.topstory.news.debug.DebugLog;
import io.topstory.news.R;
import io.topstory.news.javascript.NewHomeJsApiHandler;
import io.topstory.news.theme.ThemeUtils;
import io.topstory.news.utils.MediaUtils;
import io.topstory.news.utils.NewsParser;
import io.topstory.news.utils.NewsUtils;
import io.topstory.news.dialog.NetworkErrorDialog;
import io.topstory.news.subscription.data.BaseSource;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class NewsDetailPageContentView extends FrameLayout
		implements View.OnClickListener, AdapterView.OnItemClickListener, PageLifecycleListener, Observer {

	/**
	 * Taken from news.getId() in setNews and -1 before that. It is passed to the detail request
	 * and to the related-news load.
	 */
	long newsId = -1;
	long sourceId = -1;
	/**
	 * The id given to setNews, or the news id when that argument is -1; it is forwarded to the web
	 * container.
	 */
	private long contentId = -1;

	int pageType;

	/**
	 * Replaced with a new list on each loadCachedNews call, even when parsing yields no HTML;
	 * NewsParser.buildHtml fills it.
	 */
	private ArrayList<String> imageUrls;

	/**
	 * Set only by a buffered startVideo; hasVideoSource reports whether it is non-empty.
	 */
	private String videoSourceUrl;
	private boolean useLocalCacheFlag;
	/**
	 * Once true, onPageLoaded skips its one-time work for the rest of this view's life.
	 */
	private boolean detailLoaded = false;
	BaseSource source;
	String loadedUrl;
	String videoUrl;
	/**
	 * True only while a NewsDataManager detail request is outstanding.
	 */
	boolean requestingDetail;
	int lastPosition = -1;

	/**
	 * Set by either load path; onPageLoaded does nothing until it is true.
	 */
	private boolean loading;
	/**
	 * True when parsed HTML was loaded and false for a direct URL load.
	 */
	boolean loadFromNetwork;

	/**
	 * 是否已经被销毁
	 */
	boolean destroyed;

	private boolean inMoreMode;

	News news;
	private int newsType;
	private NewsCategory newsCategory;
	/**
	 * The type given to loadPage. A positive value overrides the news category type in
	 * getContentType and is reused on reloads.
	 */
	private int forcedType;

	private NewsContent newsContent;
	private NewHomeJsApiHandler jsApiHandler;

	NewsDetailWebContainer webContainer;
	PageCallback pageCallback;
	PageListener pageListener;

	/**
	 * used when loading page
	 */
	NewsWebView webView;
	private ProgressBar progressBar;
	VideoView videoView;
	/**
	 * Toggled only by enterFullScreen and exitFullScreen; gesture-based seeking works only while
	 * it is true.
	 */
	private boolean fullScreen;
	private GestureDetector gestureDetector;

	ProgressBar videoLoadingBar;
	TextView playTimeView;
	TextView totalTimeView;
	ImageView playButton;
	SeekBar seekBar;
	View bottomLayout;
	ImageView coverImageView;
	private ImageView fullScreenButton;

	RelativeLayout videoViewLayout;

	private View loadingContainer;
	private TextView loadingText;
	private TextView loadFailedText;

	private View darkBackground;
	/**
	 * True from startVideo until a pause click or completion. Checked together with
	 * videoView.isPlaying() to decide whether a tap plays or pauses.
	 */
	boolean playing;
	int unusedCounter;

	private View emptyView;
	NewsDetailListView moreListView;

	/**
	 * Set by update() when the loading overlay is hidden. It makes isWaitingForLoad false, so the
	 * next load hides the overlay instead of showing it.
	 */
	private boolean needsReload;
	NetworkErrorDialog networkDialog;
	/**
	 * Set after a related item is opened; it blocks further item clicks until the window regains
	 * focus, which refreshes the list and clears it.
	 */
	private boolean needRefresh;

	/**
	 * Called without a null check after every full-screen toggle, so it must be set before the
	 * full-screen button is clicked.
	 */
	private OnClickListener fullScreenListener;

	public void setFullScreenListener(OnClickListener fullScreenListener) {
		this.fullScreenListener = fullScreenListener;
	}

	/**
	 * Video touches reach the gesture detector only in full screen; returning false otherwise
	 * leaves the video view's normal handling untouched.
	 */
	private OnTouchListener videoTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (fullScreen) {
				return gestureDetector.onTouchEvent(event);
			}
			return false;
		}
	};

	/**
	 * Retrying from the network dialog replays the stored videoUrl with buffering, so the Wi-Fi
	 * check runs again.
	 */
	private OnClickListener networkRetryListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			playOrShowNetworkDialog(videoUrl, true);
		}
	};

	/**
	 * In full screen every event also goes to the gesture detector, but its result is ignored so
	 * child views still receive the event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (fullScreen) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Turns horizontal drags near the bottom of the view into seeks of a tenth of the duration.
	 * Per-gesture state is cleared on down and on fling.
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		private boolean isSeek;
		private int videoTime;
		private boolean isProgressBar;

		@Override
		public boolean onDown(MotionEvent e) {
			isSeek = false;
			isProgressBar = false;
			videoTime = 0;
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			isSeek = false;
			isProgressBar = false;
			videoTime = 0;
			return false;
		}

		private int orientation;

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			// 1 when the finger has moved left of its start and -1 when it moved right. A leftward
			// drag therefore seeks forward.
			orientation = (e1.getX() > e2.getX() ? 1 : -1);

			// 靠近边沿不处理
			if (Math.abs(e1.getX()) < 40 || Math.abs(e2.getX()) < 40 || Math.abs(e1.getX() - e2.getX()) < 35) {
				// Reached when either x is within 40 px of the left edge or the horizontal travel
				// is under 35 px; the next branch drops gestures starting in the top 40 px.
				isSeek = false;
				isProgressBar = false;
				videoTime = 0;
				return false;
			} else if (e1.getY() < 40) {
				isSeek = false;
				isProgressBar = false;
				videoTime = 0;
				return false;
			} else if (e1.getY() > NewsDetailPageContentView.this.getHeight() - 80) {
				// Only gestures starting within 80 px of the view's bottom count as seek bar
				// drags. e1 is fixed for the gesture, so every onScroll of that drag takes the
				// same branch.
				isProgressBar = true;
				isSeek = true;
			}
			// Other drags are consumed but do nothing.
			if (!isProgressBar) {
				videoTime = 0;
				return true;
			}
			isSeek = true;
			if (bottomLayout.getVisibility() == View.GONE) {
				bottomLayout.setVisibility(VISIBLE);
			}
			// While paused the drag is consumed and the controls are shown, but no seek happens.
			if (!videoView.isPlaying() && !playing) {
				return true;
			} else {
				// onScroll fires repeatedly during a drag, and each call moves another 10%.
				// Example: duration 200000 ms gives size 20000, so a leftward drag at 50000 seeks
				// to 70000.
				int size = (int) (0.1 * videoView.getDuration());
				int currentPosition = videoView.getCurrentPosition();
				videoTime = currentPosition + size * orientation;
				videoView.seekTo(videoTime);
			}
			return true;
		}
	};

	/**
	 * Message 1 is a self-rescheduling once-a-second tick. It keeps polling while position is
	 * still 0, and it formats position 125000 as "02:05" with minutes uncapped.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 显示播放进度
			int position = videoView.getCurrentPosition();
			if (position <= 0) {
				handler.sendEmptyMessageDelayed(1, 1000);
				return;
			}
			// While the user holds the seek bar, the thumb is not moved under their finger.
			if (!seeking) {
				seekBar.setProgress(position);
			}
			// Below API 16 the loading bar is hidden here once the playback position is positive.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				if (videoLoadingBar.getVisibility() == View.VISIBLE) {
					videoLoadingBar.setVisibility(View.GONE);
				}
			}
			playTimeView.setText(String.format(Locale.US, "%02d:%02d", position / 60000, position / 1000 % 60));
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	};

	/**
	 * True between the start and end of a user's seek bar touch.
	 */
	boolean seeking;

	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			seeking = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Pending ticks are removed before one is sent again, so only one tick chain keeps
			// rescheduling itself.
			seeking = false;
			handler.removeMessages(1);
			videoView.seekTo(seekBar.getProgress());
			handler.sendEmptyMessage(1);
		}
	};

	/**
	 * Returns true for every key event and every URL override request; page start, finish and
	 * error callbacks do nothing.
	 */
	private WebViewCallback webViewClientListener = new WebViewCallback() {
		@Override
		public boolean handleKeyEvent(View view, KeyEvent event) {
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}
	};

	/**
	 * Forwards progress and title to this view's handlers; file chooser requests are ignored.
	 */
	private WebViewListener webChromeListener = new WebViewListener() {

		@Override
		public void onReceiveValue(ValueCallback<Uri> uploadMsg) {

		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			NewsDetailPageContentView.this.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title, Bitmap favicon) {
			NewsDetailPageContentView.this.onPageTitleReceived(view, title, favicon);
		}
	};

	/**
	 * The web container reports -1 for a failed load and 1 for success; onLoadResult maps these to
	 * the failed view or the related list.
	 */
	private PageLoadCallback pageLoadCallback = new PageLoadCallback() {
		@Override
		public void onPageLoadResult(int result) {
			NewsDetailPageContentView.this.onLoadResult(result);
		}
	};

	private WebViewScrollListener webViewScrollListener = new WebViewScrollListener() {
		@Override
		public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {

		}
	};

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * Does not clear playing; callers that want a later tap to restart playback clear it
	 * themselves.
	 */
	final void pauseVideo() {
		videoView.pause();
		videoLoadingBar.setVisibility(View.GONE);
		playButton.setImageResource(R.drawable.ic_play);
	}

	public void showCoverImage() {
		coverImageView.setVisibility(VISIBLE);
		pauseVideo();
	}

	/**
	 * Stores the URL for later play clicks and retries. For video news it shows the player on a
	 * later UI pass and starts buffered playback, so news must already be set.
	 */
	public void setPageUrl(String url) {
		videoUrl = url;
		if (news.isVideo() || news.hasVideo()) {
			post(new Runnable() {
				@Override
				public void run() {
					videoViewLayout.setVisibility(View.VISIBLE);
				}
			});
			playOrShowNetworkDialog(url, true);
		}
	}

	/**
	 * Plays only on Wi-Fi. On any other connection, or none, a new dialog is created whose retry
	 * comes back here.
	 */
	private void playOrShowNetworkDialog(String url, boolean needsBuffer) {
		if (NetworkUtils.isWifiConnected(getContext())) {
			videoLoadingBar.setVisibility(View.VISIBLE);
			playButton.setImageResource(R.drawable.ic_pause);
			startVideo(url, needsBuffer);
		} else {
			networkDialog = new NetworkErrorDialog(getContext());
			networkDialog.setRetryListener(networkRetryListener);
			networkDialog.show();
		}
	}

	public ArrayList<String> getImageUrls() {
		return imageUrls;
	}

	public NewsDetailPageContentView(Context context) {
		this(context, null);
	}

	public NewsDetailPageContentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends here, so the views exist before any setter runs.
	 */
	public NewsDetailPageContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * The gesture detector is built before anything else because dispatchTouchEvent feeds it every
	 * event in full screen. The layout must be inflated before any findViewById, and theming runs
	 * last since it needs progressBar, loadingText and darkBackground.
	 */
	private void initViews() {
		lastPosition = -1;
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		inflate(getContext(), R.layout.news_detail_page_content, this);

		initVideoViews();

		progressBar = findViewById(R.id.progress_bar);
		progressBar.setMax(100);

		darkBackground = findViewById(R.id.dark_background);

		emptyView = findViewById(R.id.empty_view);
		loadingContainer = emptyView.findViewById(R.id.loading_container);
		loadingText = emptyView.findViewById(R.id.loading_text);
		loadFailedText = emptyView.findViewById(R.id.load_failed);
		emptyView.setOnClickListener(this);

		webContainer = new NewsDetailWebContainer(getContext(), pageLoadCallback);
		webView = webContainer.getWebView();
		webView.setWebViewCallback(webViewClientListener);
		webView.setWebViewListener(webChromeListener);

		moreListView = findViewById(R.id.more_list);
		moreListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		moreListView.setOnItemClickListener(this);
		moreListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		applyThemeResources();
	}

	/**
	 * The player layout starts hidden; setPageUrl shows it only for video news.
	 */
	private void initVideoViews() {
		videoViewLayout = findViewById(R.id.news_detail_video_view_layout);
		videoView = findViewById(R.id.news_detail_video_view);
		playTimeView = findViewById(R.id.play_time);
		videoLoadingBar = findViewById(R.id.loading_bar);
		coverImageView = findViewById(R.id.news_detail_image_view);
		totalTimeView = findViewById(R.id.total_time);
		playButton = findViewById(R.id.play_btn);
		seekBar = findViewById(R.id.seekbar);
		bottomLayout = findViewById(R.id.bottom_layout);
		fullScreenButton = findViewById(R.id.full_screen_btn);
		playButton.setOnClickListener(this);
		fullScreenButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(seekListener);
		videoView.setOnTouchListener(videoTouchListener);
		coverImageView.setOnClickListener(this);
		videoViewLayout.setVisibility(GONE);

	}

	private void applyThemeResources() {
		progressBar.setProgressDrawable(ThemeUtils.getDrawable(getContext(),
				R.drawable.progress_drawable));
		loadingText.setTextColor(
				ThemeUtils.getColor(getContext(), R.color.loading_circle_text_color));
		loadFailedText.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.no_network), null, null);
		loadFailedText.setTextColor(
				ThemeUtils.getColor(getContext(), R.color.loading_circle_text_color));
		// Outside night mode the dark background keeps its layout colour.
		if (ThemeUtils.isNightMode()) {
			darkBackground.setBackgroundColor(
					getResources().getColor(R.color.news_common_background_color2_night));
		}
	}

	public void setWebViewHandler(Handler webViewHandler) {
		webView.setHandler(webViewHandler);
	}

	public void setJsApiHandler(NewHomeJsApiHandler jsApiHandler) {
		this.jsApiHandler = jsApiHandler;
	}

	/**
	 * The view and the web view are coloured together so no edge of a different colour shows while
	 * loading.
	 */
	public void setContentBackgroundColor(int color) {
		setBackgroundColor(color);
		webView.setBackgroundColor(color);
	}

	/**
	 * A non-forced load, so the overlay depends only on isWaitingForLoad.
	 */
	public void loadUrl(String url, int type) {
		loadPage(url, false, type);
	}

	/**
	 * The JS interface is registered before loading so the page can call it. loadedUrl and
	 * forcedType are stored first because loadDetail and later reloads read them. The overlay
	 * shows when forced or in more mode before any reload notice.
	 */
	public void loadPage(String url, boolean forced, int type) {

		DebugLog.timeEnd("finish trigger load page");
		DebugLog.timeStart("start load page");
		if (jsApiHandler != null) {
			webView.addJavascriptInterface(jsApiHandler, jsApiHandler.getInterfaceName());
		}

		loadedUrl = url;
		forcedType = type;
		loadDetail(url);

		if (forced || isWaitingForLoad()) {
			showLoadingView();
		} else {
			hideLoading();
			loadFailedText.setVisibility(GONE);
		}
	}

	public void setSource(BaseSource source) {
		this.source = source;
		webContainer.setSource(source);
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public void setUseLocalCache(boolean useLocalCache) {
		this.useLocalCacheFlag = useLocalCache;
		webContainer.setUseLocalCache(useLocalCache);
	}

	/**
	 * Non-news URLs or unsupported kinds load directly. Otherwise cached content is tried first;
	 * if it gives no HTML and the view is alive, the detail is requested and a result with no news
	 * or no HTML falls back to the URL. If the view is already destroyed and the cache is empty,
	 * nothing is loaded.
	 */
	private void loadDetail(String url) {
		if (!isNewsLoadable()) {
			// Url page
			loadWebPage(url);
		} else {
			if (!loadCachedNews(news) && !destroyed) {
				requestingDetail = true;
				DebugLog.timeMark();
				NewsDataManager.getInstance().loadNewsDetail(newsId, sourceId, getContentType(), source, false,
						pageType, new NewsDetailListener() {

					@Override
					public void onLoaded(int status, News news, NewsContent newsContent) {
						requestingDetail = false;
						if (destroyed) {
							return;
						}
						if (news == null || !loadCachedNews(news)) {
							loadWebPage(url);
						}
					}
				});
			}
		}
	}

	/**
	 * A positive forcedType wins, for example 5 gives 5. Otherwise it is the news category's type,
	 * for example 0 with category type 3 gives 3. Missing news or category gives FeedType.INVALID.
	 */
	public int getContentType() {
		int contentType;
		if (forcedType > 0) {
			contentType = forcedType;
		} else if (news == null) {
			contentType = FeedType.INVALID.getValue();
		} else {
			NewsCategory category = news.getCategory();
			contentType = category == null ? FeedType.INVALID.getValue() : category.type;
		}
		return contentType;
	}

	/**
	 * Needs news, one of four kinds and a news-style loadedUrl; loadPage sets loadedUrl before
	 * this is checked.
	 */
	private boolean isNewsLoadable() {
		return news != null
				&& (newsType == NewsKind.NORMAL.getValue() || newsType == NewsKind.BIG.getValue()
						|| newsType == NewsKind.FUNNY.getValue() || newsType == NewsKind.VIDEO.getValue())
				&& isValidUrl();
	}

	/**
	 * The newsContent field changes only when HTML was built. The load is posted through
	 * ThreadUtil with a null base URL, and true only means the load was queued.
	 */
	private boolean loadCachedNews(News news) {
		NewsContent newsContent = NewsParser.parseContent(news);
		imageUrls = new ArrayList<String>();
		String content = NewsParser.buildHtml(getContext(), newsContent, imageUrls);
		if (!TextUtils.isEmpty(content)) {
			this.newsContent = newsContent;
			loading = true;
			loadFromNetwork = true;
			ThreadUtil.post(new Runnable() {
				@Override
				public void run() {
					webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
				}
			});
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The URL load is posted through ThreadUtil like the HTML path; loadFromNetwork is cleared to
	 * mark this path.
	 */
	private void loadWebPage(final String url) {
		loading = true;
		loadFromNetwork = false;
		ThreadUtil.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});
	}

	/**
	 * True only for a news URL whose current web view page carries the image-viewer query marker.
	 */
	public boolean isShowingImageViewer() {
		return isValidUrl() && isImageViewerUrl();
	}

	public boolean hasVideoSource() {
		return !TextUtils.isEmpty(videoSourceUrl);
	}

	/**
	 * news must be non-null. this.newsId always comes from news.getId(); the newsId argument only
	 * feeds contentId.
	 */
	public void setNews(News news, long newsId, long sourceId) {
		this.news = news;
		this.newsType = news.getType();
		this.newsCategory = news.getCategory();
		this.webContainer.setCategory(newsCategory);
		this.webContainer.setNews(this.news);
		this.newsId = news.getId();
		contentId = newsId == -1 ? this.newsId : newsId;
		this.webContainer.setContentId(contentId);
		this.sourceId = sourceId;
	}

	/**
	 * In more mode for non-video news the web container becomes the list header and the list stays
	 * visible. Otherwise the container is added directly and the list is hidden, with video news
	 * getting a dark backdrop. The progress bar is raised last so it stays on top.
	 */
	public void setInMoreMode(boolean inMoreMode) {
		this.inMoreMode = inMoreMode;
		// change to list view mode
		if (this.inMoreMode && !NewsUtils.isVideoType(newsType)) {
			moreListView.addHeader(webContainer);
			if (ThemeUtils.isNightMode()) {
				darkBackground.setVisibility(View.VISIBLE);
			}
		} else {
			addView(webContainer);
			webContainer.setupStandalone();
			if (NewsUtils.isVideoType(newsType)) {
				webContainer.setupVideoMode();
				darkBackground.setBackgroundColor(
						getResources().getColor(R.color.news_common_background_color3_night));
				darkBackground.setVisibility(View.VISIBLE);
				darkBackground.bringToFront();
			}
			progressBar.bringToFront();
			moreListView.setVisibility(GONE);
		}
		moreListView.setNewsAdapter(new NewsListAdapter(getContext()));
		NewsUtils.adjustListPadding(moreListView, 0, DisplayManager.isLandscape(getContext()));
	}

	public boolean isValidUrl() {
		return NewsUtils.isNewsUrl(loadedUrl);
	}

	/**
	 * destroyed is set first so an in-flight detail callback returns early. After the page is
	 * blanked the web view is detached and destroyed, so it must not be used afterwards.
	 */
	public void destroy() {
		destroyed = true;
		if (networkDialog != null) {
			networkDialog.cancel();
			networkDialog = null;
		}
		setWebViewHandler(null);
		webView.loadUrl("about:blank");
		// Remove this webview from parent
		if (webView != null) {
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				Log.d("NewsDetailPageContentView", "remove webview from parent");
				parent.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
	}

	private boolean isImageViewerUrl() {
		if (webView != null) {
			String url = webView.getUrl();
			if (!TextUtils.isEmpty(url) && url.contains("m=viewImg")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Titles matter only for non-news URLs, where they start the progress bar and are reported to
	 * pageCallback.
	 */
	private void onPageTitleReceived(WebView view, String title, Bitmap favicon) {
		if (!isValidUrl()) {
			progressBar.setVisibility(View.VISIBLE);
			if (pageCallback != null) {
				pageCallback.onPageStarted(title);
			}
		}
	}

	/**
	 * Only non-news URLs drive the bar, and reaching 100 hides it.
	 */
	private void onProgressChanged(WebView view, int newProgress) {
		if (!isValidUrl()) {
			progressBar.setProgress(newProgress);
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Results other than -1 and 1 only affect the progress bar.
	 */
	private void onLoadResult(int result) {
		if (!isValidUrl()) {
			progressBar.setVisibility(View.GONE);
		}
		if (result == -1) {
			showLoadFailedView();
		} else if (result == 1) {
			showMoreList();
		}
	}

	/**
	 * The list stays hidden once the failed message is showing.
	 */
	private void showMoreList() {
		if (loadFailedText.getVisibility() != VISIBLE) {
			moreListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs its steps once, and only after a load started for a news URL. It hides the overlay,
	 * lets the container finish, loads related news, watches scrolling and shows the bottom
	 * banner.
	 */
	public void onPageLoaded() {
		if (loading && isValidUrl() && !detailLoaded) {
			hideLoading();
			detailLoaded = true;
			webContainer.onPageLoaded();
			loadRelatedNews();

			webView.setScrollListener(webViewScrollListener);

			NewsDetailBottomBanner bottomBanner = findViewById(R.id.bottom_banner);
			bottomBanner.show();
		}
	}

	/**
	 * The dark background is hidden with the overlay.
	 */
	final void hideLoading() {
		darkBackground.setVisibility(View.GONE);
		loadingContainer.setVisibility(View.GONE);
	}

	/**
	 * The empty view is not clickable while loading, so a tap cannot start a second load.
	 */
	private void showLoadingView() {
		Log.d("NewsDetailPageContentView", "showLoadingView");
		loadingContainer.setVisibility(View.VISIBLE);
		loadFailedText.setVisibility(View.GONE);
		emptyView.setClickable(false);
	}

	/**
	 * Acts only while the empty view is visible. Making it clickable lets a tap reload through
	 * onClick.
	 */
	private void showLoadFailedView() {
		if (emptyView.getVisibility() == VISIBLE) {
			Log.d("NewsDetailPageContentView", "showLoadFailedView");
			moreListView.setVisibility(GONE);
			loadingContainer.setVisibility(GONE);
			loadFailedText.setVisibility(View.VISIBLE);
			emptyView.setClickable(true);
		}
	}

	private void loadRelatedNews() {
		if (isRelatedEnabled()) {
			webContainer.loadRelatedNews(newsId);
		}
	}

	/**
	 * True in more mode until update() flags a reload.
	 */
	private boolean isWaitingForLoad() {
		return inMoreMode && !needsReload;
	}

	/**
	 * Related news needs more mode, a kind that is neither video nor FUNNY, and a network
	 * connection.
	 */
	private boolean isRelatedEnabled() {
		return inMoreMode && !NewsUtils.isVideoType(newsType) && newsType != NewsKind.FUNNY.getValue()
				&& NetworkUtils.isNetworkAvailable(getContext());
	}

	/**
	 * Each regained focus clears needRefresh, and it refreshes the list only if an item was opened
	 * meanwhile.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		NewsListAdapter adapter = moreListView.getNewsAdapter();
		if (hasWindowFocus && adapter != null && needRefresh) {
			adapter.notifyDataSetChanged();
		}
		if (hasWindowFocus) {
			needRefresh = false;
		}
	}

	/**
	 * The index is shifted past header views; with one header, a click at 3 opens adapter item 2.
	 * Clicks are ignored until focus returns after the last open.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
		if (!needRefresh) {
			index -= moreListView.getHeaderViewsCount();
			NewsListAdapter adapter = moreListView.getNewsAdapter();
			if (adapter != null && index < adapter.getCount() && index >= 0) {
				News news = adapter.getNews(index);
				if (news != null) {
					needRefresh = true;

					// Set read flag
					news.setRead(true);
					if (news.isTopic()) {
						Intent intent = new Intent(getContext(), NewsTopicActivity.class);
						intent.putExtra("news", news);
						getContext().startActivity(intent);
						Analytics.logTopicEvent("enter");
					} else {
						NewsUtils.openNews(getContext(), news, FeedType.LOAD_MORE.getValue());
					}
					Analytics.logDetailClick("morenews");
				}
			}
		}
	}

	public void setPageCallback(PageCallback callback) {
		this.pageCallback = callback;
	}

	@Override
	public void onPageEvent() {
		webContainer.onPageEvent();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.play_btn) {
			// 直接点击播放

			if (!videoView.isPlaying() && !playing) {
				playButton.setImageResource(R.drawable.ic_pause);
				playOrShowNetworkDialog(videoUrl, false);
			} else {
				// 再次点击停止视频
				playing = false;
				pauseVideo();
			}
		} else if (R.id.full_screen_btn == v.getId()) {
			// The tag holds the state before toggling, so the listener sees true when leaving full
			// screen.
			v.setTag(fullScreen);
			if (!fullScreen) {
				enterFullScreen();
			} else {
				exitFullScreen();
			}
			fullScreenListener.onClick(v);
		} else if (R.id.news_detail_image_view == v.getId()) {
			// A cover tap shows the controls, with hideControlsRunnable passed along to hide them
			// again.
			MediaUtils.showControls(getContext(), bottomLayout, handler, hideControlsRunnable);
		}
		// Checked separately from the id chain, so a tap on the failed view reloads the stored URL
		// and type.
		if (v == emptyView) {
			loadUrl(loadedUrl, forcedType);
		}
	}

	/**
	 * One params object is shared by all three views. The cast requires an Activity context.
	 */
	private void enterFullScreen() {

		RelativeLayout.LayoutParams noMarginLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		noMarginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		noMarginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		noMarginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		noMarginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		videoViewLayout.setLayoutParams(noMarginLayoutParams);
		videoView.setLayoutParams(noMarginLayoutParams);
		coverImageView.setLayoutParams(noMarginLayoutParams);

		fullScreenButton.setImageResource(R.drawable.ic_play_in_page);
		((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		fullScreen = true;
	}

	/**
	 * The video view first gets the shared params and then its own vertically centred ones of the
	 * same height.
	 */
	public void exitFullScreen() {
		int height = getResources().getDimensionPixelSize(R.dimen.news_video_height);

		RelativeLayout.LayoutParams noMarginLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);

		noMarginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		videoViewLayout.setLayoutParams(noMarginLayoutParams);
		videoView.setLayoutParams(noMarginLayoutParams);
		coverImageView.setLayoutParams(noMarginLayoutParams);

		RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		videoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		videoView.setLayoutParams(videoLayoutParams);

		fullScreenButton.setImageResource(R.drawable.ic_fullscreen);
		((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		fullScreen = false;
	}

	/**
	 * Without buffering the current source just resumes. With buffering a new URI is set and
	 * started, which needs newsContent to be non-null.
	 */
	final void startVideo(String url, boolean needsBuffer) {

		// playing is set before starting so a tap during buffering pauses instead of restarting.
		playing = true;

		if (!needsBuffer) {
			videoView.start();
		} else {
			videoSourceUrl = MediaUtils.getVideoUrl(newsContent.getVideoSource(), url);

			videoView.setVideoURI(Uri.parse(videoSourceUrl));
			videoView.start();

			// Listeners are attached after start. On prepare they set the total time and seek
			// range and start the progress tick.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer player) {
					int duration = player.getDuration();

					totalTimeView.setText(
							String.format(Locale.US, "%02d:%02d", duration / 60000, duration / 1000 % 60));

					videoLoadingBar.setVisibility(View.GONE);

					playButton.setImageResource(R.drawable.ic_pause);

					seekBar.setMax(duration);

					handler.sendEmptyMessage(1);

				}
			});

			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					playing = false;
					pauseVideo();
					seekBar.setProgress(0);
				}
			});

			// Returning true marks the error handled, so the completion listener is not called for
			// it.
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
					videoLoadingBar.setVisibility(View.GONE);
					return true;
				}
			});
		}

	}

	public NewsContent getNewsContent() {
		return newsContent;
	}

	/**
	 * The view observes app events only while attached to a window.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		AppEventNotifier.getInstance().addObserver(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AppEventNotifier.getInstance().deleteObserver(this);
	}

	/**
	 * Any AppEventNotifier notice reloads the stored URL. If the overlay was hidden, needsReload
	 * keeps it hidden. Below KitKat the web view is taken off its parent first and a relayout
	 * follows 100 ms later, while the web view is redrawn after 100 ms on every version.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof AppEventNotifier) {
			if (loadingContainer.getVisibility() != VISIBLE) {
				needsReload = true;
			}
			boolean fixWearableDisplayIssue = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
			if (fixWearableDisplayIssue && webView.getParent() != null) {
				ViewGroup parent = (ViewGroup) webView.getParent();
				parent.removeView(webView);
			}
			loadUrl(loadedUrl, forcedType);

			postDelayed(new Runnable() {
				@Override
				public void run() {
					webView.invalidate();
				}
			}, 100);

			if (fixWearableDisplayIssue) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						requestLayout();
					}
				}, 100);
			}
		}
	}

	/**
	 * Hides the video controls; handed to MediaUtils.showControls.
	 */
	Runnable hideControlsRunnable = new Runnable() {
		@Override
		public void run() {
			bottomLayout.setVisibility(View.GONE);
		}

	};

	/**
	 * Builds an email send intent: the address goes into EXTRA_EMAIL, replyToContent into
	 * EXTRA_CC, and the MIME type narrows the chooser to mail apps.
	 */
	final Intent createShareIntent(Context context, String address, String subject, String content,
			String replyToContent) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		shareIntent.putExtra(Intent.EXTRA_TEXT, content);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_CC, new String[] { replyToContent });
		shareIntent.setType("message/rfc822");
		return shareIntent;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The list padding is recomputed for the new orientation, keeping the first visible
		// position.
		NewsUtils.adjustListPadding(moreListView, moreListView.getFirstVisiblePosition(),
				newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		// The web container must already have a parent here, which setInMoreMode provides.
		webContainer.getParent().requestLayout();
	}

	public BaseSource getSource() {
		return source;
	}

	public int getPageType() {
		return pageType;
	}
}
