/*
 * Stand-in for the ad service's listener: the events that the InterstitialAd stand-in reports.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdClosed() {
	}

	public void onAdOpened() {
	}
}
