/*
 * Manual camera-control screen. It starts and binds ProximityService through a
 * ManualServiceConnection, listens on the local broadcast manager for GATT connected, disconnected
 * and services-discovered actions, and reflects bond and connection state in the icons and enabled
 * controls through updateButtons. Focus, shot, the exposure switch, the title buttons, the
 * receiver and the timer task are separate Manual* objects each given this activity, so its
 * package-visible fields are state shared with them. A java.util.Timer drives an elapsed-time task
 * every second, and Back while exposure is on asks for confirmation first.
 */
package com.lorrotix.smartdslr.ble;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Timer;

public class Manual extends Activity {

	private BluetoothAdapter bluetoothAdapter;
	private ServiceConnection serviceConnection = null;
	ProximityService proximityService = null; 

	BluetoothDevice bluetoothDevice = null;
	/**
	 * Starts at 21, which updateButtons treats as disconnected.
	 */
	int connectionState = 21;
	
	ImageView batteryIcon;
	ImageView antennaIcon;
	ImageView connIcon;
	TextView timeText;
	Switch exposureSwitch;
	Button focusButton;
	Button shotButton;
	TextView titleText;
	
	/**
	 * Base for timeOffset in startTimer; resetTimer sets it back to 0.
	 */
	long startTime;
	
	int exposureTime;
	int delayTime;
	int holdTime; 
	Timer timer;
	String statusText;
	
	private Context context = null;

	Long elapsedTime = 0L;
	Long timeOffset = 0L;
	int shotCount = 0;
	
	int mode = 0;

	long now;
	int seconds;
	int minutes;
	int hours;
	Handler handler = new Handler();

	/**
	 * Only these three actions reach gattReceiver; ProximityService's data, battery-level and
	 * alert-level broadcasts are not delivered to this screen.
	 */
	private static IntentFilter makeIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorrotix.smartdslr.gg.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.lorrotix.smartdslr.gg.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.lorrotix.smartdslr.gg.ACTION_GATT_SERVICES_DISCOVERED");
		return intentFilter;
	}	
	
	/**
	 * Controls are enabled only when the device is non-null, bonded and connectionState is 20 or
	 * 10; the other branches hide the battery and antenna icons, disable focus, shot and exposure,
	 * and show the disconnect icon. On a bonded device, a connectionState other than 10, 20 or 21
	 * matches no case and leaves the views unchanged.
	 */
	final void updateButtons() {
		
		if (bluetoothDevice != null) {
			if(bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
				// 20 and 10 mean connected, 21 means disconnected
				switch(connectionState) {
				case 20:
				case 10:
					batteryIcon.setVisibility(View.VISIBLE);
					antennaIcon.setVisibility(View.VISIBLE);
					shotButton.setEnabled(true);
					focusButton.setEnabled(true);
					exposureSwitch.setEnabled(true);
					connIcon.setImageResource(R.drawable.connect);
					antennaIcon.setImageResource(R.drawable.antenna5);
					updateBatteryIcon();
					break;
				case 21:
					batteryIcon.setVisibility(View.INVISIBLE);
					antennaIcon.setVisibility(View.INVISIBLE);
					shotButton.setEnabled(false);
					focusButton.setEnabled(false);
					exposureSwitch.setEnabled(false);
					connIcon.setImageResource(R.drawable.disconnect);
					break;
				}
			} else {
				batteryIcon.setVisibility(View.INVISIBLE);
				antennaIcon.setVisibility(View.INVISIBLE);
				shotButton.setEnabled(false);
				focusButton.setEnabled(false);
				exposureSwitch.setEnabled(false);
				connIcon.setImageResource(R.drawable.disconnect);
			}
		} else {
			Log.e("Manual", "mDevice is null");
			batteryIcon.setVisibility(View.INVISIBLE);
			antennaIcon.setVisibility(View.INVISIBLE);
			shotButton.setEnabled(false);
			focusButton.setEnabled(false);
			exposureSwitch.setEnabled(false);
			connIcon.setImageResource(R.drawable.disconnect);
		}
		
	}
	
	/**
	 * Only the exact levels 20, 40 and 60 get their own images; any other value, e.g. 30 or 100,
	 * falls to battery4.
	 */
	private void updateBatteryIcon() {
		Log.e("Manual", "Battery image updated : " + Regular.batteryLevel);
		switch(Regular.batteryLevel) {
		case 20:
			batteryIcon.setImageResource(R.drawable.battery1);
			break;
		case 40:
			batteryIcon.setImageResource(R.drawable.battery2);
			break;
		case 60:
			batteryIcon.setImageResource(R.drawable.battery3);
			break;
		case 80:
			batteryIcon.setImageResource(R.drawable.battery4);
			break;
		case 100:
			batteryIcon.setImageResource(R.drawable.battery4);
			break;
		default:
			batteryIcon.setImageResource(R.drawable.battery4);
		}	
	}
	
	/**
	 * Does nothing while a timer already exists. timeOffset is now minus startTime, so after
	 * resetTimer (startTime 0) it equals the current wall-clock millis. The task first runs after
	 * 1000 ms, then every 1000 ms on the timer's own thread, not the UI thread.
	 */
	public void startTimer() {
		if(timer == null) {
			timeOffset = System.currentTimeMillis() - startTime;
			
			timer = new Timer();
			timer.schedule(new ManualElapsedTimerTask(this), 1000, 1000);		
		}
	}
	
	/**
	 * A cancelled Timer cannot schedule again, so it is dropped here and startTimer builds a fresh
	 * one; purge clears tasks still queued.
	 */
	public void stopTimer() {
		if(timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
	
	/**
	 * Stops first so no tick runs against the zeroed fields.
	 */
	public void resetTimer() {
		stopTimer();
		elapsedTime = 0L;
		timeOffset = 0L;
		startTime = 0L;
	}

	/**
	 * One instance for the activity's life; handler was created during construction on the main
	 * thread, so anything posted to it runs on the UI thread.
	 */
	Runnable updateTask = new ManualTextRunnable(this);
	
	public void showExitDialog() {
		// Not cancelable; only Yes runs ManualDialogClickListener, and No just dismisses.
		new AlertDialog.Builder(this).setTitle(R.string.manual_popup_title)
				.setMessage(R.string.manual_popup_content)
				.setCancelable(false)
				.setPositiveButton(R.string.yes, new ManualDialogClickListener(this))
				.setNegativeButton(R.string.no, null).show();
	}
	
	/**
	 * Registered in onCreate and removed in onDestroy through LocalBroadcastManager, so it
	 * receives only this process's broadcasts.
	 */
	private final BroadcastReceiver gattReceiver = new ManualGattReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Manual", "onCreate()");
		
		// set title activity bar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The custom title must be requested before this call and set with setFeatureInt after it.
		setContentView(R.layout.manual);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title);

		serviceConnection = new ManualServiceConnection(this);
		Intent gattServiceIntent = new Intent(this, ProximityService.class);
		// Starting as well as binding keeps the service running when this screen unbinds; the
		// bound instance arrives through ManualServiceConnection.
		startService(gattServiceIntent);
		bindService(new Intent(this, ProximityService.class), serviceConnection, BIND_AUTO_CREATE);

		LocalBroadcastManager.getInstance(this).registerReceiver(gattReceiver, makeIntentFilter());
		
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        
		RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.title_bar);
		titleLayout.setBackgroundResource(R.drawable.topbar);
		
		titleText = (TextView)findViewById(R.id.titlebar_title);
		titleText.setText(R.string.manual_title);

		Button leftBtn = (Button) findViewById(R.id.title_left_btn);
		leftBtn.setText(R.string.regular_btn);
		leftBtn.setOnClickListener(new ManualStopClickListener(this));

		ImageButton settingBtn = (ImageButton) findViewById(R.id.title_setting);
		settingBtn.setVisibility(View.INVISIBLE);

		Button rightBtn = (Button) findViewById(R.id.title_right_btn);
		rightBtn.setText(R.string.timed_btn);
		rightBtn.setOnClickListener(new ManualTimedClickListener(this));
		
		batteryIcon = (ImageView)findViewById(R.id.battery);
		antennaIcon = (ImageView)findViewById(R.id.antenna);
		connIcon = (ImageView)findViewById(R.id.condiscon);

		timeText = (TextView)findViewById(R.id.txt_time);
		
		exposureSwitch = (Switch)findViewById(R.id.exposure);
		// Set before the listener is attached, so this initial state fires no change callback.
		exposureSwitch.setChecked(false);
		exposureSwitch.setOnCheckedChangeListener(new ManualCheckedChangeListener(this));
		
		focusButton = (Button)findViewById(R.id.manual_focus);
		focusButton.setOnTouchListener(new ManualFocusTouchListener(this));

		shotButton = (Button)findViewById(R.id.manual_shot);
		shotButton.setOnTouchListener(new ManualShotTouchListener(this));

		context = getApplicationContext();
	}
	
	@Override
	protected void onDestroy() {
		Log.d("Manual", "onDestroy()");
		// The elapsed-time timer thread ends with the screen.
		stopTimer();
		// ProximityService.onUnbind calls close(), so once its last client unbinds the GATT client
		// and server are released.
		unbindService(serviceConnection);
		
		// A failing unregister is only logged, so super.onDestroy still runs.
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(gattReceiver);
		} catch(Exception e) {
			Log.e("Manual", e.toString());
		}

		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. With exposure on, shotCount returns to 0 and the exit
		// dialog replaces leaving; otherwise the normal back action runs.
		boolean result = true;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: 
			if (exposureSwitch.isChecked() == true) {
				shotCount = 0;
				showExitDialog();
			} else {
				onBackPressed();
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("Manual", "onPause()");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("Manual", "onResume()");
		
		// Defaults here (threshold 95, iascount 5) differ from LogoLorrotix's (110, 1) and apply
		// only to keys never saved.
		SharedPreferences pref = getSharedPreferences("PXPMonitor", MODE_PRIVATE);

		((AppRange) getApplicationContext()).thresholdValue = pref.getInt("threshold", 95);
		((AppRange) getApplicationContext()).iasAlertLevel = pref.getInt("iasalertlevel", 1);
		((AppRange) getApplicationContext()).llsAlertLevel = pref.getInt("llsalertlevel", 1);
		((AppRange) getApplicationContext()).iasCount = pref.getInt("iascount", 5);
		((AppRange) getApplicationContext()).bondAddress = pref.getString("bondaddress", "");
		((AppRange) getApplicationContext()).bonded = pref.getBoolean("isbond", false);
		
		// Each resume shows zero time; elapsedTime, timeOffset and any running timer are left as
		// they are.
		timeText.setText("00:00:00");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("Manual", "onStart()");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("Manual", "onStop()");
	}
}
