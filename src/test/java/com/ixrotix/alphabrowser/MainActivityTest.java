/*
 * Robolectric tests drive MainActivity through its views, listeners and key events, then check the
 * results in the "settings" preference file, the WebView shadow, dialogs, toasts and started
 * intents. The static helpers start the activity, type into and submit the address field, open the
 * popup menu and press dialog buttons. Each helper idles the main looper wherever the activity's
 * posted work must run before a test can assert on it. SettingsActivityTest reuses these helpers.
 * Each test writes the preferences it needs before it starts the activity, because the activity
 * reads them while it starts and resumes.
 */
package com.ixrotix.alphabrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Engine home page. The matching search prefix is DUCK + "?q=", so submitting "example.com"
	 * loads DUCK + "?q=example.com".
	 */
	static final String DUCK = "https://duckduckgo.com/";

	static SharedPreferences settings() {
		// Mode 0 is private mode. The tests read back keys that the activity writes here, so this
		// is the file the app itself uses.
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
	}

	/** Starts the browser as the launcher does (or with the given intent) and lets the main looper run. */
	static ActivityController<MainActivity> start(Intent intent) {
		Context context = RuntimeEnvironment.getApplication();
		// A null intent becomes the launcher intent that the package manager resolves for this
		// app, the same one a tap on the home screen sends.
		if (intent == null) intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup() runs the activity through create, start and resume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// Dialogs and page loads may be posted rather than run at once, so the looper is drained
		// before anyone asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	static MainActivity startWithEngine() {
		// With the url and api keys already stored, the activity starts by loading DUCK, and the
		// tests built on this helper expect that load rather than the engine chooser.
		settings().edit().putString("search_system_url", DUCK).putString("search_system_api", DUCK + "?q=").commit();
		return start(null).get();
	}

	static ShadowWebView web(MainActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webview));
	}

	static EditText field(MainActivity activity) {
		return activity.findViewById(R.id.edittext);
	}

	static void go(MainActivity activity, String text) {
		// setText followed by IME_ACTION_GO does what the keyboard's Go key does. The activity's
		// editor action listener then decides whether to search or to load.
		field(activity).setText(text);
		field(activity).onEditorAction(EditorInfo.IME_ACTION_GO);
	}

	static AlertDialog dialog() {
		// The looper is drained first so that a dialog posted by the last action exists. The value
		// returned is the most recent dialog ever shown, which may already be dismissed.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// The idle lets the button's handler run, along with any follow-up dialog or toast, before
		// the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void menu(MainActivity activity, int item) {
		activity.findViewById(R.id.menu).performClick();
		// The shadow cannot click a popup item directly, so the item is looked up by id and handed
		// to the registered click listener.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
	}

	@Test
	public void firstStartPicksAnEngineAndLoadsItsHome() {
		// No engine is stored, so the chooser comes up. It cannot be cancelled, and nothing loads
		// until an engine is picked.
		MainActivity activity = start(null).get();
		AlertDialog chooser = dialog();
		assertEquals(activity.getString(R.string.launch_dialog_title), shadowOf(chooser).getTitle());
		assertFalse(shadowOf(chooser).isCancelable());
		assertNull(web(activity).getLastLoadedUrl());
		// Item 3 is the engine whose name, home and search prefix are asserted below. Picking it
		// also switches on javascript, zoom and cookies.
		shadowOf(chooser).clickOnItem(3);
		assertEquals("duckduckgo", settings().getString("search_system", ""));
		assertEquals(DUCK, settings().getString("search_system_url", ""));
		assertEquals(DUCK + "?q=", settings().getString("search_system_api", ""));
		assertTrue(settings().getBoolean("javascript", false) && settings().getBoolean("zoom", false) && settings().getBoolean("cookies", false));
		assertEquals(DUCK, web(activity).getLastLoadedUrl());
	}

	@Test
	public void laterStartsLoadTheEngineHomeTheStartPageOrTheViewLink() {
		assertEquals(DUCK, web(startWithEngine()).getLastLoadedUrl());
		// The start page is switched on but its URL is invalid, so the engine home still loads.
		settings().edit().putBoolean("start_page", true).putString("start_page_url", "not a url").commit();
		assertEquals(DUCK, web(start(null).get()).getLastLoadedUrl());
		settings().edit().putString("start_page_url", "https://example.org/start").commit();
		assertEquals("https://example.org/start", web(start(null).get()).getLastLoadedUrl());

		// Another app's link: the manifest lets the browser receive it, and it loads.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/link"));
		Context context = RuntimeEnvironment.getApplication();
		// resolveActivity shows that the manifest routes a VIEW intent with an http URL to
		// MainActivity.
		assertEquals(MainActivity.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		assertEquals("http://example.org/link", web(start(link).get()).getLastLoadedUrl());
	}

	@Test
	public void legacySettingsAreConvertedOnce() {
		// Legacy keys hold strings, even for flags, while the new keys hold booleans. Note that
		// "screen" set to "yes" ends up as screen_timeout false.
		settings().edit().putString("searchsystem", "bing").putString("startpage", "TRUE").putString("savesp", "https://example.org/")
				.putString("javascript", "false").putString("zoom", "true").putString("editurl", "true").putString("statusbar", "true")
				.putString("screen", "yes").putString("fastmode", "true").putString("cookies", "false").commit();
		MainActivity activity = start(null).get();
		// The conversion happens during startup, and its completion toast is the latest toast
		// shown.
		assertEquals(activity.getString(R.string.migrate_complete), ShadowToast.getTextOfLatestToast());
		assertFalse(settings().contains("searchsystem"));
		assertEquals("bing", settings().getString("search_system", ""));
		// Only the legacy engine name was stored, yet both the home URL and the search prefix are
		// filled in for it.
		assertEquals("https://www.bing.com/", settings().getString("search_system_url", ""));
		assertEquals("https://www.bing.com/search?q=", settings().getString("search_system_api", ""));
		assertFalse(settings().getBoolean("javascript", true));
		assertFalse(settings().getBoolean("cookies", true));
		assertFalse(settings().getBoolean("screen_timeout", true));
		assertTrue(settings().getBoolean("zoom", false) && settings().getBoolean("edit_url", false) && settings().getBoolean("status_bar", false) && settings().getBoolean("fast_mode", false));
		// The converted javascript flag already applies to the WebView on this first start.
		assertFalse(((WebView) activity.findViewById(R.id.webview)).getSettings().getJavaScriptEnabled());
		// The legacy "startpage" flag together with "savesp" becomes a start page that loads at
		// once.
		assertEquals("https://example.org/", web(activity).getLastLoadedUrl());
	}

	@Test
	public void anUnknownLegacyEngineBringsUpTheChooser() {
		// A legacy engine name with no known mapping falls back to the first-start chooser.
		settings().edit().putString("searchsystem", "altavista").commit();
		start(null);
		assertTrue(dialog().isShowing());
	}

	@Test
	public void goSearchesTextLoadsUrlsAndRefusesEmptyInput() {
		MainActivity activity = startWithEngine();
		// Empty input shows a toast and loads nothing, so the last URL stays at the home page.
		go(activity, "");
		assertEquals(activity.getString(R.string.search_request_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(DUCK, web(activity).getLastLoadedUrl());
		// Text without a scheme is searched even when it looks like a domain.
		go(activity, "example.com");
		assertEquals(DUCK + "?q=example.com", web(activity).getLastLoadedUrl());
		// The query is percent-encoded with a space as %20 rather than +, and with &, # and +
		// escaped, so the engine receives the literal text.
		go(activity, "salt & pepper #1+2");
		assertEquals(DUCK + "?q=salt%20%26%20pepper%20%231%2B2", web(activity).getLastLoadedUrl());
		// Input with a scheme loads as it is, and the field gives up focus afterwards.
		go(activity, "http://example.org/page");
		assertEquals("http://example.org/page", web(activity).getLastLoadedUrl());
		assertFalse(field(activity).hasFocus());
	}

	@Test
	public void clickingTheAddressFieldShowsTheUrlToEditOrClearsIt() {
		MainActivity activity = startWithEngine();
		// When edit_url is off, a click empties the field for new input.
		field(activity).setText("Page title");
		field(activity).performClick();
		assertEquals("", field(activity).getText().toString());
		settings().edit().putBoolean("edit_url", true).commit();
		field(activity).setText("Page title");
		// When edit_url is on, a click replaces the shown title with the current URL so that it
		// can be edited.
		field(activity).performClick();
		assertEquals(DUCK, field(activity).getText().toString());
	}

	@Test
	public void theFieldAndProgressBarFollowThePageLoad() {
		MainActivity activity = startWithEngine();
		ProgressBar progress = activity.findViewById(R.id.progress);
		WebView webview = activity.findViewById(R.id.webview);
		// The progress bar is GONE before any load has reported progress.
		assertEquals(View.GONE, progress.getVisibility());
		// Progress is reported before onPageStarted, and the bar must still show that value (40)
		// once the page starts.
		web(activity).getWebChromeClient().onProgressChanged(webview, 40);
		web(activity).getWebViewClient().onPageStarted(webview, "https://example.org/", null);
		assertEquals("https://example.org/", field(activity).getText().toString());
		assertEquals(40, progress.getProgress());
		assertEquals(View.VISIBLE, progress.getVisibility());
		web(activity).getWebChromeClient().onProgressChanged(webview, 100);
		// After finishing, the field shows the page title and the bar becomes INVISIBLE rather
		// than GONE.
		web(activity).getWebViewClient().onPageFinished(webview, "https://example.org/");
		assertEquals(String.valueOf(webview.getTitle()), String.valueOf(field(activity).getText()));
		assertEquals(View.INVISIBLE, progress.getVisibility());
	}

	@Test
	public void theSecurityIconTellsHttpsFromHttp() {
		MainActivity activity = startWithEngine();
		// On the https home page the security icon opens the secure-page dialog, and its neutral
		// button leads on to the certificate dialog.
		activity.findViewById(R.id.security).performClick();
		AlertDialog secure = dialog();
		assertEquals(activity.getString(R.string.check_dialog_s_title), shadowOf(secure).getTitle());
		click(secure, DialogInterface.BUTTON_NEUTRAL);
		AlertDialog certificate = dialog();
		assertEquals(activity.getString(R.string.certificate_dialog_title), shadowOf(certificate).getTitle());
		// Under Robolectric's WebView the certificate dialog carries the
		// certificate_dialog_message_f text.
		assertEquals(activity.getString(R.string.certificate_dialog_message_f), shadowOf(certificate).getMessage());

		// After an http page has loaded, the same icon shows the dialog with the u title instead.
		go(activity, "http://example.org/");
		activity.findViewById(R.id.security).performClick();
		assertEquals(activity.getString(R.string.check_dialog_u_title), shadowOf(dialog()).getTitle());
	}

	@Test
	public void theMenuOpensANewTabReloadsAndOpensSettings() {
		MainActivity activity = startWithEngine();
		menu(activity, R.id.new_tab);
		Intent tab = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
		// An exact equality check, so the new tab's intent carries these two flags and no others.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, tab.getFlags());
		menu(activity, R.id.reload);
		// The reload item makes one reload call on the WebView.
		assertEquals(1, web(activity).getReloadInvocations());
		menu(activity, R.id.settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDownloadIsAskedForThenEnqueued() {
		MainActivity activity = startWithEngine();
		// The shadow DownloadManager records enqueued requests so that the test can count and
		// inspect them.
		ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
		// The cookie is set for the download's origin, and the request headers below are expected
		// to carry it.
		CookieManager.getInstance().setCookie("https://example.org/", "session=1");
		String url = "https://example.org/get?id=1";
		// The file name comes from the filename in the Content-Disposition argument, and the
		// confirmation dialog shows it and cannot be cancelled.
		web(activity).getDownloadListener().onDownloadStart(url, "Agent/1", "attachment; filename=\"report.pdf\"", "application/pdf", 10);
		AlertDialog ask = dialog();
		assertEquals("report.pdf", shadowOf(ask).getMessage());
		assertFalse(shadowOf(ask).isCancelable());
		// Declining enqueues nothing.
		click(ask, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, downloads.getRequestCount());

		web(activity).getDownloadListener().onDownloadStart(url, "Agent/1", "attachment; filename=\"report.pdf\"", "application/pdf", 10);
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, downloads.getRequestCount());
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
		assertEquals(Uri.parse(url), request.getUri());
		assertEquals("application/pdf", request.getMimeType());
		assertEquals("report.pdf", request.getTitle());
		assertEquals(activity.getString(R.string.download_description), request.getDescription());
		// The destination path ends in the public Download directory plus the parsed file name.
		assertTrue(request.getDestination().getPath().endsWith("/Download/report.pdf"));
		assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
		// Compares the shadow's header list as text, so the order of the headers, cookie first and
		// then User-Agent, matters.
		assertEquals("[Pair{cookie session=1}, Pair{User-Agent Agent/1}]", request.getRequestHeaders().toString());
		assertEquals(activity.getString(R.string.download_start_toast), ShadowToast.getTextOfLatestToast());

		// DownloadManager takes only http and https links; a page's data link gets the error toast.
		web(activity).getDownloadListener().onDownloadStart("data:text/plain;base64,SGk=", "Agent/1", null, "text/plain", 2);
		// The data: URL is confirmed like any other, yet the request count stays at 1 and the
		// error toast appears.
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, downloads.getRequestCount());
		assertEquals(activity.getString(R.string.download_error_toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fullScreenVideoIsLaidOverTheWindowAndRemoved() {
		MainActivity activity = startWithEngine();
		FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
		WebChromeClient chrome = web(activity).getWebChromeClient();
		View video = new View(activity);
		// The array gives the lambda somewhere to record that the hide callback ran.
		boolean[] hidden = {false};
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		// The custom view is attached straight to the window's decor FrameLayout, and the system
		// UI flags and requested orientation are changed.
		assertEquals(decor, video.getParent());
		assertEquals(3846, decor.getSystemUiVisibility());
		assertEquals(0, activity.getRequestedOrientation());
		// Hiding detaches the view and runs the callback, and it restores visibility 0 and sets
		// orientation 10.
		chrome.onHideCustomView();
		assertNull(video.getParent());
		assertTrue(hidden[0]);
		assertEquals(0, decor.getSystemUiVisibility());
		assertEquals(10, activity.getRequestedOrientation());
	}

	static void back(MainActivity activity) {
		// Both down and up events are sent, as a real key press produces both.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backWalksHistoryThenNeedsASecondPressWithinTwoSeconds() {
		MainActivity activity = startWithEngine();
		// Two history entries make going back possible, so the first Back calls goBack instead of
		// finishing.
		web(activity).pushEntryToHistory(DUCK);
		web(activity).pushEntryToHistory("https://example.org/");
		back(activity);
		assertEquals(1, web(activity).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		// This Back starts the exit window and shows the confirm toast without finishing.
		back(activity);
		assertEquals(activity.getString(R.string.exit_confirm_toast), ShadowToast.getTextOfLatestToast());
		// 2100 ms passes the two-second window, so the next Back counts as a first press again and
		// the fourth one finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		back(activity);
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
		// The cache is left alone by default when the app exits.
		assertFalse(web(activity).wasClearCacheCalled());
	}

	@Test
	public void exitClearsTheCacheWhenAsked() {
		MainActivity activity = startWithEngine();
		// The flag is written after startup and still takes effect, so it is read when the
		// activity exits.
		settings().edit().putBoolean("clear_cache_on_exit", true).commit();
		back(activity);
		back(activity);
		assertTrue(activity.isFinishing());
		// The cache is cleared including disk files, and a toast reports it.
		assertTrue(web(activity).didClearCacheIncludeDiskFiles());
		assertEquals(activity.getString(R.string.exit_cache_cleared), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resumingAppliesThePreferences() {
		// No engine is stored here, but the defaults checked below still apply while the chooser
		// is showing.
		ActivityController<MainActivity> controller = start(null);
		MainActivity activity = controller.get();
		WebSettings web = ((WebView) activity.findViewById(R.id.webview)).getSettings();
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
		assertTrue(web.getJavaScriptEnabled() && web.getBuiltInZoomControls() && CookieManager.getInstance().acceptCookie());
		assertEquals(WebSettings.LOAD_DEFAULT, web.getCacheMode());

		settings().edit().putBoolean("status_bar", true).putBoolean("screen_timeout", true).putBoolean("javascript", false)
				.putBoolean("zoom", false).putBoolean("cookies", false).putBoolean("fast_mode", true).commit();
		// pause().resume() makes the activity re-read the changed preferences.
		controller.pause().resume();
		flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Turning javascript off also turns off automatic window opening, and turning zoom off
		// removes both the built-in and the displayed zoom controls.
		assertFalse(web.getJavaScriptEnabled() || web.getJavaScriptCanOpenWindowsAutomatically() || web.getBuiltInZoomControls());
		assertFalse(web.getDisplayZoomControls() || CookieManager.getInstance().acceptCookie());
		// fast_mode switches the cache mode to LOAD_CACHE_ELSE_NETWORK.
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, web.getCacheMode());
	}
}
