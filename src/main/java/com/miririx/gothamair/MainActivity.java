/*
 * Hosts a web app in a WebView. While pages load it shows a progress bar, and when the device is
 * offline or a load fails it shows a tappable error label in place of the page. onCreate loads the
 * start page only if a network is connected. When FIRST_LOAD is not yet true, it also opens
 * InfoPagerActivity and registers two receivers that send the WebView to the login or register
 * page. onResume removes those receivers once FIRST_LOAD reads true. The inner client and the
 * webError flag decide which of the three views is visible.
 */
package com.miririx.gothamair;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MainActivity extends Activity {
	private WebView mWebView;
	private ProgressBar mProgress;
	private TextView mErrorLabel;
	/**
	 * Set by onReceivedError and cleared by onLoadResource; onPageFinished reveals the page only
	 * while it is false.
	 */
	private boolean webError;
	
	private BroadcastReceiver mLogInBroadcast;
	private BroadcastReceiver mRegisterBroadcast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mErrorLabel = findViewById(R.id.errorLabel);
		Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf");
		mErrorLabel.setTypeface(regular);
		// Tapping the error label retries the start page, swapping the label for the progress bar
		// until the client reports the outcome.
		mErrorLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mProgress.setVisibility(View.VISIBLE);
				mErrorLabel.setVisibility(View.INVISIBLE);
				mWebView.loadUrl("https://app.cloudhop.example/Flights");
			}
			
		});
		
		mProgress = findViewById(R.id.progress);

		mWebView = findViewById(R.id.webview);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// Stays hidden until onPageFinished shows it, so a failed or half-loaded page is never
		// seen.
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.setWebViewClient(new GAWebViewClient());
		if (!isInternetAvailable()) {
			mErrorLabel.setText("Your internet connection appears to be down.\n" +
				"Cloudhop requires a connection for usability.\nTap here to try connecting again.");
			mErrorLabel.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.INVISIBLE);
			mProgress.setVisibility(View.INVISIBLE);
		} else {
			mWebView.loadUrl("https://app.cloudhop.example/Flights");
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		SharedPreferences prefs = getSharedPreferences("GothamAirPrefs", MODE_PRIVATE);
		boolean firstLoadDone = prefs.getBoolean("FIRST_LOAD", false);
		// On first run the receivers stay registered while InfoPagerActivity is in front, so its
		// login or register broadcast can redirect this WebView.
		if (!firstLoadDone) {
			Intent intent = new Intent(this, InfoPagerActivity.class);
			startActivity(intent);
			mLogInBroadcast = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent i) {
					System.out.println("");
					mWebView.loadUrl("https://app.cloudhop.example/Account/Login");
				}
			};
			registerReceiver(mLogInBroadcast, new IntentFilter("com.miririx.LOG_IN_SELECTED"));
			
			mRegisterBroadcast = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent i) {
					System.out.println("");
					mWebView.loadUrl("https://app.cloudhop.example/Account/Register");
				}
			};
			registerReceiver(mRegisterBroadcast, new IntentFilter("com.miririx.REGISTER_SELECTED"));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences prefs = getSharedPreferences("GothamAirPrefs", MODE_PRIVATE);
		boolean firstLoadDone = prefs.getBoolean("FIRST_LOAD", false);
		// Receivers are nulled after removal so a later onResume or onDestroy does not unregister
		// them twice.
		if (firstLoadDone) {
			if (mLogInBroadcast != null) {
				unregisterReceiver(mLogInBroadcast);
				mLogInBroadcast = null;
			}
			if (mRegisterBroadcast != null) {
				unregisterReceiver(mRegisterBroadcast);
				mRegisterBroadcast = null;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Both receivers are created together in onCreate and nulled together in onResume, so
		// checking one stands for both.
		if (mLogInBroadcast != null) {
			unregisterReceiver(mLogInBroadcast);
			unregisterReceiver(mRegisterBroadcast);
		}
		super.onDestroy();
	}
	
	private class GAWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true below tells the WebView the app handled the URL, so this link is
			// replaced by the start page and the offline case loads nothing.
			if (url.equals("http://www.cloudhop-home.example/")) {
				mWebView.loadUrl("https://app.cloudhop.example/Flights");
			} else if (!isInternetAvailable()) {
				mErrorLabel.setText("Your internet connection appears to be down.\n" +
					"Cloudhop requires a connection for usability.\nTap here to try connecting again.");
				mErrorLabel.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.INVISIBLE);
			} else
				return false;
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgress.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			webError = false;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			if (!webError) {
				mWebView.setVisibility(View.VISIBLE);
				mErrorLabel.setVisibility(View.INVISIBLE);
			}
			// Hidden whether or not the page succeeded, leaving either the page or the error label
			// visible.
			mProgress.setVisibility(View.INVISIBLE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			mErrorLabel.setText("An error occurred loading Cloudhop.\nTap here to try again.");
			mErrorLabel.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.INVISIBLE);
			webError = true;
		}
	}

	/**
	 * Any network in the CONNECTED state counts; for example, two disconnected networks and one
	 * connected network give true. A missing service or network list gives false.
	 */
	private boolean isInternetAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
	        if (info != null)
	            for (int i = 0; i < info.length; i++)
	                if (info[i].getState() == NetworkInfo.State.CONNECTED)
	                    return true;
		}
        return false;
	}
	
}
