/*
 * Runs the device-picking screen: on resume it shows a paired device named "Smart DSLR" from the
 * system bonded list, and startLeDiscovery begins a Bluetooth LE scan whose devices
 * addScannedDevice gathers into a list without repeated addresses. Like Regular, it starts and
 * binds ProximityService and shares the "PXPMonitor" preferences and AppRange fields with it.
 * Listener classes built with this activity handle item taps, the delete and cancel buttons and
 * the scan callback. removeBond clears the stored pairing, and any running scan is stopped in
 * onPause and onDestroy.
 */
package com.lorrotix.smartdslr.ble;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Scan extends Activity {
	private ListView deviceListView;
	AlertDialog dialog;

	private TextView titleText;
	private TextView pairNameText;
	private Button deleteButton;
	Button cancelButton;
	
	private ImageButton connectButton;
	private ImageButton disconnectButton;

    private ServiceConnection serviceConnection = null;
    
    ProximityService proximityService = null;

    BluetoothDevice selectedDevice = null;
    BluetoothDevice pendingDevice = null;
    BluetoothAdapter bluetoothAdapter;
    private Context appContext = null;
    
    String selectedAddress = null;
    
    private List bondedDevices;
    /**
     * Holds found devices in the order first reported, each address at most once. It stays null
     * until startLeDiscovery runs.
     */
    List scannedDevices;
    
	boolean bondedFlag = false;
    boolean scanning;
    
    private ScannedDeviceAdapter deviceAdapter;
    
    /**
     * Each call builds a new list and adapter, so results from an earlier scan are dropped. It
     * then passes scanCallback to startLeScan with no service filter.
     */
    final void startLeDiscovery() {
    	scannedDevices = new ArrayList(); 

		deviceAdapter = new ScannedDeviceAdapter(Scan.this, this, scannedDevices);
        
        deviceListView = (ListView) this.findViewById(R.id.scanned_devices);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(itemClickListener);
        
        Log.i("Scan", "startLeDiscovery()");
        bluetoothAdapter.startLeScan(scanCallback);
        
    }
    
    BluetoothAdapter.LeScanCallback scanCallback = new ScanResultCallback(this);
    
    /**
     * Adds the device only when no entry has the same address, comparing addresses rather than
     * objects. Example: reports for A, B, A leave [A, B] and notify the adapter twice. Each report
     * searches the whole list.
     */
    final void addScannedDevice(BluetoothDevice device) {
		boolean isAdd = false;
		
		for (Iterator iterator2 = scannedDevices.iterator(); iterator2.hasNext();) {			
			BluetoothDevice temp = (BluetoothDevice) iterator2.next();
			
			if ( temp.getAddress().equals(device.getAddress())) {
				isAdd = true;
				break;
			}
			
		}
		
		if (isAdd == false ) {
			scannedDevices.add(device);
			deviceAdapter.notifyDataSetChanged();
		}					
    }
    
    /**
     * Only bonded devices whose name is exactly "Smart DSLR" are shown. With several, each one
     * overwrites the last, so the one shown depends on the set's iteration order. With none, the
     * pair row is left as it was.
     */
    final void loadBondedDevices() {
    	bondedDevices = new ArrayList();
    	    
    	Set bondedDeviceSet = bluetoothAdapter.getBondedDevices();
        for (Iterator iterator = bondedDeviceSet.iterator(); iterator.hasNext();) {
			BluetoothDevice aDevice = (BluetoothDevice) iterator.next();
				 
        	if (isSmartDslr(aDevice)) {
	    		showBondedDevice( aDevice );
        	}
        }
    }

    /**
     * Puts the device in the pair row and stores isbond as true in AppRange and in preferences,
     * where Regular reads it on its next create or resume.
     */
    private void showBondedDevice( BluetoothDevice device ) {
		bondedFlag = true;
    	
		if ( bondedFlag == true ) {
			this.selectedDevice = device;
			pairNameText.setText(this.selectedDevice.getName());
			selectedAddress = this.selectedDevice.getAddress();
			deleteButton.setVisibility(View.VISIBLE);
			
	        ((AppRange)getApplicationContext()).bonded = true;
	 			       
	       SharedPreferences settings = getSharedPreferences("PXPMonitor", MODE_PRIVATE);
	       SharedPreferences.Editor editor = settings.edit();
	       editor.putBoolean("isbond", ((AppRange)getApplicationContext()).bonded);
	
			editor.commit();
		}
    }
		
    /**
     * Clears the app's stored pairing: isbond becomes false and bondaddress empty, which stops
     * Regular.autoConnectBonded from starting a lookup. A device not in the BOND_BONDED state is
     * ignored, and no toast appears.
     */
    final void removeBond( BluetoothDevice device ) {
	    if (device.getBondState()==BluetoothDevice.BOND_BONDED) {
	    	Log.e("Scan", "removeBond() : " + device);
	    	
	    	Regular.bondRemovedFlag = true;
	    	
	    	
	    	((AppRange)getApplicationContext()).bonded = false;
	       
	    	SharedPreferences settings = getSharedPreferences("PXPMonitor", MODE_PRIVATE);
	    	SharedPreferences.Editor editor = settings.edit();
	    	editor.putBoolean("isbond", ((AppRange)getApplicationContext()).bonded);
	    	editor.putString("bondaddress", "");
	
	    	editor.commit();
    
			pairNameText.setText("");
			deleteButton.setVisibility(View.INVISIBLE);
			connectButton.setVisibility(View.INVISIBLE);
			disconnectButton.setVisibility(View.INVISIBLE);

			bondedFlag = false;
			
			Regular.disconnectRequested = false;
			
			Toast.makeText(Scan.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
			}
    }

    public void showDiscoveredPopup() {
		new AlertDialog.Builder(this)
		.setTitle(R.string.discovered_popup_title)
		.setMessage(R.string.discovered_popup_content)
	    .setCancelable(false)
	    .setPositiveButton( R.string.yes, new ScanResultOkListener(this))
	    .setNegativeButton(R.string.no, null )
	    .show();
	}

    /**
     * The name check is exact and case-sensitive; a device that reports a null name is rejected.
     */
    public boolean isSmartDslr(BluetoothDevice device) {
    	return device.getName() != null && device.getName().equals("Smart DSLR");
    }

    // Walks the advertising data records (length, type, data) looking for the flags record (type 0x01)
    public boolean hasConnectableFlag(byte[] scanRecord) {
    	// Each record is a length byte, a type byte, then data. The length is unsigned and counts the
    	// type byte plus the data.
    	int currentPos = 0; 
    	int datalen = 0; 
    	
    	// The loop runs only while at least three bytes remain, and a zero length marks the end of
    	// the data. For the flags record the first data byte is tested: if either low bit (LE
    	// Limited or General Discoverable mode) is set it returns false, otherwise true. Example:
    	// bytes 02 01 06 give length 2, type 01 and data 06; 06 & 03 is 2, so false. Other records
    	// are skipped by moving past length minus one data bytes, and with no flags record the
    	// result is false.
    	while(currentPos < scanRecord.length - 2) {
            datalen = scanRecord[currentPos++] & 0xFF;
            if(datalen == 0) 
            	break;
            switch (scanRecord[currentPos++]) {
	            case 0x01 : {
		            if(datalen >= 2 ) {
		            	if( (scanRecord[currentPos] & 0x03) > 0)
		            		return false;
		            	else
		            		return true;
		            } else if(datalen == 1)
		            	;
	            		break;
	            }
            }
            currentPos += datalen-1;
    	}
    	return false;
    }

    
	private AdapterView.OnItemClickListener itemClickListener = new DeviceItemClickListener(this);

	
	/**
	 * Opens the system Bluetooth settings screen by its explicit component name, in a new task.
	 */
	public void openBluetoothSettings(){
        Intent i = new Intent(Intent.ACTION_MAIN,null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName("com.android.settings","com.android.settings.bluetooth.BluetoothSettings");
        i.setComponent(cn);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
	}

	/**
	 * The dialog is kept in the field dialog; only Yes runs DeleteDialogListener for the given
	 * device.
	 */
	public void showDeleteDialog(BluetoothDevice device) {
		dialog = new AlertDialog.Builder(this)
		.setTitle(R.string.delete_popup_title)
		.setMessage(R.string.delete_popup_content)
	    .setCancelable(false)
	    .setPositiveButton( R.string.yes, new DeleteDialogListener(this, device))
	    .setNegativeButton(R.string.no, null )
	    .show();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("Scan", "onCreate()");
        
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.scan);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

        // The service is started before it is bound, as in Regular.
        serviceConnection = new ScanServiceConnection(this);
        
		Intent bindIntent = new Intent(this, ProximityService.class);
		startService(bindIntent);
		bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
        RelativeLayout mainTitlebarBackground = (RelativeLayout) findViewById(R.id.title_bar);
        mainTitlebarBackground.setBackgroundResource(R.drawable.topbar);
        
        titleText = (TextView) findViewById(R.id.titlebar_title);
        titleText.setText(R.string.scan_title);
        
        Button scanButton = (Button) findViewById(R.id.title_left_btn);
        scanButton.setText(R.string.regular_btn);
        scanButton.setOnClickListener(new BackClickListener(this));
        
        ImageButton settingButton = (ImageButton) findViewById(R.id.title_setting);	
        settingButton.setVisibility(View.INVISIBLE);
        
        Button manualButton = (Button) findViewById(R.id.title_right_btn);
        manualButton.setText(R.string.support_btn);
        manualButton.setOnClickListener(new SupportOpenClickListener(this));

        appContext = getApplicationContext();

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.pair_layout);
        pairNameText = (TextView) findViewById(R.id.pair_name);

        deleteButton = (Button) findViewById(R.id.pair_delete);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        
        connectButton = (ImageButton) findViewById(R.id.pair_connect);
        // The connect and disconnect buttons do nothing and stay hidden; only the delete button is
        // made visible, by showBondedDevice.
        connectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
        
        disconnectButton = (ImageButton) findViewById(R.id.pair_disconnect);
        disconnectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

        connectButton.setVisibility(View.INVISIBLE);
        disconnectButton.setVisibility(View.INVISIBLE);
        
        deleteButton.setVisibility(View.INVISIBLE);
        
        cancelButton = (Button) this.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new ScanToggleClickListener(this));
    }

    @Override
    protected void onDestroy() {
        Log.d("Scan", "onDestroy()");
        
    	// Stops any scan and resets the button label and the scanning flag before unbinding.
    	// stopLeScan is given the same callback object that startLeScan received.
    	if (bluetoothAdapter != null) {
    		cancelButton.setText(R.string.scan_btn);
    		scanning = false;
    		bluetoothAdapter.stopLeScan(scanCallback);
        }
        
        this.unbindService(serviceConnection);
    	
    	super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        
        Log.d("Scan", "onPause()");
        

        Log.e("Scan", "isDiscovering() : " + bluetoothAdapter.isDiscovering());
        
    	if (bluetoothAdapter != null) {
    		cancelButton.setText(R.string.scan_btn);
    		scanning = false;
    		bluetoothAdapter.stopLeScan(scanCallback);
        }
    }
    
    @Override
    public void
    onResume() {
        super.onResume();
        
        Log.d("Scan", "onResume()");
        
        // Reloads the shared settings into AppRange with the defaults threshold 95, both alert
        // levels 1 and iascount 5.
        SharedPreferences settings = getSharedPreferences("PXPMonitor", MODE_PRIVATE);        
        ((AppRange)getApplicationContext()).thresholdValue = settings.getInt("threshold", 95);
        ((AppRange)getApplicationContext()).iasAlertLevel = settings.getInt("iasalertlevel", 1);
        ((AppRange)getApplicationContext()).llsAlertLevel = settings.getInt("llsalertlevel", 1);
        ((AppRange)getApplicationContext()).iasCount = settings.getInt("iascount", 5);
        ((AppRange)getApplicationContext()).bondAddress = settings.getString("bondaddress", "");
        ((AppRange)getApplicationContext()).bonded = settings.getBoolean("isbond", false);


        
 		scanning = false;
    	
 		// Blocks the UI thread for 500 ms before the bonded list is read. An interrupt only prints
 		// its stack trace, and the load still runs.
 		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
 		

		loadBondedDevices();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Log.d("Scan", "onStart()");
    }
    
    @Override
    public void onStop() {
        super.onStop();
        Log.d("Scan", "onStop()");
    }
}
