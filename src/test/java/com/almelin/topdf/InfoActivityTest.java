/*
 * Starts the info screen under Robolectric and checks its version text. It then clicks the two
 * link texts, reading the view intent each one starts, and finally presses the up button, which
 * must finish the screen.
 */
package com.almelin.topdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	@Test
	public void showsVersionAndOpensStoreAndPolicyPages() {
		InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals("v1.0", MainActivityTest.text(activity, R.id.text_ver));

		activity.findViewById(R.id.textview7).performClick();
		// getNextStartedActivity takes the oldest recorded intent off the queue, so each click is
		// checked right after it and before the next click adds its own intent.
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.almelin.topdf", rate.getDataString());
		activity.findViewById(R.id.textview9).performClick();
		assertEquals("http://www.privacy-policy.example/p/images-to-pdf-privacy-policy.html?m=1",
			shadowOf(activity).getNextStartedActivity().getDataString());

		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
