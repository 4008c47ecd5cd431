/*
 * Runs the main screen that keeps one remembered Bluetooth LE device connected through
 * ProximityService and shows the link in battery, antenna and connection icons and the shutter
 * button. onCreate starts and binds the service and registers receivers for local GATT broadcasts,
 * bond and adapter changes and shutdown. It then reads the stored address from the "PXPMonitor"
 * preferences and starts an automatic lookup. A device picked on the Scan screen comes back
 * through onActivityResult, which stores the address and connects. On link loss the screen posts
 * an alert and starts a repeating reconnect timer; releaseResources, run from onDestroy, saves the
 * threshold, disconnects, unregisters everything and stops the service and all timers.
 */
package com.lorrotix.smartdslr.ble;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class Regular  extends Activity implements View.OnClickListener {
    private static boolean firstLaunch = true;
    private TextView titleText;
    Button shotButton;	
	
	ImageView batteryIcon;
	ImageView antennaIcon;
	ImageView connectionIcon;
	ImageButton settingButton;
	
	Notification alertNotification;
	public static NotificationManager notificationManager;
	public static AudioManager audioManager ;	

	private BluetoothAdapter bluetoothAdapter = null;
	BluetoothDevice bondedDevice = null;
	
	ProximityService proximityService = null;
	
	static boolean bondCreating = false;
	static boolean connectPending = false;
	
	public static boolean bondSelected = false;

	public static int thresholdValue = -1;
	
	/**
	 * Starts at 21, which updateBondViews draws with the disconnect image; 20 and 10 are the
	 * values it draws with the connect image.
	 */
	int connectionState = 21;
	
	public static int iasAlertLevel = 10;
	public static int llsAlertLevel = 11;
	public static int iasCount = 12;
	public static int readingInterval = 13;
	public static boolean disconnectRequested = false;
	public static boolean bondRemovedFlag = false;
	
	private Context appContext = null;
	
	Boolean firstRun = true;
	Boolean linkLost = false;
	public static boolean bonded = false;
	public static boolean connectedFlag = false;
	
	/**
	 * The link-loss, reconnect and hourly timers are static, so all Regular instances share one
	 * slot for each; onLinkLoss and releaseResources cancel them through these fields.
	 */
	public static Timer linkLossTimer = null;
	public static TimerTask linkLossTask = null;
	
	public static Timer reconnectTimer = null;
	public static TimerTask reconnectTask = null;
	
	public static CountDownTimer countDownTimer = null;
	
	public static Timer hourlyTimer = null;
	public static TimerTask hourlyTask = null;
	
	public static short batteryLevel = 0;

    
	boolean linkLossReported = true;
	/**
	 * Set to 2 by onLinkLoss and reset to 0 whenever a device is picked on the Scan screen.
	 */
	int alertState = 0;

	int thresholdDefault = 50;
    int timeoutSeconds = 60;

    int negatedRssi = 0;
    int bondRetryCount = 0;

    int shortDelayMs = 1000;
    int maxRetries = 8;

    int rssiDelayMs = 4000;
    int linkLossDelayMs = 5000;
    
    int scanDelayMs = 5000;
	 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.e("Regular", "onCreate()");

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.regular);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

        // Receivers and the service binding are set up before the stored device is looked up
        // below; connect still does nothing until proximityService is non-null.
        registerServicesAndReceivers();
        
        RelativeLayout mainTitlebarBackground = (RelativeLayout) findViewById(R.id.title_bar);
        mainTitlebarBackground.setBackgroundResource(R.drawable.topbar);
        
        titleText = (TextView) findViewById(R.id.titlebar_title);
        titleText.setText(R.string.regular_title);
        
        Button scanButton = (Button) findViewById(R.id.title_left_btn);
        scanButton.setText("  " + getString(R.string.topscan_btn));
        scanButton.setOnClickListener(this);
        
        settingButton = (ImageButton) findViewById(R.id.title_setting);	
        settingButton.setVisibility(View.INVISIBLE);
        
        Button manualButton = (Button) findViewById(R.id.title_right_btn);
        manualButton.setText(R.string.manual_btn);
        manualButton.setOnClickListener(this);
        
        batteryIcon = (ImageView) findViewById(R.id.battery); 
        antennaIcon = (ImageView) findViewById(R.id.antenna); 
        connectionIcon = (ImageView) findViewById(R.id.condiscon); 

        shotButton = (Button) findViewById(R.id.regular_shot);
		shotButton.setOnTouchListener(new ShutterTouchListener(this));
        
        appContext = getApplicationContext();
        
        
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the screen stays up with only a toast: no stored device is read and
        // no connection is tried.
        if (bluetoothAdapter == null) {
			Toast.makeText(this, R.string.bluetooth_not_available, Toast.LENGTH_LONG).show();
        }
        else
        {
        	// Scan uses the same "PXPMonitor" file, so the isbond,
        	// bondaddress, threshold and alert level keys are shared by both screens.
        	SharedPreferences settings = getSharedPreferences("PXPMonitor", MODE_PRIVATE);
        	
        	((AppRange)getApplicationContext()).bonded  = settings.getBoolean("isbond", false);
        	
        	if (((AppRange)getApplicationContext()).bonded == false) {
        		updateBondViews();
        	} 
        	
        	// An empty string means no device has been chosen yet. bondedDevice then stays null,
        	// which makes connect, disconnect and updateBondViews skip the device.
        	String address = settings.getString("bondaddress", "");
        	
        	if (address.equals("") == false) {
        		bondedDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        	}
        	
        	
    		// When the adapter is off, the user is asked to turn it on with request code 1.
    		// onActivityResult only shows a toast for that code, so in that case the stored device
    		// is not connected automatically from here.
    		if (!bluetoothAdapter.isEnabled()) {
    			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    			startActivityForResult(enableIntent, 1);
    			
    		} else { 
        		autoConnectBonded();
        	}
        	
			startActivity(new Intent(this, LogoLorrotix.class));
    	}
    }
        
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the enable-Bluetooth prompt from onCreate, and 2 is the Scan screen
        // opened from the left title button.
        switch (requestCode) {
        	case 1:
            if (resultCode == Activity.RESULT_OK) {
            	Toast.makeText(this, R.string.bluetooth_turned_on, Toast.LENGTH_SHORT).show();
            	
            } else {
            	Toast.makeText(this, R.string.bluetooth_not_turned_on, Toast.LENGTH_SHORT).show();
            }
            break;
 
            case 2: {
    			// The address is written to preferences before the connection starts, so
    			// autoConnectBonded finds it on the next launch. SCANKIND "BONDED" connects
    			// straight away, and "SCANNED" also stores isbond as true. Any other value stores
    			// the address without connecting.
    			if (resultCode == Activity.RESULT_OK && data != null) {
    				bondSelected = true;
    			
    				String scanKind = data.getStringExtra("SCANKIND");
    				String address = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
    				
    				SharedPreferences settings = getSharedPreferences("PXPMonitor", MODE_PRIVATE);
    				SharedPreferences.Editor editor = settings.edit();
    				editor.putString("bondaddress", address);

    				editor.commit();
    				
    				bondedDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    				
    				if (scanKind.equals("BONDED")) {
    					onBondedSelected();
    				} else if (scanKind.equals("SCANNED")) {	
    					onBondCreated();
    				}
    			}	
    		break;
            }
        }
    }
 
   private void registerServicesAndReceivers() {
    	
    	Intent pxServiceIntent = new Intent(this, ProximityService.class);
    	// The service is both started and bound; releaseResources undoes both.
    	startService(pxServiceIntent);
    	bindService(pxServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    	
        LocalBroadcastManager.getInstance(this).registerReceiver(gattReceiver, gattIntentFilter());

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bondReceiver, filter);
        
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		int vol_max = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		Log.e("Regular", "vol_max = " + vol_max);
		// The notification stream is raised to its maximum with no flags, so no volume panel
		// appears.
		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, vol_max, 0);

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent appIntent = new Intent(this, AlertActivity.class);
		appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Tapping the alert opens AlertActivity in a new task.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, appIntent, 0);

		alertNotification = new Notification(R.drawable.p1, "Device Alert !", System.currentTimeMillis());
		// Android reads the pattern as a 1000 ms wait followed by 1000 ms of vibration.
		alertNotification.vibrate = new long[] {1000, 1000};
		alertNotification.setLatestEventInfo(this, " Alert", "Out-of-Range occurred", contentIntent);  

       shutdownReceiver = new ShutdownReceiver(this);

        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SHUTDOWN);
        // Priority 999 places this receiver early among the ordered receivers of the shutdown
        // broadcast.
        filter.setPriority(999);
        registerReceiver(shutdownReceiver, filter);
    }
    
   /**
    * Lists every action gattReceiver accepts from the local broadcast manager; an action not
    * listed here never reaches it, even if the service sends it.
    */
   private static IntentFilter gattIntentFilter() {
       final IntentFilter filter = new IntentFilter();
       filter.addAction("com.lorrotix.smartdslr.gg.ACTION_GATT_CONNECTED");
       filter.addAction("com.lorrotix.smartdslr.gg.ACTION_GATT_DISCONNECTED");
       filter.addAction("com.lorrotix.smartdslr.gg.ACTION_GATT_SERVICES_DISCOVERED");
       filter.addAction("com.lorrotix.smartdslr.gg.ACTION_DATA_AVAILABLE");	
       filter.addAction("com.lorrotix.smartdslr.gg.DEVICE_DOES_NOT_SUPPORT_UART");
       filter.addAction("com.lorrotix.smartdslr.gg.GATT_CHARACTERISTIC_RSSI_MSG");
       filter.addAction("com.lorrotix.smartdslr.gg.SERVER_ADDSERVICE_SUCCESS");
       filter.addAction("com.lorrotix.smartdslr.gg.SERVER_ADDSERVICE_FAILURE");
       filter.addAction("com.lorrotix.smartdslr.gg.PROXIMITY_ALERT_LEVEL_CHANGED_MSG");	

       return filter;
   }
   
    private ServiceConnection serviceConnection = new ProximityServiceConnection(this);
     
    /**
     * Redraws the status views from bondedDevice and connectionState, and nothing changes while
     * bondedDevice is null. A system bond state other than BOND_BONDED hides battery and antenna,
     * disables the shutter and shows the disconnect image. While bonded, connectionState 20 or 10
     * shows them with the connect image and full antenna, and 21 hides them. Any other value
     * leaves the views as they were.
     */
    final void updateBondViews() {
        SharedPreferences settings = getSharedPreferences("PXPMonitor", MODE_PRIVATE);
    	((AppRange)getApplicationContext()).bonded  = settings.getBoolean("isbond", false);
        
        if(bondedDevice!=null) {
        	if (bondedDevice.getBondState()==BluetoothDevice.BOND_BONDED) {
        		if (connectionState == 20 || connectionState == 10 ) {
			        	batteryIcon.setVisibility(View.VISIBLE);
			        	antennaIcon.setVisibility(View.VISIBLE);
			            shotButton.setEnabled(true);
			        	connectionIcon.setImageResource(R.drawable.connect);
			        	antennaIcon.setImageResource(R.drawable.antenna5);
	  					
        		} else if ( connectionState == 21 ) {
        			
        			if (alertState == 2) {
        	        	batteryIcon.setVisibility(View.INVISIBLE);
        	        	antennaIcon.setVisibility(View.INVISIBLE);
        	            shotButton.setEnabled(false);
        	        	connectionIcon.setImageResource(R.drawable.disconnect);
        			} else {
        	        	batteryIcon.setVisibility(View.INVISIBLE);
        	        	antennaIcon.setVisibility(View.INVISIBLE);
        	            shotButton.setEnabled(false);
        	        	connectionIcon.setImageResource(R.drawable.disconnect);
        	        	if (((AppRange)getApplicationContext()).bonded == true) {
        	        	}
        			}
        		}
        	} else {
	        	batteryIcon.setVisibility(View.INVISIBLE);
	        	antennaIcon.setVisibility(View.INVISIBLE);
	            shotButton.setEnabled(false);
	        	connectionIcon.setImageResource(R.drawable.disconnect);
	        	if (((AppRange)getApplicationContext()).bonded == true) {
	        	}
        	}
        }
    }
    

    
    private ShutdownReceiver shutdownReceiver;
    
    private final BroadcastReceiver bondReceiver = new BondStateReceiver(this);

	  private final BroadcastReceiver gattReceiver = new GattBroadcastReceiver(this);


    /**
     * Reads the stored address and starts a DeviceLookupTimer built with the 500 and 200 ms
     * values. With an empty address the timer is created but never started, so no lookup runs.
     */
    public void autoConnectBonded() {
		SharedPreferences settings = getSharedPreferences("PXPMonitor", MODE_PRIVATE);
		String address = settings.getString("bondaddress", "");
		Log.e("Regular", "bondaddress = " + address);
		
		CountDownTimer timer = new DeviceLookupTimer(this, 500L, 200L, address);

		if (address.equals("") == false) {
			timer.start();
	    }
    }

    public void onExecuteDisconnect() {
	       Log.e("Regular", "Execute_Disconnect()");
    }
    
    /**
     * Sets alert state 2 and posts the alert unless llsAlertLevel is 0. It then stops the
     * link-loss and hourly timers and starts the reconnect timer. Notification id 1 is reused, so
     * repeated losses replace a single entry.
     */
    public void onLinkLoss() {
    	Log.e("Regular", "Occur_LinkLoss()");
     
    	
    	// alertState 2 is the value updateBondViews tests in its connectionState 21 branch.
    	linkLost = true;
    	alertState = 2;
	    	
	    	if (((AppRange)getApplicationContext()).llsAlertLevel != 0)
	    		notificationManager.notify(1, alertNotification);
	    	
	        antennaIcon.setImageResource( R.drawable.antenna009);
	    	
	    	// Each task and its Timer are both cancelled. A cancelled Timer cannot schedule again,
	    	// so startLinkLossTimer and startHourlyTimer always build new ones.
	    	if ( linkLossTask != null )
	    		linkLossTask.cancel();
	    	if ( linkLossTimer != null )
	    		linkLossTimer.cancel();
	    	
	    	if ( hourlyTask != null )
	    		hourlyTask.cancel();
	    	if ( hourlyTimer != null )
	    		hourlyTimer.cancel();

			startLinkLossTimer();
			
	}
    
    /**
     * Resets the retry count, first-run and pending flags and the alert state before connecting,
     * so state left by an earlier device or link loss does not carry over.
     */
    public void onBondedSelected() {
    	bondRetryCount = 0;
    	firstRun = true;
    	connectPending = false;
    	bondCreating = false;
    	alertState = 0;
    	
        
        connect();
    }
    
    /**
     * Does the same reset and connect as onBondedSelected, then records isbond as true in AppRange
     * and in preferences, so the next onCreate reads the device as bonded.
     */
    public void onBondCreated() {
    	
    	bondRetryCount = 0;
    	firstRun = true;
    	connectPending = false;
    	bondCreating = false;
    	alertState = 0;

    	bondCreating = false;
    	Log.e("Regular", "createBond() : " + bondedDevice);
    	connect();
    	bondCreating = false;
    	
       ((AppRange)getApplicationContext()).bonded = true;
       
       SharedPreferences settings = getSharedPreferences("PXPMonitor", MODE_PRIVATE);
       SharedPreferences.Editor editor = settings.edit();
       editor.putBoolean("isbond", ((AppRange)getApplicationContext()).bonded);

        editor.commit();
    }
        
    
	/**
	 * Asks the service to connect by address. This does nothing while proximityService is unset or
	 * no device has been chosen.
	 */
	public void connect() {
		if (proximityService != null && bondedDevice != null) {
			Log.e("Regular", "Connect() : " + bondedDevice + " : " + connectionState);
			proximityService.connect(bondedDevice.getAddress());
		}	
	}
	
	public void disconnect() {
		if (proximityService != null && bondedDevice != null) {
			Log.e("Regular", "Disconnect() : " + bondedDevice + " : " + connectionState);
			
			proximityService.disconnect();
		}
	}
	
	/**
	 * The first reconnect attempt runs after 500 ms, then every 5000 ms.
	 */
	public void startLinkLossTimer() {
		reconnectTimer = new Timer();
		reconnectTask = new ConnectTimerTask(this);
	
		reconnectTimer.schedule(reconnectTask, 500, 5000);
	}
	
	public void startHourlyTimer() {
		hourlyTimer = new Timer();
		hourlyTask = new HourlyTimerTask(this);
		
		// The first run comes 1000 ms after the call, then one every 3600000 ms, which is one
		// hour.
		hourlyTimer.schedule(hourlyTask, 1000, 3600000);

	}
	
	/**
	 * The steps run in order: the threshold is saved, and a live link (connectionState 20 or 10)
	 * is flagged with bondRemovedFlag and disconnected while the service is still bound. Only
	 * after that are the receivers, binding, service and timers released.
	 */
	public void releaseResources() {
        SharedPreferences settings = getSharedPreferences("PXPMonitor", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("threshold", ((AppRange)getApplicationContext()).thresholdValue);

        editor.commit();

        if(connectionState==20 || connectionState==10) {
        	bondRemovedFlag = true;
        	disconnect();
        }
        
        try {
			// Wrapped in try so a failure from the local manager is logged and the rest of the
			// cleanup still runs.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(gattReceiver);
		} catch (Exception e) {
			Log.e("Regular", e.toString());
		}
        
		this.unregisterReceiver(shutdownReceiver);
        this.unregisterReceiver(bondReceiver);
        this.unbindService(serviceConnection);
        // Needed because the service was started with startService, and unbinding alone does not
        // stop a started service. It is null while the binding has not connected.
        if (proximityService != null)
            proximityService.stopSelf();
        proximityService = null;
        
    	if ( linkLossTask != null )
    		linkLossTask.cancel();
    	
    	if ( linkLossTimer != null )
    		linkLossTimer.cancel();
    	
    	if ( hourlyTask != null )
    		hourlyTask.cancel();
    	
    	if ( hourlyTimer != null )
    		hourlyTimer.cancel();
    	
    	// The reconnect task was built with a reference to this activity, so it is cancelled
    	// together with its Timer to stop further runs after destroy.
    	if ( reconnectTask != null )
    		reconnectTask.cancel();
    	
    	if ( reconnectTimer != null )
    		reconnectTimer.cancel();
	}

	
    @Override
    public void onDestroy() {
        Log.e("Regular", "onDestroy()");

        // releaseResources runs before super.onDestroy, while the activity can still unregister
        // and unbind.
        releaseResources();

        super.onDestroy();
    }

    @Override
	public void onBackPressed() {
		
		// Back asks for confirmation, and only Yes finishes the activity, which leads to onDestroy
		// and releaseResources. setCancelable(false) means the back key cannot dismiss the dialog.
		new AlertDialog.Builder(this)
		.setTitle(R.string.back_popup_title)
		.setMessage(R.string.back_popup_content)
	    .setCancelable(false)
	    .setPositiveButton( R.string.yes, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	Regular.this.finish();
	        }
	    })
	    .setNegativeButton(R.string.no, null )
	    .show();
	}    

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn: {
	    	// Request code 2 sends the Scan result to the second case of onActivityResult.
	    	Intent intent = new Intent(this, Scan.class);
			startActivityForResult(intent, 2);
			
			break;
		}
		case R.id.title_right_btn: {
			startActivity(new Intent(this, Manual.class));
			
			break;
		}
		}
	}

    
    @Override
    protected void onStart() {
        super.onStart();

        Log.e("Regular", "onStart()");

    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        Log.e("Regular", "onResume()");

        // Loads the shared settings into AppRange each time the screen returns. With nothing
        // stored, the defaults are threshold 110, both alert levels 1 and iascount 1, while
        // Scan.onResume uses 95 and 5 for threshold and iascount.
        SharedPreferences settings = getSharedPreferences("PXPMonitor", MODE_PRIVATE);
        ((AppRange)getApplicationContext()).thresholdValue = settings.getInt("threshold", 110);
        ((AppRange)getApplicationContext()).iasAlertLevel = settings.getInt("iasalertlevel", 1);
        ((AppRange)getApplicationContext()).llsAlertLevel = settings.getInt("llsalertlevel", 1);
        ((AppRange)getApplicationContext()).iasCount = settings.getInt("iascount", 1);
        ((AppRange)getApplicationContext()).bondAddress = settings.getString("bondaddress", "");
        ((AppRange)getApplicationContext()).bonded = settings.getBoolean("isbond", false);

        if(((AppRange)getApplicationContext()).bonded == true) {
        	
        }
        
        // Redraws the status views on each return to this screen.
        updateBondViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        
        Log.e("Regular", "onPause()");
        
       // Writes the threshold and bond address held in AppRange back to preferences, so values
       // changed in memory are on disk once the screen is paused.
       SharedPreferences settings = getSharedPreferences("PXPMonitor", MODE_PRIVATE);
       SharedPreferences.Editor editor = settings.edit();
       editor.putInt("threshold", ((AppRange)getApplicationContext()).thresholdValue);
       editor.putString("bondaddress", ((AppRange)getApplicationContext()).bondAddress);

        editor.commit();
    }
     
    @Override
    protected void onStop() {
        super.onStop();
        
        Log.e("Regular", "onStop()");
    }
}
