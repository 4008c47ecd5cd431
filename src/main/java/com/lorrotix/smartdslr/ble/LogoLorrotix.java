/*
 * Splash screen that on creation copies proximity settings from the "PXPMonitor" preferences into
 * the AppRange application object. Each resume posts a LogoFinisher to run 3000 ms later on the
 * main thread. Back is ignored while it shows, and the activity finishes itself once stopped, so
 * another screen covering it ends it rather than leaving it in the back stack.
 */
package com.lorrotix.smartdslr.ble;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class LogoLorrotix extends Activity {
	
	String tag = "LogoLorroTix";

	int retryCount = 0;

	/**
	 * Empty on purpose: Back does nothing while the logo is shown.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.logosemilink);

		// shared preference
		SharedPreferences pref = getSharedPreferences("PXPMonitor", MODE_PRIVATE);

		((AppRange) getApplicationContext()).thresholdValue = pref.getInt("threshold", 110);
		((AppRange) getApplicationContext()).iasAlertLevel = pref.getInt("iasalertlevel", 1);
		((AppRange) getApplicationContext()).llsAlertLevel = pref.getInt("llsalertlevel", 1);
		((AppRange) getApplicationContext()).iasCount = pref.getInt("iascount", 1);
		((AppRange) getApplicationContext()).bondAddress = pref.getString("bondaddress", "");
		((AppRange) getApplicationContext()).bonded = pref.getBoolean("isbond", false);

		int isInf = pref.getInt("infinite_flag", 0);
		int delHr = pref.getInt("del_hr", 0);
		int delMin = pref.getInt("del_min", 0);
		int delSec = pref.getInt("del_sec", 0);
		int bulbHr = pref.getInt("bulb_hr", 0);
		int bulbMin = pref.getInt("bulb_min", 0);
		int bulbSec = pref.getInt("bulb_sec", 0);
		int intHr = pref.getInt("int_hr", 0);
		int intMin = pref.getInt("int_min", 0);
		int intSec = pref.getInt("int_sec", 0);
		int count100 = pref.getInt("count_100", 0);
		int count10 = pref.getInt("count_10", 0);
		int count1 = pref.getInt("count_1", 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Created on the main thread, so the finisher runs there; every resume posts a new one
		// with the same 3000 ms delay.
		Handler handler = new Handler();
		LogoFinisher finisher = new LogoFinisher(this);
		handler.postDelayed(finisher, 3000);

	}

	@Override
	public void onStop() {
		super.onStop();

		// Finishing here removes the splash once it is no longer visible, so returning never shows
		// it again.
		finish();
	}
}
