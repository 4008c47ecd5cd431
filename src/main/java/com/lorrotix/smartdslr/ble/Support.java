/*
 * Shows a support screen with a custom title bar, a menu of buttons and a web panel that displays
 * help and purchase pages. onCreate wires the title bar's back button to its own listener, and the
 * menu button and three page buttons to this activity's onClick. onResume reloads saved settings
 * from shared preferences into the application object and returns to the menu. onClick toggles
 * between the menu and the web panel and loads the chosen page.
 */
package com.lorrotix.smartdslr.ble;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Support extends Activity implements View.OnClickListener {
	private static final String TAG = "Support";
	
	private TextView titleView;
	/**
	 * The menu and web panels are switched as a pair, so one is visible and the other hidden.
	 */
	private LinearLayout menuLayout;
	private LinearLayout faqLayout;
	private Button korManualButton;
	private Button engManualButton;
	private Button buyerButton;
	/**
	 * Configured once in onCreate and reused by each page button in onClick.
	 */
	WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()");
		// The custom title feature must be requested before setContentView, or Android throws. The
		// title layout can only be set with setFeatureInt after the content is in place.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.support);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.title_bar);
		layout.setBackgroundResource(R.drawable.topbar);

		titleView = (TextView) findViewById(R.id.titlebar_title);
		titleView.setText(R.string.support_title);
		titleView.setTextColor(Color.WHITE);
		
		Button btn = (Button) findViewById(R.id.title_left_btn);
		btn.setText("  " + getString(R.string.back_btn));
		btn.setOnClickListener(new SupportBackClickListener(this));

		ImageButton imb = (ImageButton) findViewById(R.id.title_setting);
		// INVISIBLE hides the settings icon but keeps its space, so the title text and side
		// buttons stay where the layout puts them.
		imb.setVisibility(View.INVISIBLE);

		btn = (Button) findViewById(R.id.title_right_btn);
		btn.setText(getString(R.string.menu_btn) + "  ");
		btn.setOnClickListener(this);
		
		menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
		faqLayout = (LinearLayout) findViewById(R.id.layout_faq);
		
		webView = (WebView) findViewById(R.id.web);
		webView.setWebViewClient(new SupportWebViewClient(this));

		// 자바스크립트 허용
		WebSettings webSet = webView.getSettings();
		// Lets scripts run in any page loaded into this view.
		webSet.setJavaScriptEnabled(true);
		
		webView.setVerticalScrollbarOverlay(true);
		webSet.setBuiltInZoomControls(true);
		
		webView.setWebViewClient(new SupportWebViewClient(this));
		
		korManualButton = (Button) findViewById(R.id.manual_kor_btn);
		korManualButton.setOnClickListener(this);
		
		engManualButton = (Button) findViewById(R.id.manual_eng_btn);
		engManualButton.setOnClickListener(this);
		
		buyerButton = (Button) findViewById(R.id.buyer_btn);
		buyerButton.setOnClickListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()");
	}

	@Override
	public void onResume() { 
		super.onResume();
		Log.d(TAG, "onResume()");
		
		// This runs on each resume, so values saved while the screen was paused reach the
		// application object. Missing keys fall back to defaults, e.g. threshold becomes 95 and
		// bonded becomes false if nothing was saved.
		SharedPreferences prefs = getSharedPreferences("PXPMonitor", MODE_PRIVATE);
    	((AppRange)this.getApplicationContext()).thresholdValue = prefs.getInt("threshold", 95);
    	((AppRange)this.getApplicationContext()).iasAlertLevel = prefs.getInt("iasalertlevel", 1);
    	((AppRange)this.getApplicationContext()).llsAlertLevel = prefs.getInt("llsalertlevel", 1);
    	((AppRange)this.getApplicationContext()).iasCount = prefs.getInt("iascount", 5);
    	((AppRange)this.getApplicationContext()).bondAddress = prefs.getString("bondaddress", "");
    	((AppRange)this.getApplicationContext()).bonded = prefs.getBoolean("isbond", false);
    	
    	// Each resume opens on the menu and hides any page left open.
    	menuLayout.setVisibility(View.VISIBLE);
    	faqLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart()");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop()");
	}

	@Override
	public void onClick(View v) {
        // Clicks from views not listed here fall through and change nothing.
        switch (v.getId()) {
        case R.id.title_right_btn:
        	menuLayout.setVisibility(View.VISIBLE);
        	faqLayout.setVisibility(View.INVISIBLE);
            break;
        case R.id.manual_kor_btn:
        	menuLayout.setVisibility(View.INVISIBLE);
        	faqLayout.setVisibility(View.VISIBLE);
        	// Blanks the previous page so it isn't shown while the new address loads.
        	webView.clearView();
        	webView.loadUrl("http://maker.example/products_smartdslr.html");
            break;
        case R.id.manual_eng_btn:
        	menuLayout.setVisibility(View.INVISIBLE);
        	faqLayout.setVisibility(View.VISIBLE);
        	webView.clearView();
        	webView.loadUrl("http://distributor.example/2011/sub_blue6.html");
            break;
        case R.id.buyer_btn:
        	menuLayout.setVisibility(View.INVISIBLE);
        	faqLayout.setVisibility(View.VISIBLE);
        	webView.clearView();
        	webView.loadUrl("http://reseller.example/");
            break;
        }
	}
}
