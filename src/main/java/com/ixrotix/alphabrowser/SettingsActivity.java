/*
 * Shows the app's settings screen and keeps it tied to the "settings" SharedPreferences file. The
 * activity's onCreate schedules a SettingsFragment, reads the package version into the static
 * version field, and then sets the window flags from the stored switches. The fragment's onCreate
 * builds the list from R.xml.preferences, stores each preference in the activity's static fields,
 * and adds listeners that write related values or change the window at once. Because the fragment
 * runs only after the activity's onCreate returns, it can read version and set the title of the
 * version row.
 */
package com.ixrotix.alphabrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

public class SettingsActivity extends Activity {

	/**
	 * Static fields are filled by the fragment's onCreate, not by the activity, so they hold the
	 * objects from the most recent fragment.
	 */
	public static PreferenceCategory general, web;
	public static ListPreference search_system, app_theme;
	public static SwitchPreference status_bar, screen_timeout, dark_web_theme;
	public static EditTextPreference start_page_url;
	public static Preference clear_cache, version_info;
	public static AlertDialog.Builder clear;
	/**
	 * Assigned in both initializeLogic and the fragment. Both use the same file name, so they
	 * point at the same stored values.
	 */
	public static SharedPreferences settings;
	public static UiModeManager uiModeManager;
	public static String version;
	
	private ImageView image_back;


  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
	setContentView(R.layout.settings);
	// replace() drops a fragment restored with the activity, so one list shows. commit() runs the
	// transaction only after onCreate returns, so the fragment's onCreate sees version already set
	// by the block below.
	getFragmentManager().beginTransaction().replace(R.id.settings_frame, new SettingsFragment()).commit();
    
	// INIT APP VERSION
	try {
		version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	} catch (PackageManager.NameNotFoundException e) {
		// If the package lookup fails, the trace is printed and the version row shows "None"
		// instead.
		e.printStackTrace();
		version = "None";
	}
	
    // Must run after setContentView, because it looks up image_back in the settings layout.
    initializeLogic();
  }
  
  private void initializeLogic() {
	image_back = (ImageView) findViewById(R.id.image_back);

	// IF STATUSBAR ENABLED
	settings = getSharedPreferences("settings", MODE_PRIVATE);
	// The default false means the screen is fullscreen until the status_bar switch has been turned
	// on. The fragment's listener applies the same rule while the screen is open.
	if (settings.getBoolean("status_bar", false)) {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	} else {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

    // IF SCREEN TIMEOUT DISABLED
    if (settings.getBoolean("screen_timeout", false)) {
        // A true "screen_timeout" keeps the screen on, which turns the timeout off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

	// EXIT BUTTON
	image_back.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	});
  }
  
  /**
   * Static so the system can create it again without an activity instance; it shares state only
   * through the activity's static fields.
   */
  public static class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
	  // Must come before addPreferencesFromResource. Otherwise the switches would load from and
	  // save to the default preferences file, not the "settings" file that initializeLogic reads.
	  getPreferenceManager().setSharedPreferencesName("settings");
      addPreferencesFromResource(R.xml.preferences);

	  // INIT PREFERENCES
	  general = (PreferenceCategory) findPreference("general");
	  web = (PreferenceCategory) findPreference("web");
      search_system = (ListPreference) findPreference("search_system");
	  app_theme = (ListPreference) findPreference("app_theme");
      status_bar = (SwitchPreference) findPreference("status_bar");
      screen_timeout = (SwitchPreference) findPreference("screen_timeout");
      dark_web_theme = (SwitchPreference) findPreference("dark_web_theme");
      start_page_url = (EditTextPreference) findPreference("start_page_url");
	  clear_cache = findPreference("clear_cache");
	  version_info = findPreference("version");
	  clear = new AlertDialog.Builder(getActivity());
	  settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
	  uiModeManager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);

	  // SET VALUE
	  search_system.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		  @Override
		  public boolean onPreferenceChange(Preference preference, Object newValue) {
			  // The chosen value must be listed in the entry values, or the index is -1. The url
			  // and api arrays run parallel to those values, so picking the entry at position 2
			  // stores urls[2] and apis[2].
			  int index = search_system.findIndexOfValue(newValue.toString());
			  settings.edit().putString("search_system_url", getResources().getStringArray(R.array.search_systems_urls)[index]).apply();
			  settings.edit().putString("search_system_api", getResources().getStringArray(R.array.search_systems_apis)[index]).apply();
			  // Returning true lets the ListPreference save search_system itself, next to the two
			  // derived keys.
			  return true;
		  }
	  });

	  // SET VALUE
	  app_theme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		  @Override
		  public boolean onPreferenceChange(Preference preference, Object newValue) {
			  // Only on API 31 and above, where setApplicationNightMode exists. Each matching
			  // value sets its mode and closes the settings screen. Any other value changes
			  // nothing but is still saved.
			  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			  	int index = app_theme.findIndexOfValue(newValue.toString());
			  	if (getResources().getStringArray(R.array.app_themes_values)[index].equals("system")) {
					uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_AUTO);
					getActivity().finish();
				}
				if (getResources().getStringArray(R.array.app_themes_values)[index].equals("light")) {
					uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_NO);
					getActivity().finish();
				}
				if (getResources().getStringArray(R.array.app_themes_values)[index].equals("dark")) {
					uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_YES);
					getActivity().finish();
				}
			  }
			  return true;
		  }
	  });

	  // IF CHOOSE STATUSBAR 
	  status_bar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		  @Override
		  public boolean onPreferenceChange(Preference preference, Object newValue) {
			  // newValue is the switch's Boolean state. The flag change reaches the open window at
			  // once, without waiting for the next onCreate.
			  if (Boolean.parseBoolean(newValue.toString())) {
				  getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			  } else {
				  getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			  }
			  return true;
		  }
	  });

	  // IF CHOOSE SCREEN TIMEOUT 
	  screen_timeout.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		  @Override
		  public boolean onPreferenceChange(Preference preference, Object newValue) {
			  if (Boolean.parseBoolean(newValue.toString())) {
				  getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			  } else {
				  getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			  }
			  return true;
		  }
	  });

	  // CLEAR CACHE DIALOG
      clear_cache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		  @Override
		  public boolean onPreferenceClick(Preference preference) {
			  // The builder is one shared object, so each click sets its title, message and both
			  // buttons again before show.
			  clear.setTitle(getString(R.string.settings_clear_cache_dialog_title));
			  clear.setMessage(getString(R.string.settings_clear_cache_dialog_message));
			  clear.setPositiveButton(getString(R.string.settings_clear_cache_dialog_ok), new DialogInterface.OnClickListener() {
				  @Override
				  public void onClick(DialogInterface dialog, int which) {
					  // A new WebView is enough here because clearCache(true) clears the app-wide
					  // resource cache, including files on disk, not just this view's.
					  new WebView(getActivity()).clearCache(true);
					  Toast.makeText(getActivity(), getString(R.string.settings_cache_cleared), Toast.LENGTH_SHORT).show();
                  }
              });
			  clear.setNegativeButton(getString(R.string.settings_clear_cache_dialog_cancel), null);
              clear.show();
              return true;
          }
	  });

	  // This removal matches the API 31 check in the theme listener, so older devices never see a
	  // theme option.
	  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
		general.removePreference(app_theme);
	  }

	  // IF DEVICE INCOMPATIBLE WITH DARK MODE
	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
		  // On API 33 and above, the dark web theme switch can be used only while the system is in
		  // night mode. Below that level it is removed from the web category.
		  if (getResources().getConfiguration().isNightModeActive()) {
			  dark_web_theme.setEnabled(true);
		  } else {
			  dark_web_theme.setEnabled(false);
		  }
	  } else {
		  // REMOVE TOGGLE
		  web.removePreference(dark_web_theme);
	  }

	  // IF NOT URL
	  start_page_url.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		  @Override
		  public boolean onPreferenceChange(Preference preference, Object newValue) {
			  // The listener returns true either way, so any text is saved. The check only decides
			  // which toast appears.
			  if (URLUtil.isHttpsUrl(newValue.toString()) || URLUtil.isHttpUrl(newValue.toString())) {
				  Toast.makeText(getActivity(), getString(R.string.settings_custom_start_page_url_applied), Toast.LENGTH_SHORT).show();
			  } else {
				  Toast.makeText(getActivity(), getString(R.string.settings_custom_start_page_url_error), Toast.LENGTH_SHORT).show();
			  }
			  return true;
		  }
	  });

	  // SET APP VERSION
	  version_info.setTitle(getString(R.string.settings_app_version) + " " + version);

    }
  }
}
