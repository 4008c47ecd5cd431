/*
 * Drives a timed shooting screen with four modes (0 delay, 1 bulb, 2 interval, 3 count), each set
 * through three number pickers whose digits persist in the "PXP_Monitor" preferences. The shot
 * button starts a run. startDelPhase runs first and hands over to startBulbPhase when the delay is
 * zero. startBulbPhase writes alert level 2 through the bound ProximityService, and startIntPhase
 * times the interval. Each phase builds a CountDownTimer subclass with this activity, and the
 * fields mode, shooting, the totals and the three timers carry the run's state between these
 * methods and the lifecycle callbacks. GATT broadcasts arrive through a local receiver, and
 * refreshConnectionUi redraws the connection, antenna and battery views.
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
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

public class Timed extends Activity implements View.OnClickListener {

	private final static String TAG = "Timed";
	
	/**
	 * Created in onCreate and used for both bindService there and unbindService in onDestroy, so
	 * the same instance must be kept.
	 */
	private ServiceConnection serviceConn = null;
    ProximityService proximity = null;
    BluetoothDevice device = null;
    /**
     * Starts at 21, which refreshConnectionUi draws as disconnected; 20 and 10 draw as connected,
     * and any other value leaves the views as they are while the device is bonded.
     */
    int connState = 21;
    
    private Context appContext = null;
	
	TextView titleText;
	TextView stateText;
	TextView timeText;
	TextView countText;
	TextView unitFirst;
	TextView unitSecond;
	TextView unitThird;
	
	ImageView antennaImage;
	ImageView connImage;
	ImageView batteryImage;
	
	Button shotButton;
	Button focusButton;
	Button resetButton;
	Button delButton;
	Button bulbButton;
	Button intButton;
	Button countButton;
	
	Switch infiniteSwitch;
	
	EditText editFirst;
	EditText editSecond;
	EditText editThird;
	NumberPicker pickerFirst;
    NumberPicker pickerSecond;
    NumberPicker pickerThird;
	
	private BluetoothAdapter bluetoothAdapter;
	
	/**
	 * Mode index 0 delay, 1 bulb, 2 interval, 3 count; highlightMode, savePreset, loadPickerValues
	 * and readSavedSeconds all switch on this same numbering.
	 */
	int mode = 0;
	/**
	 * 1 while a run is active and 0 otherwise; onShootClicked toggles it, and onKeyDown asks for
	 * confirmation before leaving when it is 1.
	 */
	int shooting = 0;
	/**
	 * Shots left in count mode, copied from countTotal each time a run starts.
	 */
	int shotCount;
	int countTotal;
	/**
	 * The totals are seconds (countTotal is a shot count) computed by readSavedSeconds; each *Left
	 * value is copied from its total at phase start and sets that phase's timer length.
	 */
	private int delTotal;
	private int delLeft;
	private int bulbTotal;
	private int bulbLeft;
	private int intTotal;
	private int intLeft;
	private int unusedCount = 0;
	
	private boolean resumeHandled = false;
	
	/**
	 * Each timer stays null until its phase first starts; cancelTimers checks for null, and
	 * onResume reads all three being null as no run ever started.
	 */
	CountDownTimer delTimer;
	CountDownTimer bulbTimer;
	CountDownTimer intTimer;
	
	// Create intent filter
	private static IntentFilter createGattFilter() {
	    // Only these three actions reach gattReceiver, which onCreate registers with
	    // LocalBroadcastManager, so only broadcasts sent inside this process arrive.
	    final IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("com.lorrotix.smartdslr.gg.ACTION_GATT_CONNECTED");
	    intentFilter.addAction("com.lorrotix.smartdslr.gg.ACTION_GATT_DISCONNECTED");
	    intentFilter.addAction("com.lorrotix.smartdslr.gg.ACTION_GATT_SERVICES_DISCOVERED");
	    return intentFilter;
	  }
	
	// Broadcast Receiver
	private final BroadcastReceiver gattReceiver = new TimedGattReceiver(this);
	
	/**
	 * Bonded with state 20 or 10 is the only path that shows battery and antenna and enables the
	 * shot button; the disconnected, unbonded and null-device paths hide them and disable focus
	 * but leave the shot button as it was.
	 */
	final void refreshConnectionUi() {
		if (device != null) {
			if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
				// states 20 and 10 show the device as connected, 21 as disconnected
				if ((connState == 20) || (connState == 10)) {
					batteryImage.setVisibility(View.VISIBLE);
					antennaImage.setVisibility(View.VISIBLE);
					shotButton.setEnabled(true);
					focusButton.setEnabled(true);
					connImage.setImageResource(R.drawable.connect);
					antennaImage.setImageResource(R.drawable.antenna5);
					updateBatteryImage();
				} else if (connState == 21) {
					batteryImage.setVisibility(View.INVISIBLE);
					antennaImage.setVisibility(View.INVISIBLE);
					focusButton.setEnabled(false);
					connImage.setImageResource(R.drawable.disconnect);
				}
			} else {  // not bonded
				batteryImage.setVisibility(View.INVISIBLE);
				antennaImage.setVisibility(View.INVISIBLE);
				focusButton.setEnabled(false);
				connImage.setImageResource(R.drawable.disconnect);
			}
		} else {
			Log.e(TAG, "mDevice is null");
			batteryImage.setVisibility(View.INVISIBLE);
			antennaImage.setVisibility(View.INVISIBLE);
			focusButton.setEnabled(false);
			connImage.setImageResource(R.drawable.disconnect);
		}
	}
	
	private void updateBatteryImage() {
		Log.e(TAG, "Battery image updated : " + Regular.batteryLevel);
		// Only 20, 40 and 60 pick the lower images; 80, 100 and any other value, such as 30, show
		// battery4.
		switch (Regular.batteryLevel) {
		case 20:
			batteryImage.setImageResource(R.drawable.battery1);
			break;
		case 40:
			batteryImage.setImageResource(R.drawable.battery2);
			break;
		case 60:
			batteryImage.setImageResource(R.drawable.battery3);
			break;
		case 80:
			batteryImage.setImageResource(R.drawable.battery4);
			break;
		case 100:
			batteryImage.setImageResource(R.drawable.battery4);
			break;
		default:
			batteryImage.setImageResource(R.drawable.battery4);
			break;
		}		
	}
	
	/**
	 * Starts a run when idle and stops it when running. In count mode a count of 0 starts no
	 * phase and leaves the screen idle.
	 */
	public void onShootClicked() {
		Log.d(TAG, "Shoot Button Clicked : " + shooting);
		if (shooting == 0) {
			shooting = 1;
			// With the infinite switch on, the count is neither copied nor checked, so the run
			// starts even when the count is 0.
			if (infiniteSwitch.isChecked() == true) {
				startDelPhase();
			} else {
				// Copied fresh on every start, so a stopped run begins again from the full count
				// rather than from what was left.
				shotCount = countTotal;
				countText.setText(Integer.toString(shotCount));
				if (shotCount > 0) {
					startDelPhase();
				} else {
					shooting = 0;
				}
			}
		} else if (shooting == 1) {
			stopShooting();
		}
	}
	
	/**
	 * The selected button gets white text and the other three grey; a value outside 0 to 3 changes
	 * nothing.
	 */
	public void highlightMode(int mode) {
		switch (mode) {
		case 0:
			delButton.setSelected(true);
			delButton.setTextColor(Color.parseColor("#ffffff"));
			bulbButton.setSelected(false);
			bulbButton.setTextColor(Color.parseColor("#808080"));
			intButton.setSelected(false);
			intButton.setTextColor(Color.parseColor("#808080"));
			countButton.setSelected(false);
			countButton.setTextColor(Color.parseColor("#808080"));
			break;
		case 1:
			delButton.setSelected(false);
			delButton.setTextColor(Color.parseColor("#808080"));
			bulbButton.setSelected(true);
			bulbButton.setTextColor(Color.parseColor("#ffffff"));
			intButton.setSelected(false);
			intButton.setTextColor(Color.parseColor("#808080"));
			countButton.setSelected(false);
			countButton.setTextColor(Color.parseColor("#808080"));
			break;
		case 2:
			delButton.setSelected(false);
			delButton.setTextColor(Color.parseColor("#808080"));
			bulbButton.setSelected(false);
			bulbButton.setTextColor(Color.parseColor("#808080"));
			intButton.setSelected(true);
			intButton.setTextColor(Color.parseColor("#ffffff"));
			countButton.setSelected(false);
			countButton.setTextColor(Color.parseColor("#808080"));
			break;			
		case 3:
			delButton.setSelected(false);
			delButton.setTextColor(Color.parseColor("#808080"));
			bulbButton.setSelected(false);
			bulbButton.setTextColor(Color.parseColor("#808080"));
			intButton.setSelected(false);
			intButton.setTextColor(Color.parseColor("#808080"));
			countButton.setSelected(true);
			countButton.setTextColor(Color.parseColor("#ffffff"));
			break;
		}		
	}
	
	/**
	 * Writes one digit key, commits, then rebuilds that mode's total from all three stored keys.
	 * Example: mode 3, unit 1, value 4 with count_100 at 1 and count_1 at 2 gives countTotal 142.
	 * An unknown unit writes nothing but still recomputes.
	 */
	public void savePreset(int mode, int unit, int value) {
		SharedPreferences preset = getSharedPreferences("PXP_Monitor", MODE_PRIVATE);
		SharedPreferences.Editor edit = preset.edit();
		switch (mode) {
		case 0:	//del
			switch (unit) {
			case 0: //hour
				edit.putInt("del_hr", value);
				break;
			case 1: //minute
				edit.putInt("del_min", value);
				break;
			case 2: //second
				edit.putInt("del_sec", value);
				break;
			}
			// commit writes synchronously, so the readSavedSeconds call that follows sees the
			// value just put.
			edit.commit();
			delTotal = readSavedSeconds(0);
			break;
		case 1:	//bulb
			switch (unit) {
			case 0: //hour
				edit.putInt("bulb_hr", value);
				break;
			case 1: //minute
				edit.putInt("bulb_min", value);
				break;
			case 2: //second
				edit.putInt("bulb_sec", value);
				break;
			}
			edit.commit();
			bulbTotal = readSavedSeconds(1);
			break;
		case 2:	//int
			switch (unit) {
			case 0: //hour
				edit.putInt("int_hr", value);
				break;
			case 1: //minute
				edit.putInt("int_min", value);
				break;
			case 2: //second
				edit.putInt("int_sec", value);
				break;
			}
			edit.commit();
			intTotal = readSavedSeconds(2);
			break;
		case 3:	//count
			switch (unit) {
			case 0: //100
				edit.putInt("count_100", value);
				break;
			case 1: //10
				edit.putInt("count_10", value);
				break;
			case 2: //1
				edit.putInt("count_1", value);
				break;
			}
			edit.commit();
			// readSavedSeconds(3) returns a shot count, not seconds, which is also shown in
			// countText.
			countTotal = readSavedSeconds(3);
			countText.setText(Integer.toString(countTotal));
			break;
		}
	}
	
	/**
	 * Splits seconds into hours, minutes and seconds: 3725 shows 01:02:05. Hours are capped at 99,
	 * so the display never grows past two hour digits.
	 */
	public void showElapsed(long secondsLeft) {
		int rest = (int)secondsLeft;
		int sec = rest%60;
		rest = rest/60;
		int min = rest%60;
		rest = rest/60;
		int hr = rest;
		if (hr > 99) hr = 99;
		String elapsed = twoDigits(hr)+":"+twoDigits(min)+":"+twoDigits(sec);
		timeText.setText(elapsed);
	}
	
	/**
	 * A zero delay starts no timer and goes straight to the bulb phase.
	 */
	public void startDelPhase() {
		stateText.setText("DEL");
		//start del timer
		delLeft = delTotal;
		if (delLeft > 0) {
			Log.d(TAG, "DEL_Timer Started : "+delLeft);
			startDelTimer();
		} else {
			startBulbPhase();
		}
	}
	
	public void setUnitLabels(int mode) {
		if (mode == 3) {	//count
			unitFirst.setText("100");
			unitSecond.setText("10");
			unitThird.setText("1");
		} else {	//general
			unitFirst.setText("hr");
			unitSecond.setText("min");
			unitThird.setText("sec");
		}
	}
	
	public void startDelTimer() {
		// Length is the delay plus 100 ms, ticking every second: a 5 s delay gives (5+1)*1000-900
		// = 5100 ms.
		delTimer = new DelayTimer(this, (delLeft+1)*1000-900, 1000L);
		delTimer.start();
	}
	
	/**
	 * Count digits range 0 to 9 and time fields 0 to 99; the minimum stays 0 as set in onCreate.
	 */
	public void setPickerRanges(int mode) {
		if (mode == 3) {	//count
			pickerFirst.setMaxValue(9);
			pickerSecond.setMaxValue(9);
			pickerThird.setMaxValue(9);
		} else {	//general
			pickerFirst.setMaxValue(99);	
			pickerSecond.setMaxValue(99);
			pickerThird.setMaxValue(99);
		}
	}
	
	/**
	 * The alert write comes before the timer; if proximity is still null or the write throws, the
	 * exception is printed and the bulb timer still starts.
	 */
	public void startBulbPhase() {
		stateText.setText("BULB");
		Log.d(TAG, "Signal 2 Sended");
		try {
			proximity.writeImmediateAlertLevel(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		bulbLeft = bulbTotal;
		
		// Both branches start the timer, so a zero bulb time still runs a timer of (0+1)*1000-900
		// = 100 ms.
		if (bulbLeft > 0) {
			Log.d(TAG, "BULB_Timer Started : "+bulbLeft);
			startBulbTimer();
		} else {
			bulbLeft = 0;
			startBulbTimer();
		}
		
	}
	
	public void loadPickerValues(int mode) {
		SharedPreferences preset = getSharedPreferences("PXP_Monitor", MODE_PRIVATE);
		// Only 0 or 1 changes the switch; any other stored value leaves it as it was.
		if (preset.getInt("infinite_flag", 0) == 0) {
			infiniteSwitch.setChecked(false);
		} else if (preset.getInt("infinite_flag", 0) == 1) {
			infiniteSwitch.setChecked(true);
		}
		switch (mode) {
		case 0:
			pickerFirst.setValue(preset.getInt("del_hr", 0));
			pickerSecond.setValue(preset.getInt("del_min", 0));
			pickerThird.setValue(preset.getInt("del_sec", 0));
			break;
		case 1:
			pickerFirst.setValue(preset.getInt("bulb_hr", 0));
			pickerSecond.setValue(preset.getInt("bulb_min", 0));
			pickerThird.setValue(preset.getInt("bulb_sec", 0));
			break;
		case 2:
			pickerFirst.setValue(preset.getInt("int_hr", 0));
			pickerSecond.setValue(preset.getInt("int_min", 0));
			pickerThird.setValue(preset.getInt("int_sec", 0));
			break;
		case 3:
			pickerFirst.setValue(preset.getInt("count_100", 0));
			pickerSecond.setValue(preset.getInt("count_10", 0));
			pickerThird.setValue(preset.getInt("count_1", 0));
			break;
		}
	}
	
	/**
	 * Combines the three stored digits: del 1 h, 2 min, 5 s gives 3725, and count digits 1, 4, 2
	 * give 142. Missing keys read as 0, and an unknown mode returns 0.
	 */
	public int readSavedSeconds(int mode) {
		int result = 0;
		SharedPreferences preset = getSharedPreferences("PXP_Monitor", MODE_PRIVATE);
		
		switch (mode) {
		case 0:	//del
			int delHr = preset.getInt("del_hr", 0);
			int delMin = preset.getInt("del_min", 0);
			int delSec =  preset.getInt("del_sec", 0);
			result = delHr*60*60+delMin*60+delSec;
			break;
		case 1:	//bulb
			int bulbHr = preset.getInt("bulb_hr", 0);
			int bulbMin = preset.getInt("bulb_min", 0);
			int bulbSec =  preset.getInt("bulb_sec", 0);
			result = bulbHr*60*60+bulbMin*60+bulbSec;				
			break;
		case 2:	//int
			int intHr = preset.getInt("int_hr", 0);
			int intMin = preset.getInt("int_min", 0);
			int intSec =  preset.getInt("int_sec", 0);
			result = intHr*60*60+intMin*60+intSec;
			break;
		case 3:	//count
			int count100 = preset.getInt("count_100", 0);
			int count10 = preset.getInt("count_10", 0);
			int count1 =  preset.getInt("count_1", 0);
			result = count100*100+count10*10+count1;
			break;
		}
		
		return result;
	}
	
	public void startBulbTimer() {
		// Same formula as the delay timer: a 3 s bulb time gives 3100 ms.
		bulbTimer = new BulbTimer(this, (bulbLeft+1)*1000-900, 1000L);
		bulbTimer.start();
	}
	
	/**
	 * Pads only values below 10; larger values pass through unpadded, so 123 stays "123".
	 */
	public String twoDigits(int time) {
		String number = "00";
		if (time < 10) {
			number = "0" + Integer.toString(time);
		} else {
			number = Integer.toString(time);
		}
		return number;
	}
	
	/**
	 * Unlike the bulb phase, this one writes no alert level; a zero interval still starts a timer.
	 */
	public void startIntPhase() {
		stateText.setText("INT");
		intLeft = intTotal;
		if (intLeft > 0) {
			Log.d(TAG, "INT_Timer Started : "+intLeft);
			startIntTimer();
		} else {
			intLeft = 0;
			startIntTimer();
		}
	}
	
	public void startIntTimer() {
		// Subtracts 950 instead of 900, so the interval runs 50 ms past its seconds: 3 s gives
		// 3050 ms.
		intTimer = new IntervalTimer(this, (intLeft+1)*1000-950, 1000L);
		intTimer.start();
	}
	
	/**
	 * Stopping a run also writes signal 0, so a run stopped during its bulb phase does not leave
	 * the shutter open.
	 */
	public void stopShooting() {
		Log.d(TAG, "Stopped");
		// Level 0 is written only when a run was active; shooting is cleared and the timers
		// cancelled in either case.
		if (shooting == 1) {
			try {
				proximity.writeImmediateAlertLevel(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		shooting = 0;
		stateText.setText("STOP");
		cancelTimers();
	}
	
	/**
	 * Cancelled timers are not set back to null, so after the first run onResume's all-null check
	 * stays false.
	 */
	public void cancelTimers() {
		if (delTimer != null) {
			delTimer.cancel();
		}
		if (bulbTimer != null) {
			bulbTimer.cancel();
		}
		if (intTimer != null) {
			intTimer.cancel();
		}
	}
	
	/**
	 * Stops the run first, so the timers end and level 0 is written. It then zeroes every preset
	 * key and the infinite flag in one commit, returns to delay mode, and reloads the now-zero
	 * pickers, which also unchecks the switch.
	 */
	public void resetAll() {
		stopShooting();
		SharedPreferences preset = getSharedPreferences("PXP_Monitor", MODE_PRIVATE);
		SharedPreferences.Editor edit = preset.edit();
		edit.putInt("infinite_flag", 0);
		edit.putInt("del_hr", 0);
		edit.putInt("del_min", 0);
		edit.putInt("del_sec", 0);
		edit.putInt("bulb_hr", 0);
		edit.putInt("bulb_min", 0);
		edit.putInt("bulb_sec", 0);
		edit.putInt("int_hr", 0);
		edit.putInt("int_min", 0);
		edit.putInt("int_sec", 0);
		edit.putInt("count_100", 0);
		edit.putInt("count_10", 0);
		edit.putInt("count_1", 0);
		edit.commit();
		mode = 0;
		highlightMode(mode);
		setUnitLabels(mode);
		setPickerRanges(mode);
		loadPickerValues(mode);
		stateText.setText("RESET");
		timeText.setText("00:00:00");
		shotCount = 0;
		delTotal = 0;
		bulbTotal = 0;
		intTotal = 0;
		countTotal = 0;
		countText.setText(Integer.toString(countTotal));
	}
	
	/**
	 * Cannot be dismissed by back or an outside tap; "yes" goes to TimedExitDialogListener and
	 * "no" only closes the dialog.
	 */
	public void showResetDialog() {
		new AlertDialog.Builder(this)
        .setTitle(R.string.timed_popup_title)
        .setMessage(R.string.timed_popup_content)
        .setCancelable(false)
        .setPositiveButton(R.string.yes, new TimedExitDialogListener(this))
        .setNegativeButton(R.string.no, null)
        .show();
	}
	
	@Override
	public void onClick(View v) {
		// Each mode button runs the same four steps. The range is set before the values are
		// loaded, so a stored time up to 99 is not clamped by the count range of 9. Switching mode
		// leaves the totals unchanged.
		switch (v.getId()) {
		case R.id.timed_shot:	//shot
			onShootClicked();
			break;
		case R.id.reset:	//reset
			Log.d(TAG, "reset button clicked"+pickerFirst.getValue());
			resetAll();
			break;
		case R.id.del_btn:
			mode = 0;
			highlightMode(mode);
			setUnitLabels(mode);
			setPickerRanges(mode);
			loadPickerValues(mode);
			break;
		case R.id.bulb_btn:
			mode = 1;
			highlightMode(mode);
			setUnitLabels(mode);
			setPickerRanges(mode);
			loadPickerValues(mode);
			break;
		case R.id.int_btn:
			mode = 2;
			highlightMode(mode);
			setUnitLabels(mode);
			setPickerRanges(mode);
			loadPickerValues(mode);
			break;
		case R.id.count_btn:
			mode = 3;
			highlightMode(mode);
			setUnitLabels(mode);
			setPickerRanges(mode);
			loadPickerValues(mode);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Log.d(TAG, "onCreate()");
		
		// requestWindowFeature must be called before setContentView, and the custom title layout
		// can only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.timed);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		
		// startService comes before bindService, so the service is started as well as bound and is
		// not tied only to this binding.
		serviceConn = new TimedServiceConnection(this);
	    startService(new Intent(this, ProximityService.class));
	    bindService(new Intent(this, ProximityService.class), serviceConn, BIND_AUTO_CREATE);
	 	
		// Register Broadcast Receiver
	    LocalBroadcastManager.getInstance(this).registerReceiver(gattReceiver, createGattFilter());
	    
	    //init bluetooth adapter
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		//title bar
		RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.title_bar);
		titleLayout.setBackgroundResource(R.drawable.topbar);
		
		// Title
		titleText = (TextView)findViewById(R.id.titlebar_title);
		titleText.setText(R.string.timed_title);
		
		// left title button
		Button titleLeftBtn = (Button)findViewById(R.id.title_left_btn);
		titleLeftBtn.setText(R.string.manual_btn);
		titleLeftBtn.setOnClickListener(new TimedActionClickListener(this));
		
		// right title button
		ImageButton titleSettingBtn = (ImageButton)findViewById(R.id.title_setting);
		titleSettingBtn.setVisibility(View.INVISIBLE);
		
		Button titleRightBtn = (Button)findViewById(R.id.title_right_btn);
		titleRightBtn.setText(R.string.support_btn);
		titleRightBtn.setOnClickListener(new TimedHelpClickListener(this));
		
		batteryImage = (ImageView)findViewById(R.id.battery);
	    antennaImage = (ImageView)findViewById(R.id.antenna);
	    connImage = (ImageView)findViewById(R.id.condiscon);
	    
		resetButton = (Button)findViewById(R.id.reset);
		resetButton.setOnClickListener(this);
		
		
		stateText = (TextView)findViewById(R.id.txt_state);
		timeText = (TextView)findViewById(R.id.txt_time);
		countText = (TextView)findViewById(R.id.txt_count);
		
		focusButton = (Button)findViewById(R.id.timed_focus);
		focusButton.setOnTouchListener(new TimedTouchListener(this));
		
		shotButton = (Button)findViewById(R.id.timed_shot);
		shotButton.setOnClickListener(this);
		
		infiniteSwitch = (Switch)findViewById(R.id.infinite);
		infiniteSwitch.setChecked(false);
		infiniteSwitch.setOnCheckedChangeListener(new InfiniteSwitchListener(this));
		
		delButton = (Button)findViewById(R.id.del_btn);
		delButton.setOnClickListener(this);
		
		bulbButton = (Button)findViewById(R.id.bulb_btn);
		bulbButton.setOnClickListener(this);
		
		intButton = (Button)findViewById(R.id.int_btn);
		intButton.setOnClickListener(this);
		
		countButton = (Button)findViewById(R.id.count_btn);
		countButton.setOnClickListener(this);
		
		unitFirst = (TextView)findViewById(R.id.txt_first);
	    unitSecond = (TextView)findViewById(R.id.txt_second);
	    unitThird = (TextView)findViewById(R.id.txt_third);
	    
	    pickerFirst = (NumberPicker)findViewById(R.id.np_first);
	    pickerFirst.setMaxValue(99);
	    pickerFirst.setMinValue(0);
	    pickerFirst.setOnValueChangedListener(new FirstPickerListener(this));
	    // Child 1 of the picker is cast to EditText and made non-focusable, so the digits cannot
	    // be typed and change only by scrolling the picker.
	    editFirst = (EditText)pickerFirst.getChildAt(1);
	    editFirst.setFocusable(false);
	    
	    pickerSecond = (NumberPicker)findViewById(R.id.np_second);
	    pickerSecond.setMaxValue(99);
	    pickerSecond.setMinValue(0);
	    pickerSecond.setOnValueChangedListener(new SecondPickerListener(this));
	    editSecond = (EditText)pickerSecond.getChildAt(1);
	    editSecond.setFocusable(false);
	    
	    pickerThird = (NumberPicker)findViewById(R.id.np_third);
	    pickerThird.setMaxValue(99);
	    pickerThird.setMinValue(0);
	    pickerThird.setOnValueChangedListener(new ThirdPickerListener(this));
	    editThird = (EditText)pickerThird.getChildAt(1);
	    editThird.setFocusable(false);
	    
		appContext = getApplicationContext();
	}
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy()");
		// A run in progress ends with the screen, so its timers stop writing through the service.
		stopShooting();
		// Unbinding comes after stopShooting so the final level-0 write can still use the service.
		unbindService(serviceConn);
		// A failed unregister is only logged, so onDestroy still reaches super.onDestroy.
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(gattReceiver);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in both cases; during a run it opens the confirmation dialog instead of
		// leaving.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (shooting == 1) {
				showResetDialog();
			} else {
				onBackPressed();
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause()");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
		
		// Reads a separate preferences file, "PXPMonitor", from the "PXP_Monitor" presets, and
		// copies its values into the AppRange application object with defaults of 95, 1, 1, 5, an
		// empty address and false.
		SharedPreferences getPref = getSharedPreferences("PXPMonitor", Activity.MODE_PRIVATE);
		((AppRange)getApplicationContext()).thresholdValue = getPref.getInt("threshold", 95);
		((AppRange)getApplicationContext()).iasAlertLevel = getPref.getInt("iasalertlevel", 1);
		((AppRange)getApplicationContext()).llsAlertLevel = getPref.getInt("llsalertlevel", 1);
		((AppRange)getApplicationContext()).iasCount = getPref.getInt("iascount", 5);
		((AppRange)getApplicationContext()).bondAddress = getPref.getString("bondaddress", "");
		((AppRange)getApplicationContext()).bonded = getPref.getBoolean("isbond", false);
		resumeHandled = false;
		
		// Every resume returns to delay mode and rebuilds all four totals from the presets.
		mode = 0;
		highlightMode(mode);
		setUnitLabels(mode);
		setPickerRanges(mode);
		loadPickerValues(mode);
		delTotal = readSavedSeconds(0);
		bulbTotal = readSavedSeconds(1);
		intTotal = readSavedSeconds(2);
		countTotal = readSavedSeconds(3);
		
		// shooting is cleared and the count redrawn only when no timer has ever been created;
		// after any run this block is skipped.
		if ((delTimer == null) && (bulbTimer == null) &&(intTimer == null)) {
			shooting = 0;
			countText.setText(Integer.toString(countTotal));
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart()");
	}
	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop()");
	}

}
