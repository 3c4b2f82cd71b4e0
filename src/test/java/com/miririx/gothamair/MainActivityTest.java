/*
 * Robolectric tests for MainActivity's web view: the first-run launch, an offline start with
 * tap-to-retry, and how its WebViewClient reacts to errors, resource loads and link interception.
 * The controller is built per test, but setup is deferred to launch(), so a test can set network
 * state before onCreate runs. Visibility is asserted as VISIBLE against INVISIBLE, not GONE.
 */
package com.miririx.gothamair;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String FLIGHTS = "https://app.cloudhop.example/Flights";

	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
	/**
	 * Taken before setup, so its views exist only after launch() runs.
	 */
	private final MainActivity activity = controller.get();
	private WebView web;
	private View progress;
	private TextView label;

	private void launch() {
		controller.setup();
		web = activity.findViewById(R.id.webview);
		progress = activity.findViewById(R.id.progress);
		label = activity.findViewById(R.id.errorLabel);
	}

	private void setOnline(boolean online) {
		// Toggles the shadow's active default network; calling it before launch simulates starting
		// offline.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(online);
	}

	private void assertShown(View shown, View hidden) {
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals(View.INVISIBLE, hidden.getVisibility());
	}

	@Test
	public void firstRunLoadsFlightsAndOpensPagerWhichLaterLaunchesSkip() {
		launch();
		assertEquals(FLIGHTS, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertShown(progress, web);
		assertEquals(InfoPagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.getSharedPreferences("GothamAirPrefs", 0).edit().putBoolean("FIRST_LOAD", true).commit();
		// With the flag already stored, a second launch starts no activity.
		assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
	}

	@Test
	public void offlineStartShowsLabelLoadsNothingAndTapRetriesFlights() {
		setOnline(false);
		launch();
		// Null means loadUrl was never called.
		assertNull(shadowOf(web).getLastLoadedUrl());
		assertShown(label, progress);
		assertTrue(label.getText().toString().startsWith("Your internet connection appears to be down."));
		setOnline(true);
		label.performClick();
		assertShown(progress, label);
		assertEquals(FLIGHTS, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void clientHidesPageOnErrorsSwapsHomeForFlightsAndShowsLabelOffline() {
		launch();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// An error followed by page finish must hide the page and show the label.
		client.onReceivedError(web, -2, "host lookup", FLIGHTS);
		client.onPageFinished(web, FLIGHTS);
		assertShown(label, web);
		// A resource load after the error is expected to make the next finish show the page again.
		client.onLoadResource(web, FLIGHTS);
		client.onPageFinished(web, FLIGHTS);
		assertShown(web, label);

		// Resets the last loaded URL so the next check proves the override itself loaded the
		// flights page.
		web.loadUrl("about:blank");
		// A link to the home site is intercepted (true) and replaced with a flights load.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.cloudhop-home.example/"));
		assertEquals(FLIGHTS, shadowOf(web).getLastLoadedUrl());
		// While online, the flights page itself loads normally.
		assertFalse(client.shouldOverrideUrlLoading(web, FLIGHTS));
		setOnline(false);
		// Offline, even the flights page is intercepted and the label replaces the page.
		assertTrue(client.shouldOverrideUrlLoading(web, FLIGHTS));
		assertShown(label, web);
	}
}
