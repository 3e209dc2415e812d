/*
 * Runs a single-window web browser: a toolbar with an address field, security icon and popup menu
 * sits above a WebView whose page loads, downloads, fullscreen video and back navigation are
 * handled here. onCreate first converts legacy string-valued preferences through migrate, then
 * initializeLogic binds views, installs listeners and picks the first page, asking for a search
 * engine when none is stored. onResume reads the preferences in the shared "settings" file back
 * into the window, WebView and cookie manager. The address field shows both titles and URLs, and
 * text that is not an http or https URL becomes a search query.
 */
package com.ixrotix.alphabrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity {
	
	private RelativeLayout toolbar;
	private ProgressBar progress;
	private WebView webview;
	private ImageView security;
	private EditText edittext;
	private ImageView menu;
	/**
	 * The dialog builders live as long as the activity and are reconfigured before each show, so
	 * anything not set again carries over from the previous show.
	 */
	private AlertDialog.Builder check;
	private AlertDialog.Builder startup;
	private SharedPreferences settings;
	/**
	 * Reused intents: each menu action sets the target class again before startActivity.
	 */
	private Intent activity = new Intent();
	private Intent tab = new Intent();
	private AlertDialog.Builder certificate;
	private AlertDialog.Builder download;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		settings = getSharedPreferences("settings", MODE_PRIVATE);
		
		// A non-empty legacy "searchsystem" key marks preferences saved in the old string format;
		// migrate removes that key, so the conversion runs once.
		if (settings.getString("searchsystem", "").length()>=1) migrate();
		initializeLogic();
	}
	
	private void initializeLogic() {
		toolbar = (RelativeLayout) findViewById(R.id.toolbar);
		progress = (ProgressBar) findViewById(R.id.progress);
		webview = (WebView) findViewById(R.id.webview);
		security = (ImageView) findViewById(R.id.security);
		edittext = (EditText) findViewById(R.id.edittext);
		menu = (ImageView) findViewById(R.id.menu);
		check = new AlertDialog.Builder(this);
		startup = new AlertDialog.Builder(this);
		settings = getSharedPreferences("settings", MODE_PRIVATE);
		certificate = new AlertDialog.Builder(this);
		download = new AlertDialog.Builder(this);
		
		// migrate's apply already removed "searchsystem" from the in-memory preferences, so after
		// onCreate has migrated, this check finds an empty string.
		if (settings.getString("searchsystem", "").length()>=1) migrate();
		
		webview.getSettings().setDomStorageEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				edittext.setText(url);
				// Shows the bar only when the value last set by onProgressChanged exceeds 1; a bar
				// still at 0 or 1 stays as initializeLogic left it.
				if (progress.getProgress()>1) {
					progress.setVisibility(View.VISIBLE);
				}
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// After loading, the field shows the page title instead of the URL; the edittext
				// click handler puts the URL back when edit_url is on.
				edittext.setText(webview.getTitle());
				// The bar is hidden only at exactly 100, so a page that finishes before progress
				// reaches 100 leaves the bar visible.
				if (progress.getProgress()==100) {
					progress.setVisibility(View.INVISIBLE);
				}
				super.onPageFinished(view, url);
			}
		});
		
		security.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Checks the WebView's current URL, not the field's text, so the dialog reflects
				// the loaded page's scheme.
				if (URLUtil.isHttpsUrl(webview.getUrl())) {
					check.setTitle(getString(R.string.check_dialog_s_title));
					check.setMessage(getString(R.string.check_dialog_s_message));
					check.setPositiveButton(getString(R.string.check_dialog_s_ok), null);
					check.setNeutralButton(getString(R.string.check_dialog_s_certificate), new DialogInterface.OnClickListener(){ public void onClick(DialogInterface _dialog, int _which) {
						certificate.setTitle(getString(R.string.certificate_dialog_title));
						try {
							// getCertificate returns null for a page without an SSL certificate;
							// toString then throws the NullPointerException caught below, which
							// shows a failure message instead.
							certificate.setMessage(webview.getCertificate().toString());
							certificate.setPositiveButton(getString(R.string.certificate_dialog_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface _dialog, int _which) {
								}
							});
							certificate.create().show();
						} catch (NullPointerException e) {
							e.printStackTrace();
							certificate.setMessage(getString(R.string.certificate_dialog_message_f));
							certificate.setPositiveButton(getString(R.string.certificate_dialog_ok), null);
							certificate.create().show();
						}
					}});
					check.create().show();
				}
				else {
					check.setTitle(getString(R.string.check_dialog_u_title));
					check.setMessage(getString(R.string.check_dialog_u_message));
					check.setPositiveButton(getString(R.string.check_dialog_u_ok), null);
					check.create().show();
				}
			}
		});
		
		edittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (settings.getBoolean("edit_url", false)) {
					if (URLUtil.isHttpsUrl(edittext.getText().toString())==false|URLUtil.isHttpUrl(edittext.getText().toString())) {
						edittext.setText(webview.getUrl());
					}
				}
				else {
					// With edit_url off, tapping empties the field so a new query can be typed.
					edittext.setText("");
				}
			}
		});
		
		edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView _view, int _EditorAction, KeyEvent _event) {
				boolean _handled = false;
				// Only the Go action is consumed; other actions return false and get the default
				// IME handling.
				if (_EditorAction == EditorInfo.IME_ACTION_GO) {
					// Empty input loads nothing and only shows a toast, though the Go event still
					// counts as handled.
					if (edittext.getText().toString().equals("")) {
						Toast.makeText(MainActivity.this, getString(R.string.search_request_toast), Toast.LENGTH_SHORT).show();
					}
					else {
						// Input without an http or https scheme is URL-encoded and appended to the
						// search API prefix: "cats" loads search_system_api + "cats". Bare hosts such
						// as "example.com" are also treated as search text.
						if (URLUtil.isHttpsUrl(edittext.getText().toString())==false&URLUtil.isHttpUrl(edittext.getText().toString())==false) {
							webview.loadUrl(settings.getString("search_system_api", "").concat(Uri.encode(edittext.getText().toString())));
						}
						else {
							webview.loadUrl(edittext.getText().toString());
						}
						((InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edittext.getWindowToken(),0);
						edittext.clearFocus();
					}
					_handled = true;
				}
				return _handled;
			}
		});
		
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
				// Wrapping the activity in the CustomPopup theme styles the popup without changing
				// the activity's own theme.
				Context wrapper = new ContextThemeWrapper(MainActivity.this, R.style.CustomPopup);
				PopupMenu pu = new PopupMenu(wrapper, menu, Gravity.NO_GRAVITY, 0, 0);
				
				pu.getMenuInflater().inflate(R.menu.popup_menu, pu.getMenu());
				
				// setForceShowIcon exists only from Android 10 (API 29), so older versions show
				// the items without icons.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					pu.setForceShowIcon(true);
				}
				
				pu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener () {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (item.getItemId()==R.id.new_tab) {
							tab.setClass(getApplicationContext(), MainActivity.class);
							// NEW_DOCUMENT together with MULTIPLE_TASK starts a fresh MainActivity
							// in its own task each time, so every tab appears separately in
							// recents with its own WebView.
							tab.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
							startActivity(tab);
						}
						if (item.getItemId()==R.id.reload) {
							webview.reload();
						}
						if (item.getItemId()==R.id.settings) {
							activity.setClass(getApplicationContext(), SettingsActivity.class);
							startActivity(activity);
						}
						// Returns true for every item, including any not matched above, so the
						// click is always marked handled.
						return true;
					}
				});
				
				pu.show();

			}
		});
		
		webview.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimeType,
			long contentLength)
			{
				// The outer try covers building and showing the dialog; the inner one covers
				// building and enqueuing the request after the user confirms.
				try {
					download.setTitle(getString(R.string.download_dialog_title));
					// guessFileName derives a name from Content-Disposition, the URL or the MIME
					// type; the same call later gives the notification title and the saved file
					// name.
					download.setMessage(URLUtil.guessFileName(url, contentDisposition, mimeType));
					download.setPositiveButton(getString(R.string.download_dialog_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							try {
								DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
								request.setMimeType(mimeType);
								// Sending the WebView's cookies and user agent lets the download
								// manager request the file as the same browser session.
								String cookies = CookieManager.getInstance().getCookie(url);
								request.addRequestHeader("cookie", cookies);
								request.addRequestHeader("User-Agent", userAgent);
								request.setDescription(getString(R.string.download_description));
								request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
								request.allowScanningByMediaScanner();
								request.setNotificationVisibility(DownloadManager.Request
								.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
								// Saves into the shared public Downloads directory under the
								// guessed name.
								request.setDestinationInExternalPublicDir(Environment
								.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
								DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
								dm.enqueue(request);
								Toast.makeText(getApplicationContext(), getString(R.string.download_start_toast), Toast.LENGTH_LONG).show();
							} catch(Exception e) {
								e.printStackTrace();
								Toast.makeText(MainActivity.this, getString(R.string.download_error_toast), Toast.LENGTH_SHORT).show();
							}
						}
					});
					download.setNegativeButton(getString(R.string.download_dialog_cancel), null);
					// Not cancelable, so the dialog closes only through its two buttons.
					download.setCancelable(false);
					download.show();
				} catch(Exception e) {
					e.printStackTrace();
					Toast.makeText(MainActivity.this, getString(R.string.download_error_toast), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// An empty search_system_url means no engine has been chosen yet, either on first launch
		// or after a migrate with an unrecognized legacy name; the non-cancelable dialog forces a
		// choice.
		if (settings.getString("search_system_url", "").isEmpty()) {
			startup.setTitle(getString(R.string.launch_dialog_title));
			startup.setItems(R.array.search_systems, new DialogInterface.OnClickListener(){ public void onClick(DialogInterface _dialog, int _which) {
				// _which indexes four arrays in parallel, so search_systems,
				// search_systems_values, search_systems_urls and search_systems_apis must list the
				// engines in the same order and length; picking the second entry stores element 1
				// of each.
				settings.edit().putString("search_system", getResources().getStringArray(R.array.search_systems_values)[_which]).apply();
				settings.edit().putString("search_system_url", getResources().getStringArray(R.array.search_systems_urls)[_which]).apply();
				settings.edit().putString("search_system_api", getResources().getStringArray(R.array.search_systems_apis)[_which]).apply();
				
				// These first-run values match the true defaults that onResume uses for the same
				// keys.
				settings.edit().putBoolean("javascript", true).apply();
				settings.edit().putBoolean("zoom", true).apply();
				settings.edit().putBoolean("cookies", true).apply();
				
				webview.loadUrl(getResources().getStringArray(R.array.search_systems_urls)[_which]);
			}});
			startup.setCancelable(false);
			startup.show();
		}
		else {
			// A VIEW intent, such as a link opened from another app, takes priority over the start
			// page.
			if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
				webview.loadUrl(getIntent().getDataString());
			}
			else {
				// The single & evaluates both checks; the start page loads only when it is enabled
				// and start_page_url is a valid URL, otherwise the engine's home page loads.
				if (settings.getBoolean("start_page", false)&URLUtil.isValidUrl(settings.getString("start_page_url", ""))) {
					webview.loadUrl(settings.getString("start_page_url", ""));
				}
				else webview.loadUrl(settings.getString("search_system_url", ""));
			}
		}
		
		webview.setWebChromeClient(new CustomWebClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progress.setProgress(newProgress);
			}
		});
		
		// Starts hidden; onPageStarted makes it visible again once the stored progress exceeds 1.
		progress.setVisibility(View.GONE);
	}
	
	/**
	 * Shows a page's fullscreen view, such as a video, as a full-size child of the window's decor
	 * view, and restores the window when the view is hidden.
	 */
	public class CustomWebClient extends WebChromeClient {
		private View mCustomView;
		private WebChromeClient.CustomViewCallback mCustomViewCallback;
		/**
		 * Starts at landscape, so the first fullscreen view is requested in landscape.
		 */
		private int mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		/**
		 * Saved before fullscreen is entered and restored on hide.
		 */
		private int mOriginalSystemUiVisibility;
		protected FrameLayout frame;
		@Override
		public Bitmap getDefaultVideoPoster(){
			if (MainActivity.this== null) {
				return null;
			}
			// Supplies as the video poster a bitmap decoded from a fixed resource id in the app's
			// resources.
			return BitmapFactory.decodeResource(getApplicationContext().getResources(), 2130837573);
		}
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// A second show request while a view is already shown hides the current view and
			// returns without showing the new one.
			if (mCustomView != null) {
				onHideCustomView();
				return;
			}
			mCustomView = view;
			mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
			// Show applies the stored orientation and then stores full sensor. Hide applies full
			// sensor and resets it to landscape, so the two calls alternate these values.
			setRequestedOrientation(mOriginalOrientation);
			mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
			mCustomViewCallback = callback;
			
			((FrameLayout)getWindow().getDecorView()).addView(mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			// Applies a fixed set of visibility flags for fullscreen; the value saved above undoes
			// them in onHideCustomView.
			getWindow().getDecorView().setSystemUiVisibility(3846);
		}
		
		@Override
		public void onHideCustomView() {
			((FrameLayout)getWindow().getDecorView()).removeView(mCustomView);
			// Relies on a preceding onShowCustomView having stored the view and the callback that
			// this method clears.
			mCustomView = null;
			getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
			setRequestedOrientation(mOriginalOrientation);
			mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			// Notifies the WebView that the host has dismissed its custom view.
			mCustomViewCallback.onCustomViewHidden();
			mCustomViewCallback = null;
		}
	}
	
	/**
	 * Converts preferences stored in an older format, where every value was a string, into the
	 * current keys and types. Every legacy string is read before any key is removed or rewritten,
	 * because "javascript", "zoom" and "cookies" keep their names but become booleans, and reading
	 * them afterwards with getString would throw ClassCastException.
	 */
	private void migrate() {
		
		String searchsystem;
		String startpage;
		String savesp;
		String javascript;
		String zoom;
		String editurl;
		String statusbar;
		String screen;
		String fastmode;
		String cookies;
		
		searchsystem = settings.getString("searchsystem", "");
		startpage = settings.getString("startpage", "");
		savesp = settings.getString("savesp", "");
		javascript = settings.getString("javascript", "");
		zoom = settings.getString("zoom", "");
		editurl = settings.getString("editurl", "");
		statusbar = settings.getString("statusbar", "");
		screen = settings.getString("screen", "");
		fastmode = settings.getString("fastmode", "");
		cookies = settings.getString("cookies", "");
		
		// Each apply updates the in-memory preferences at once, so later reads in this activity
		// see the removals.
		settings.edit().remove("searchsystem").apply();
		settings.edit().remove("startpage").apply();
		settings.edit().remove("savesp").apply();
		settings.edit().remove("javascript").apply();
		settings.edit().remove("zoom").apply();
		settings.edit().remove("editurl").apply();
		settings.edit().remove("statusbar").apply();
		settings.edit().remove("screen").apply();
		settings.edit().remove("fastmode").apply();
		settings.edit().remove("cookies").apply();
		
		// The legacy engine name maps to a fixed index in the URL and API arrays, e.g. "google" to
		// 1; a name matching none of the five leaves search_system_url unchanged, so the engine
		// picker appears when it is empty.
		if (searchsystem.equals("yandex")) {
			settings.edit().putString("search_system", searchsystem).apply();
			settings.edit().putString("search_system_url", getResources().getStringArray(R.array.search_systems_urls)[0]).apply();
			settings.edit().putString("search_system_api", getResources().getStringArray(R.array.search_systems_apis)[0]).apply();
		}
		if (searchsystem.equals("google")) {
			settings.edit().putString("search_system", searchsystem).apply();
			settings.edit().putString("search_system_url", getResources().getStringArray(R.array.search_systems_urls)[1]).apply();
			settings.edit().putString("search_system_api", getResources().getStringArray(R.array.search_systems_apis)[1]).apply();
		}
		if (searchsystem.equals("mail")) {
			settings.edit().putString("search_system", searchsystem).apply();
			settings.edit().putString("search_system_url", getResources().getStringArray(R.array.search_systems_urls)[2]).apply();
			settings.edit().putString("search_system_api", getResources().getStringArray(R.array.search_systems_apis)[2]).apply();
		}
		if (searchsystem.equals("duckduckgo")) {
			settings.edit().putString("search_system", searchsystem).apply();
			settings.edit().putString("search_system_url", getResources().getStringArray(R.array.search_systems_urls)[3]).apply();
			settings.edit().putString("search_system_api", getResources().getStringArray(R.array.search_systems_apis)[3]).apply();
		}
		if (searchsystem.equals("bing")) {
			settings.edit().putString("search_system", searchsystem).apply();
			settings.edit().putString("search_system_url", getResources().getStringArray(R.array.search_systems_urls)[4]).apply();
			settings.edit().putString("search_system_api", getResources().getStringArray(R.array.search_systems_apis)[4]).apply();
		}
		
		// Boolean.parseBoolean gives true only for "true", ignoring case; an empty or missing
		// legacy value becomes false, so a never-stored javascript value turns JavaScript off.
		settings.edit().putBoolean("start_page", Boolean.parseBoolean(startpage)).apply();
		// The saved start page URL is copied as a string, and is empty when absent.
		settings.edit().putString("start_page_url", savesp).apply();
		settings.edit().putBoolean("javascript", Boolean.parseBoolean(javascript)).apply();
		settings.edit().putBoolean("zoom", Boolean.parseBoolean(zoom)).apply();
		settings.edit().putBoolean("edit_url", Boolean.parseBoolean(editurl)).apply();
		settings.edit().putBoolean("status_bar", Boolean.parseBoolean(statusbar)).apply();
		settings.edit().putBoolean("screen_timeout", Boolean.parseBoolean(screen)).apply();
		settings.edit().putBoolean("fast_mode", Boolean.parseBoolean(fastmode)).apply();
		settings.edit().putBoolean("cookies", Boolean.parseBoolean(cookies)).apply();
		
		Toast.makeText(MainActivity.this, getString(R.string.migrate_complete), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onBackPressed() {
		// Page history is walked back first; the two-press exit applies only when there is nothing
		// left to go back to.
		if (webview.canGoBack()) {
			webview.goBack();
		} 
		else if (pressed) {
			// clearCache(true) also deletes the cache files on disk, and the toast is shown before
			// finish.
			if (settings.getBoolean("clear_cache_on_exit", false)) {
				webview.clearCache(true);
				Toast.makeText(MainActivity.this, getString(R.string.exit_cache_cleared), Toast.LENGTH_SHORT).show();
				finish();
			}
			else {
				
				finish();
			}
		} 
		else {
			// The first press arms exit for 2000 ms and the posted runnable disarms it, so only a
			// second press within that window finishes the activity.
			pressed = true;
			Toast.makeText(MainActivity.this, getString(R.string.exit_confirm_toast), Toast.LENGTH_SHORT).show();
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
				@Override
				public void run() {
					pressed = false;
				}
			}, 2000);
		}
	}
	/**
	 * Set by the first back press and cleared by the delayed runnable in onBackPressed.
	 */
	boolean pressed = false;
	@Override
	protected void onResume() {
		super.onResume();
		// status_bar true removes the fullscreen flag so the status bar shows; when the key is
		// absent the window goes fullscreen.
		if (settings.getBoolean("status_bar", false)) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (settings.getBoolean("screen_timeout", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// javascript, zoom and cookies default to true when absent, matching the first-run
		// choices, while the other keys default to false.
		if (settings.getBoolean("javascript", true)) {
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		}
		else {
			webview.getSettings().setJavaScriptEnabled(false);
			webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		}
		if (settings.getBoolean("zoom", true)) {
			webview.getSettings().setBuiltInZoomControls(true);
			// On-screen zoom buttons stay off in both branches, so when zoom is enabled it works
			// by pinch only.
			webview.getSettings().setDisplayZoomControls(false);
		}
		else {
			webview.getSettings().setBuiltInZoomControls(false);
			webview.getSettings().setDisplayZoomControls(false);
		}
		if (settings.getBoolean("cookies", true)) {
			// CookieManager is a process-wide singleton, so this setting applies to every WebView
			// in the app's process.
			CookieManager.getInstance().setAcceptCookie(true);
		}
		else {
			CookieManager.getInstance().setAcceptCookie(false);
		}
		if (settings.getBoolean("fast_mode", false)) {
			// Fast mode serves cached copies even when they have expired and uses the network only
			// when nothing is cached.
			webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		else {
			webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}
		// setAlgorithmicDarkeningAllowed needs Android 13 (API 33), so older versions skip the
		// dark_web_theme setting.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (settings.getBoolean("dark_web_theme", false)) {
				webview.getSettings().setAlgorithmicDarkeningAllowed(true);
			}
			else {
				webview.getSettings().setAlgorithmicDarkeningAllowed(false);
			}
		}
	}
}
