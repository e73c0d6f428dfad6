/*
 * Shows an about screen that fills a version label from the installed package info and makes two
 * text views open web pages through a view intent. Both click listeners share one intent field,
 * and each sets its action and data before starting it. The up arrow closes the screen.
 */
package com.almelin.topdf;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class InfoActivity extends Activity {
	
	
	
	
	/**
	 * Both listeners reuse this intent. Each click overwrites the action and data, so the last
	 * click decides which page is opened.
	 */
	private Intent intent = new Intent();
	
	private TextView textview1;
	private TextView text_ver;
	private TextView rate;
	private TextView privacy_policy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		// Shows the up arrow, whose press reaches onNavigateUp below and finishes the activity.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		initialize();
	}
	
	@Override
	public boolean onNavigateUp() {
		finish();
		return super.onNavigateUp();
	}
	
	private void initialize() {
		textview1 = (TextView) findViewById(R.id.textview1);
		text_ver = (TextView) findViewById(R.id.text_ver);
		rate = (TextView) findViewById(R.id.textview7);
		privacy_policy = (TextView) findViewById(R.id.textview9);
		
		String app_package_name = "com.almelin.topdf";
		
		PackageManager pm = getPackageManager();
		try {
		    // With version name "1.2" the label reads "v1.2". If the package is not found, the
		    // empty catch leaves the label as the layout set it.
		    PackageInfo info = pm.getPackageInfo(app_package_name, PackageManager.GET_ACTIVITIES);
			text_ver.setText("v" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) { }
		
		rate.setOnClickListener(new RateClickListener());
		privacy_policy.setOnClickListener(new PrivacyPolicyClickListener());
	}
	
	class RateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The view action with a web address lets the system pick an app that can show the
			// store listing.
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.almelin.topdf"));
			startActivity(intent);
		}
	}
	
	class PrivacyPolicyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.privacy-policy.example/p/images-to-pdf-privacy-policy.html?m=1"));
			startActivity(intent);
		}
	}
}
