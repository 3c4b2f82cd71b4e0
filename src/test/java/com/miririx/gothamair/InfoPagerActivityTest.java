/*
 * Robolectric tests for the info pager. One test taps each button with a live MainActivity and
 * checks the page the web view loads. The other checks the icon count, selection and event
 * forwarding in both directions between pager and indicator.
 */
package com.miririx.gothamair;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.miririx.gothamair.viewpageindicator.IconPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoPagerActivityTest {

	@Test
	public void logInAndRegisterStoreFirstLoadCloseAndLoadTheirPageUntilMainResumes() {
		var main = Robolectric.buildActivity(MainActivity.class).setup();
		// A fresh first launch starts the pager; this intent is reused to build each pager
		// instance below.
		Intent opened = shadowOf(main.get()).getNextStartedActivity();
		WebView web = main.get().findViewById(R.id.webview);
		assertChoiceLoads(opened, web, R.id.register, "Account/Register");
		assertChoiceLoads(opened, web, R.id.logIn, "Account/Login");
		assertTrue(main.get().getSharedPreferences("GothamAirPrefs", 0).getBoolean("FIRST_LOAD", false));
		// After these pause and resume cycles, the register tap is expected to leave the last
		// loaded URL on the login page, so the choice no longer triggers a load.
		main.pause().resume().pause().resume();
		assertChoiceLoads(opened, web, R.id.register, "Account/Login");
	}

	private void assertChoiceLoads(Intent opened, WebView web, int button, String page) {
		Activity pager = Robolectric.buildActivity(InfoPagerActivity.class, opened).setup().get();
		pager.findViewById(button).performClick();
		// Runs pending main-looper work so the broadcast is delivered before the URL is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pager.isFinishing());
		assertEquals("https://app.cloudhop.example/" + page, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void indicatorHasAnIconAPageFollowsThePagerAndForwardsEvents() {
		Activity activity = Robolectric.buildActivity(InfoPagerActivity.class).setup().get();
		ViewPager pager = activity.findViewById(R.id.pager);
		IconPageIndicator indicator = activity.findViewById(R.id.indicator);
		assertEquals(3, indicator.getChildCount());
		// A one-element array gives the anonymous listener a writable slot; -1 means no callback
		// has arrived yet.
		final int[] selected = { -1 };
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected[0] = position;
			}
		});
		// Moving the pager fires the indicator's onPageSelected, which updates the icons and
		// forwards position 2 to the listener.
		pager.setCurrentItem(2);
		assertEquals(2, selected[0]);
		assertTrue(indicator.getChildAt(2).isSelected());
		assertFalse(indicator.getChildAt(0).isSelected());
		// The opposite direction: the indicator drives the pager.
		indicator.setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());
	}
}
