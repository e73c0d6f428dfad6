/*
 * Stand-in for the ad service's full-screen ad, with no network and no real ad: loadAd makes the ad
 * loaded at once, and show reports it opened and closed. Both are written to the log (tag
 * "InterstitialAd").
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private static final String TAG = "InterstitialAd";

	private AdListener listener = new AdListener() { };

	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		Log.i(TAG, "loaded");
		listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		Log.i(TAG, "shown");
		listener.onAdOpened();
		listener.onAdClosed();
	}
}
