/*
 * Shows three full-screen images in a swipeable pager with an icon indicator, plus two buttons
 * that end the first-run flow. onCreate gives the pager its adapter before binding the indicator,
 * because the indicator reads that adapter at once to build one icon per page. A tap on either
 * button writes FIRST_LOAD to shared preferences, broadcasts an action naming the choice, then
 * finishes the activity.
 */
package com.miririx.gothamair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miririx.gothamair.viewpageindicator.IconPagerAdapter;
import com.miririx.gothamair.viewpageindicator.PageIndicator;

/**
 * First-run info pages. Log In or Register stores FIRST_LOAD, tells MainActivity by broadcast
 * which page to load, and closes.
 */
public class InfoPagerActivity extends Activity implements View.OnClickListener {
	/**
	 * Page images in display order; the adapter's count is this array's length and a position
	 * indexes it directly.
	 */
	private static final int[] PAGES = { R.drawable.info_page_1, R.drawable.info_page_2, R.drawable.info_page_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_pager);
		
		ViewPager pager = findViewById(R.id.pager);
		pager.setAdapter(new InfoPagerAdapter());
		((PageIndicator) findViewById(R.id.indicator)).setViewPager(pager);
		
		findViewById(R.id.logIn).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// commit writes synchronously, so the flag is stored before the broadcast goes out.
		getSharedPreferences("GothamAirPrefs", MODE_PRIVATE).edit().putBoolean("FIRST_LOAD", true).commit();
		// Only the two buttons use this listener, so any id other than logIn means register.
		sendBroadcast(new Intent(v.getId() == R.id.logIn ? "com.miririx.LOG_IN_SELECTED" : "com.miririx.REGISTER_SELECTED"));
		finish();
	}
	
	private class InfoPagerAdapter extends PagerAdapter implements IconPagerAdapter {
		@Override
		public int getCount() {
			return PAGES.length;
		}
		
		@Override
		public int getIconResId(int index) {
			// Every page shares one icon; the indicator's selected state marks the current page.
			return R.drawable.indicator_icon;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new view is built per call; it is also the key returned, which is why
			// isViewFromObject compares identity and destroyItem can remove it directly.
			ImageView page = new ImageView(InfoPagerActivity.this);
			page.setImageResource(PAGES[position]);
			container.addView(page);
			return page;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
