/*
 * Drives the news detail screen under Robolectric against the test server that NewsDetailStart
 * starts. It checks what the page shows and loads in its web view, list, video player and dialogs.
 * setUp starts the server and turns Wi-Fi on before every test. The tests advance the main looper
 * by hand, so answers posted with ThreadUtil.post arrive only when a test idles it or waits with
 * idleUntil.
 */
package com.news.matrix.newsdetail.view;

import static com.news.matrix.newsdetail.view.NewsDetailStart.feedItem;
import static com.news.matrix.newsdetail.view.NewsDetailStart.finishPage;
import static com.news.matrix.newsdetail.view.NewsDetailStart.idleUntil;
import static com.news.matrix.newsdetail.view.NewsDetailStart.open;
import static com.news.matrix.newsdetail.view.NewsDetailStart.page;
import static com.news.matrix.newsdetail.view.NewsDetailStart.setWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.news.matrix.newsdetail.NewsDetailActivity;
import com.news.matrix.topic.NewsTopicActivity;

import io.topstory.news.data.FeedType;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsDataManager;
import io.topstory.news.R;
import io.topstory.news.theme.ThemeUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailPageTest {

	@Before
	public void setUp() throws Exception {
		NewsDetailStart.startServer();
		setWifi(true);
	}

	/**
	 * News 4 at the URL, holding its content when text is given.
	 */
	private static News news(String url, String text) throws Exception {
		// Apart from url, the JSON holds only the required keys, so topic and has_video are false;
		// content is added only when text is non-null.
		JSONObject json = new JSONObject("{id: 4, type: 0, title: Held, category: 2}").put("url", url);
		return new News(text == null ? json : json.put("content", new JSONObject().put("text", text)));
	}

	/**
	 * A page that no window holds.
	 */
	private static NewsDetailPageContentView detachedPage(Activity activity, News news) {
		// The page is built from the activity but never passed to setContentView, so no window
		// holds it.
		NewsDetailPageContentView page = new NewsDetailPageContentView(activity);
		page.setNews(news, -1, -1);
		page.setInMoreMode(true);
		page.loadUrl(news.getUrl(), -1);
		return page;
	}

	private static boolean visible(View page, int id) {
		return page.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void idle(int seconds) {
		// Runs main-looper tasks that fall due within the given seconds; idle(0) runs only those
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void opensNewsFetchedFromServer() throws Exception {
		NewsDetailPageContentView page = page(open(feedItem(1)));
		// The loading view is expected to show until finishPage lets the page finish, and to be
		// hidden after.
		assertTrue(visible(page, R.id.loading_container));
		String html = finishPage(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<h1>City opens a new library by the river</h1><p>The library opened"));
		assertEquals(Arrays.asList("https://images.example.org/library-front.jpg",
				"https://images.example.org/library-hall.jpg"), page.getImageUrls());
		assertTrue(html.contains("<img src=\"https://images.example.org/library-hall.jpg\""));
		assertFalse(visible(page, R.id.loading_container));
	}

	@Test
	public void opensHeldContentWithoutServerAndOtherUrlsAsPlainPages() throws Exception {
		// With news.server moved, the held news's URL counts as a news URL, so the held text is
		// rendered as HTML and no URL is loaded.
		System.setProperty("news.server", "http://localhost:1");
		ShadowWebView web = shadowOf(page(open(news("http://localhost:1/news/4", "Held text"))).webView);
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<p>Held text</p>"));
		assertNull(web.getLastLoadedUrl());

		// A URL outside the news server is expected to load as a plain page, even though the news
		// holds text.
		NewsDetailPageContentView page = page(open(news("https://example.org/page", "Held text")));
		web = shadowOf(page.webView);
		assertEquals("https://example.org/page", web.getLastLoadedUrl());
		// The title event is expected to reach the activity title, and progress 100 to hide the
		// progress bar.
		web.getWebChromeClient().onReceivedTitle(page.webView, "Example page");
		assertEquals("Example page", ((Activity) page.getContext()).getTitle());
		assertTrue(visible(page, R.id.progress_bar));
		web.getWebChromeClient().onProgressChanged(page.webView, 100);
		assertFalse(visible(page, R.id.progress_bar));
	}

	@Test
	public void failedDetailFallsBackToUrlAndFailedLoadRetriesOnTap() throws Exception {
		System.setProperty("news.server", "http://localhost:1");
		String url = "http://localhost:1/news/4";
		// The news has no held content and no server answers, so the page is expected to fall back
		// to loading the URL itself once the failed answer comes back.
		NewsDetailPageContentView page = page(open(news(url, null)));
		final ShadowWebView web = shadowOf(page.webView);
		idleUntil(() -> web.getLastLoadedUrl() != null);
		assertEquals(url, web.getLastLoadedUrl());
		// A load error is expected to show the failure view and hide the list; tapping the empty
		// view then starts a new detail request.
		web.getWebViewClient().onReceivedError(page.webView, -2, "unreachable", url);
		assertTrue(visible(page, R.id.load_failed));
		assertFalse(visible(page, R.id.more_list));
		page.findViewById(R.id.empty_view).performClick();
		assertFalse(visible(page, R.id.load_failed));
		assertTrue(visible(page, R.id.loading_container));
		assertTrue(page.requestingDetail);
	}

	@Test
	public void relatedNewsFillTheListOnceThePageHasLoaded() throws Exception {
		final NewsDetailPageContentView page = page(open(feedItem(4)));
		// The banner is expected to stay hidden until related news are listed.
		assertFalse(visible(page, R.id.bottom_banner));
		finishPage(page);
		idleUntil(() -> page.moreListView.getNewsAdapter().getCount() > 0);
		assertEquals(1, page.moreListView.getNewsAdapter().getCount());
		assertEquals("Marathon closes roads on Sunday", page.moreListView.getNewsAdapter().getNews(0).getTitle());
		assertTrue(visible(page, R.id.more_list));
		assertTrue(visible(page, R.id.bottom_banner));
	}

	@Test
	public void noRelatedNewsForVideoOrOffline() throws Exception {
		NewsDetailPageContentView video = page(open(feedItem(2)));
		finishPage(video);
		// With no active network, NetworkUtils reports no network, so the second page is expected
		// to skip its related request.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		NewsDetailPageContentView offline = page(open(news(NewsDataManager.getServerUrl() + "/news/4", "Text")));
		finishPage(offline);
		// The sleep gives any background request time to answer, and idle(0) then delivers what
		// was posted, so an empty adapter means no request filled it.
		Thread.sleep(300);
		idle(0);
		assertEquals(0, video.moreListView.getNewsAdapter().getCount());
		assertEquals(0, offline.moreListView.getNewsAdapter().getCount());
	}

	@Test
	public void openingRelatedNewsMarksItReadAndOpensItOnce() throws Exception {
		ActivityController<NewsDetailActivity> controller = open(feedItem(1));
		final NewsDetailPageContentView page = page(controller);
		finishPage(page);
		idleUntil(() -> page.moreListView.getNewsAdapter().getCount() == 2);
		final AtomicBoolean redrawn = new AtomicBoolean();
		page.moreListView.getNewsAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redrawn.set(true);
			}
		});
		// Position 0 is the page itself, the list's header.
		page.moreListView.performItemClick(null, 1, 0);
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, ((News) intent.getSerializableExtra("news")).getId());
		// Opening item 1 is expected to mark it read and to start the detail activity for news 2.
		assertTrue(page.moreListView.getNewsAdapter().getNews(0).isRead());
		// A second tap before the window regains focus is expected to open nothing.
		page.moreListView.performItemClick(null, 2, 0);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());

		// Regaining focus is expected to redraw the list, seen as a data-set change, after which
		// the next tap opens the topic activity.
		controller.get().getWindow().getDecorView().dispatchWindowFocusChanged(true);
		assertTrue(redrawn.get());
		page.moreListView.performItemClick(null, 2, 0);
		intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(NewsTopicActivity.class.getName(), intent.getComponent().getClassName());
		String logs = ShadowLog.getLogsForTag("Analytics").toString();
		assertTrue(logs.contains("topic: enter") && logs.contains("detail click: morenews"));
	}

	@Test
	public void videoPlaysOnWifi() throws Exception {
		NewsDetailPageContentView page = page(open(feedItem(2)));
		finishPage(page);
		assertEquals(View.VISIBLE, page.videoViewLayout.getVisibility());
		ShadowVideoView video = shadowOf(page.videoView);
		assertEquals("https://media.example.org/harbour-festival.mp4", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// Overriding only getDuration gives the prepared callback 125000 ms (2 min 5 s), so the
		// total reads 02:05 and the seek bar max is 125000.
		video.getOnPreparedListener().onPrepared(new MediaPlayer() {
			@Override
			public int getDuration() {
				return 125000;
			}
		});
		assertEquals("02:05", page.totalTimeView.getText().toString());
		assertEquals(125000, page.seekBar.getMax());
		// The first ticks read position 0; the play time moves once playback has.
		idle(1);
		page.videoView.seekTo(5000);
		idle(1);
		assertEquals("00:05", page.playTimeView.getText().toString());

		// The play button is expected to toggle between pause and start.
		page.playButton.performClick();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		page.playButton.performClick();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		SeekBar.OnSeekBarChangeListener seek = shadowOf(page.seekBar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(page.seekBar);
		page.seekBar.setProgress(60000);
		// Releasing the seek bar is expected to move playback to its progress, here 60000 ms.
		seek.onStopTrackingTouch(page.seekBar);
		assertEquals(60000, page.videoView.getCurrentPosition());
		// Completion is expected to reset the seek bar to 0 and leave the player paused.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(0, page.seekBar.getProgress());
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
	}

	@Test
	public void videoWithoutWifiShowsNetworkDialogWhoseRetryTriesAgain() throws Exception {
		setWifi(false);
		NewsDetailPageContentView page = page(open(feedItem(2)));
		finishPage(page);
		// Without Wi-Fi the video page is expected to show the network dialog and set no video
		// URI.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(page.videoView).getVideoURIString());
		setWifi(true);
		// Pressing Retry with Wi-Fi back is expected to dismiss the dialog and start playback once
		// the looper idles.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
		assertEquals(ShadowVideoView.START, shadowOf(page.videoView).getCurrentVideoState());
	}

	@Test
	public void fullScreenTurnsThePageAndSeeksByDraggingNearTheBottom() throws Exception {
		ActivityController<NewsDetailActivity> controller = open(feedItem(2));
		NewsDetailPageContentView page = page(controller);
		finishPage(page);
		View button = page.findViewById(R.id.full_screen_btn);
		View decor = controller.get().getWindow().getDecorView();
		// The full-screen button is expected to request landscape and set the fullscreen system UI
		// flag.
		button.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

		// With a 100000 ms duration, each move of a drag near the bottom edge is expected to add
		// 10000 ms, whether it covers 100 px or 10 px.
		shadowOf(page.videoView).setDuration(100000);
		int y = page.getHeight() - 10;
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		assertEquals(10000, page.videoView.getCurrentPosition());
		page.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 90, y, 0));
		assertEquals(20000, page.videoView.getCurrentPosition());
		page.bottomLayout.setVisibility(View.GONE);
		// Tapping the cover is expected to show the bottom controls, which hide again after three
		// seconds, the MediaUtils delay.
		page.coverImageView.performClick();
		assertEquals(View.VISIBLE, page.bottomLayout.getVisibility());
		idle(3);
		assertEquals(View.GONE, page.bottomLayout.getVisibility());

		// A second press is expected to restore portrait and clear the fullscreen flag.
		button.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
		assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	@Test
	public void nightModeReloadsAttachedPagesOnly() throws Exception {
		News news = news(NewsDataManager.getServerUrl() + "/news/4", "Text");
		NewsDetailPageContentView attached = page(open(news));
		// The detached page shares the activity but has no window, so it is expected not to reload
		// on the night-mode event.
		NewsDetailPageContentView detached = detachedPage((Activity) attached.getContext(), news);
		idle(0);
		String day = shadowOf(detached.webView).getLastLoadDataWithBaseURL().data;
		// Night mode is a static flag, so finally resets it to keep later tests in day mode.
		try {
			ThemeUtils.setNightMode(true);
			idle(0);
			assertTrue(shadowOf(attached.webView).getLastLoadDataWithBaseURL().data.contains("background:#1E1E1E"));
			assertEquals(day, shadowOf(detached.webView).getLastLoadDataWithBaseURL().data);
		} finally {
			ThemeUtils.setNightMode(false);
		}
	}

	@Test
	public void rotationPadsTheListInLandscape() throws Exception {
		ActivityController<NewsDetailActivity> controller = open(feedItem(1));
		NewsDetailPageContentView page = page(controller);
		Configuration config = new Configuration(controller.get().getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// configurationChange delivers the new orientation to the running activity: landscape is
		// expected to pad the list, and portrait to clear the padding.
		controller.configurationChange(config);
		assertTrue(page.moreListView.getPaddingLeft() > 0);
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(config);
		assertEquals(0, page.moreListView.getPaddingLeft());
	}

	@Test
	public void leavingThePageCancelsTheDialogAndIgnoresALateAnswer() throws Exception {
		setWifi(false);
		ActivityController<NewsDetailActivity> controller = open(feedItem(2));
		NewsDetailPageContentView page = page(controller);
		// The URL is set directly, as the page-finished handler would set it, so the dialog shows
		// without waiting for the server.
		page.setPageUrl(page.news.getUrl());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Tearing down the activity is expected to dismiss the dialog and to blank, detach and
		// destroy the web view.
		controller.pause().stop().destroy();
		assertFalse(dialog.isShowing());
		ShadowWebView web = shadowOf(page.webView);
		assertEquals("about:blank", web.getLastLoadedUrl());
		assertNull(page.webView.getParent());
		assertTrue(web.wasDestroyCalled());

		final NewsDetailPageContentView late = detachedPage(controller.get(), feedItem(1));
		// The late page is destroyed while its detail request runs, and its answer is expected
		// never to reach the destroyed web view.
		late.destroy();
		idleUntil(() -> !late.requestingDetail);
		assertNull(shadowOf(late.webView).getLastLoadDataWithBaseURL());
	}

	@Test
	public void otherCallsWorkAsWritten() throws Exception {
		String url = NewsDataManager.getServerUrl() + "/news/4";
		NewsDetailPageContentView page = page(open(news(url, "Text")));
		ShadowWebView web = shadowOf(page.webView);
		assertTrue(web.getJavascriptInterface("NewHome") != null);
		assertTrue(web.wasOnResumeCalled());
		// The content type is expected to read 2 for this news, to take 7 after loadUrl passes it,
		// and to be FeedType.INVALID's value on a fresh page.
		assertEquals(2, page.getContentType());
		page.loadUrl(url, 7);
		assertEquals(7, page.getContentType());
		assertEquals(FeedType.INVALID.getValue(), new NewsDetailPageContentView(page.getContext()).getContentType());
		assertFalse(page.isShowingImageViewer());
		// A URL carrying m=viewImg is expected to count as the image viewer.
		page.webView.loadUrl(url + "?m=viewImg");
		assertTrue(page.isShowingImageViewer());
		// The share intent is expected to be an email message with the first address as its
		// recipient.
		Intent share = page.createShareIntent(page.getContext(), "a@example.org", "Subject", "Body", "b@example.org");
		assertEquals("message/rfc822", share.getType());
		assertEquals("a@example.org", share.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}
}
