/*
 * Robolectric tests open SettingsActivity as a user does, starting MainActivity with an engine and
 * choosing Settings from its menu, then click preferences in its PreferenceFragment. They check
 * what each preference does to the shared settings file, the window flags, dialogs, toasts, the UI
 * night mode and a freshly started MainActivity. MainActivityTest's helpers are reused, so dialog
 * lookup and button presses drain the main looper in the same way. open fills the controller,
 * activity and fragment fields, and click, pick, windowFlag and startPage need them filled first.
 */
package com.ixrotix.alphabrowser;

import static com.ixrotix.alphabrowser.MainActivityTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.ViewGroup;
import android.view.WindowManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	ActivityController<SettingsActivity> controller;
	SettingsActivity activity;
	PreferenceFragment fragment;

	/** Opens the settings screen as a user does: main screen, menu, Settings. */
	void open() {
		MainActivity main = MainActivityTest.startWithEngine();
		MainActivityTest.menu(main, R.id.settings);
		// The activity is built from the exact intent MainActivity started, so anything that
		// intent carries reaches the settings screen.
		controller = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_frame);
	}

	Preference click(String key) {
		Preference preference = fragment.findPreference(key);
		// performClick with the PreferenceScreen is how the platform preference API delivers a
		// click. The idle that follows lets dialogs and change listeners run, and the returned
		// preference lets callers cast it.
		preference.performClick(fragment.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
		return preference;
	}

	void pick(String key, int item) {
		click(key);
		// The clicked preference is expected to open a list dialog, and clickOnItem picks an entry
		// by its zero-based index.
		shadowOf(MainActivityTest.dialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	boolean windowFlag(int flag) {
		return (activity.getWindow().getAttributes().flags & flag) != 0;
	}

	@Test
	public void opensWithEveryPreferenceInTheSettingsFileAndCloses() {
		open();
		for (String key : new String[] {"search_system", "app_theme", "status_bar", "screen_timeout", "javascript", "zoom", "cookies",
				"edit_url", "fast_mode", "dark_web_theme", "start_page", "start_page_url", "clear_cache_on_exit", "clear_cache"}) {
			assertNotNull(key, fragment.findPreference(key));
		}
		assertEquals("Version 1.9", fragment.findPreference("version").getTitle().toString());
		// Reading false afterwards shows that javascript starts out on and that one click toggles
		// it off.
		click("javascript");
		assertFalse(settings().getBoolean("javascript", true));
		// The header's back image closes the settings screen.
		activity.findViewById(R.id.image_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aScreenRestoredInANewProcessShowsItsPreferencesOnce() {
		open();
		Bundle state = new Bundle();
		controller.saveInstanceState(state).pause().stop().destroy();
		// The static field is cleared as a new process would have it, so the rebuilt activity must
		// set it up again from scratch.
		SettingsActivity.version = null;
		activity = Robolectric.buildActivity(SettingsActivity.class).setup(state).get();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one child shows that the restored fragment was not joined by a second, newly
		// added one.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.settings_frame)).getChildCount());
		fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_frame);
		assertEquals("Version 1.9", fragment.findPreference("version").getTitle().toString());
	}

	@Test
	public void aNewSearchEngineIsWhatTheMainScreenSearchesWith() {
		open();
		// Item 4 is the engine asserted below. A MainActivity started afterwards uses its home and
		// search prefix.
		pick("search_system", 4);
		assertEquals("bing", settings().getString("search_system", ""));
		assertEquals("https://www.bing.com/", settings().getString("search_system_url", ""));
		MainActivity main = MainActivityTest.start(null).get();
		assertEquals("https://www.bing.com/", MainActivityTest.web(main).getLastLoadedUrl());
		MainActivityTest.go(main, "cats");
		assertEquals("https://www.bing.com/search?q=cats", MainActivityTest.web(main).getLastLoadedUrl());
	}

	@Test
	public void theAppThemeSetsTheNightModeAndCloses() {
		UiModeManager modes = (UiModeManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
		// Indexed by item position, so item 0 gives YES, item 1 NO and item 2 AUTO.
		int[] expected = {UiModeManager.MODE_NIGHT_AUTO, UiModeManager.MODE_NIGHT_NO, UiModeManager.MODE_NIGHT_YES};
		for (int item : new int[] {2, 1, 0}) {
			// Picking a theme finishes the settings screen, so each pass opens a fresh one.
			open();
			pick("app_theme", item);
			assertEquals(expected[item], shadowOf(modes).getApplicationNightMode());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void statusBarAndScreenTimeoutApplyAtOnce() {
		open();
		assertTrue(windowFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
		// Toggling status_bar changes FLAG_FULLSCREEN on the settings window at once, without
		// waiting for a resume.
		click("status_bar");
		assertFalse(windowFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
		click("status_bar");
		assertTrue(windowFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
		assertFalse(windowFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
		click("screen_timeout");
		assertTrue(windowFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
		click("screen_timeout");
		assertFalse(windowFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
	}

	@Test
	public void clearCacheAsksFirst() {
		open();
		click("clear_cache");
		AlertDialog ask = MainActivityTest.dialog();
		assertEquals(activity.getString(R.string.settings_clear_cache_dialog_title), shadowOf(ask).getTitle());
		MainActivityTest.click(ask, DialogInterface.BUTTON_NEGATIVE);
		// Declining shows no toast at all, so the latest toast is null.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		click("clear_cache");
		MainActivityTest.click(MainActivityTest.dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.settings_cache_cleared), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void darkWebThemeIsOffLimitsInDayMode() {
		open();
		// Under the default day configuration this preference is disabled.
		assertFalse(fragment.findPreference("dark_web_theme").isEnabled());
	}

	@Test
	@Config(qualifiers = "+night")
	public void darkWebThemeCanBeSetInNightMode() {
		open();
		click("dark_web_theme");
		assertTrue(settings().getBoolean("dark_web_theme", false));
	}

	void startPage(String url) {
		// Clicking opens the text dialog. Setting its EditText and then pressing the positive
		// button saves the text.
		EditTextPreference preference = (EditTextPreference) click("start_page_url");
		preference.getEditText().setText(url);
		MainActivityTest.click(MainActivityTest.dialog(), DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void aStartPageIsSavedAndOpened() {
		open();
		click("start_page");
		// A URL without a scheme is still saved but triggers the error toast.
		startPage("example.org");
		assertEquals(activity.getString(R.string.settings_custom_start_page_url_error), ShadowToast.getTextOfLatestToast());
		assertEquals("example.org", settings().getString("start_page_url", ""));
		startPage("https://example.org/home");
		assertEquals(activity.getString(R.string.settings_custom_start_page_url_applied), ShadowToast.getTextOfLatestToast());
		// A newly started MainActivity loads the saved start page instead of the engine home.
		assertEquals("https://example.org/home", MainActivityTest.web(MainActivityTest.start(null).get()).getLastLoadedUrl());
	}
}
