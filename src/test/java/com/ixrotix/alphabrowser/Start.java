/*
 * Starts the app from its launcher intent and prints what the first screen shows, without
 * asserting anything. After the looper drains, it prints the title and entries of a showing
 * dialog, or else the address field text and the last URL given to the WebView.
 */
package com.ixrotix.alphabrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app as Android's launcher does and prints what the screen shows: mvn test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Whatever class the launcher intent names is loaded, and asSubclass throws if that class
		// is not an Activity.
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog returns null when no dialog was created, and a dismissed dialog
		// does not count as showing.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
			ListView items = dialog.getListView();
			for (int i = 0; i < items.getCount(); i++) System.out.println("  " + items.getItemAtPosition(i));
		} else {
			System.out.println("Address field: " + ((EditText) activity.findViewById(R.id.edittext)).getText());
			System.out.println("Loaded: " + shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
		}
	}
}
