/*
 * Stand-in for the ad service's initialisation. No ad service is reached: it does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	public static void initialize(Context context, String applicationId) {
	}
}
