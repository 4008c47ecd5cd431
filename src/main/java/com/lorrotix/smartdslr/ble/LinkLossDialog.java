/*
 * Shows a title-less screen with the linklossdialog layout and keeps the "notiMessage" string
 * extra from the intent that launched it.
 */
package com.lorrotix.smartdslr.ble;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

public class LinkLossDialog extends Activity {
	private String notiMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("LinkLossDialog", "onCreate()");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// getExtras() returns null for an intent without extras, so launching this screen requires
		// an intent carrying them.
		final Bundle extras = getIntent().getExtras();
		notiMessage = extras.getString("notiMessage");
	
		setContentView(R.layout.linklossdialog);
	}
}
