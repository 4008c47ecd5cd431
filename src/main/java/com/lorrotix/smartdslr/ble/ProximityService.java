package com.lorrotix.smartdslr.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.UUID;

/**
 * Started and bound service that owns the single BluetoothGatt client connection. It reports
 * events as broadcast intents whose actions start with "com.lorrotix.smartdslr.gg.".
 */
public class ProximityService extends Service {
	
	static final String TAG = ProximityService.class.getSimpleName();
	
	/**
	 * 16-bit Bluetooth SIG UUIDs written out on the base 0000xxxx-0000-1000-8000-00805f9b34fb; the
	 * 6e40000x UUIDs below are 128-bit custom ones.
	 */
	public static final UUID TX_POWER_SERVICE = UUID.fromString("00001804-0000-1000-8000-00805f9b34fb");
	public static final UUID TX_POWER_LEVEL_CHAR = UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb");
	public static final UUID CLIENT_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	public static final UUID FIRMWARE_REVISION_CHAR = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	public static final UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	
	
	public  static final UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	public  static final UUID UART_RX_CHAR = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	/**
	 * TX is the characteristic this service subscribes to; its notifications are forwarded as
	 * ACTION_DATA_AVAILABLE.
	 */
	public  static final UUID UART_TX_CHAR = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");	
	
	public static final UUID IMMEDIATE_ALERT_SERVICE = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
	public static final UUID ALERT_LEVEL_CHAR = UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");
	public static final UUID LINK_LOSS_SERVICE = UUID.fromString("00001803-0000-1000-8000-00805f9b34fb");
	public static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
	public static final UUID BATTERY_LEVEL_CHAR = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
	
	public BluetoothManager bluetoothManager;
	public  BluetoothProfile profile;
    /**
	 * Local Bluetooth adapter
	 */
	private BluetoothAdapter bluetoothAdapter;
		
	/**
	 * Bluetooth device connection state
	 */
	int connectionState = BluetoothProfile.STATE_DISCONNECTED;
	/**
	 * Null while unconnected. close() resets it, and connect() reuses it only for the same address
	 * as deviceAddress.
	 */
	BluetoothGatt bluetoothGatt;
	BluetoothGattServer gattServer;

	private String deviceAddress;
	
	/**
	 * Receivers read the int from the extra "com.lorrotix.smartdslr.gg.EXTRA_VALUE".
	 */
	void broadcastIntValue(String action, int value) {
		Intent intent = new Intent(action);
		
		Bundle bundle = new Bundle();
		bundle.putInt("com.lorrotix.smartdslr.gg.EXTRA_VALUE", value);
		intent.putExtras(bundle);
		
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	/**
	 * EXTRA_DATA is attached only for UART TX and battery level; any other characteristic yields
	 * an intent without data.
	 */
	void broadcastCharacteristic(String action,
			BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(action);

		if (UART_TX_CHAR.equals(characteristic.getUuid())) {
			intent.putExtra("com.lorrotix.smartdslr.gg.EXTRA_DATA", characteristic.getValue());
		} else if(BATTERY_LEVEL_CHAR.equals(characteristic.getUuid())) {
			intent.putExtra("com.lorrotix.smartdslr.gg.EXTRA_DATA", characteristic.getValue());
		} 

		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}	
	
	final void broadcastAction(final String action) {
		final Intent intent = new Intent(action);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			
			// Any non-success status counts as a disconnect, even if newState reports connected.
			// close() runs before the broadcast, so bluetoothGatt is already null when receivers
			// react.
			if(status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
				
				close();
				connectionState = BluetoothProfile.STATE_DISCONNECTED;
				broadcastAction("com.lorrotix.smartdslr.gg.ACTION_GATT_DISCONNECTED");
				
			} else if(newState == BluetoothProfile.STATE_CONNECTED) {
				connectionState = BluetoothProfile.STATE_CONNECTED;
				broadcastAction("com.lorrotix.smartdslr.gg.ACTION_GATT_CONNECTED");

				// CONNECTED is broadcast before discovery starts. If discovery cannot start, the GATT
				// is closed and DISCONNECTED follows, as for any other disconnect.
				if (gatt.discoverServices() != true) {
					close();
					connectionState = BluetoothProfile.STATE_DISCONNECTED;
					broadcastAction("com.lorrotix.smartdslr.gg.ACTION_GATT_DISCONNECTED");
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// At most one SERVICES_DISCOVERED broadcast, sent on the first matching service; a
				// device offering none of the four sends nothing.
				for (BluetoothGattService gattService : gatt.getServices()) {
					UUID uuid = gattService.getUuid();
					
					if (LINK_LOSS_SERVICE.equals(uuid) ||
							BATTERY_SERVICE.equals(uuid) ||
							IMMEDIATE_ALERT_SERVICE.equals(uuid) ||
							UART_SERVICE.equals(uuid)) {
						broadcastAction("com.lorrotix.smartdslr.gg.ACTION_GATT_SERVICES_DISCOVERED");
						break;
					}
				}
			} else {
				Log.w(TAG, "onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (BATTERY_LEVEL_CHAR.equals(characteristic.getUuid())) {
					// Only the first byte is sent, and Java bytes are signed, so a raw 200 would
					// arrive as -56.
					broadcastIntValue("com.lorrotix.smartdslr.gg.ACTION_BATTERY_LEVEL_AVAILABLE", characteristic.getValue()[0]);
				} else if (ALERT_LEVEL_CHAR.equals(characteristic.getUuid())) {
					broadcastIntValue("com.lorrotix.smartdslr.gg.ACTION_CURRENT_ALERT_LEVEL", characteristic.getValue()[0]);
				}
			} else {
				Log.e(TAG, "onCharacteristicRead error: " + status);
			}
			
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			
			// Failed writes are only logged; no broadcast reaches callers.
			if (status != BluetoothGatt.GATT_SUCCESS) {
				Log.e(TAG, "onCharacteristicWrite error: " + status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {

			if (BATTERY_LEVEL_CHAR.equals(characteristic.getUuid())
					|| UART_TX_CHAR.equals(characteristic.getUuid())) {
				broadcastCharacteristic("com.lorrotix.smartdslr.gg.ACTION_DATA_AVAILABLE", characteristic);
			}
		}
	};

	/**
	 * Returns quietly when unconnected or when the device lacks Device Information; any read
	 * result arrives in onCharacteristicRead.
	 */
	public void readFirmwareRevision() {
		if (bluetoothGatt == null)
			return;
	
		/* ask Bluetooth device to send us the firmware revision text */
		final BluetoothGattService dis = bluetoothGatt.getService(DEVICE_INFO_SERVICE);
		
		if (dis == null) {
			logError("Dis service not found!");
			return;
		}
		final BluetoothGattCharacteristic firmRevCharacteristic = dis
				.getCharacteristic(FIRMWARE_REVISION_CHAR);
		if (firmRevCharacteristic == null) {
			logError("firmware revision charateristic not found!");
			return;
		}
		boolean success = bluetoothGatt.readCharacteristic(firmRevCharacteristic);
	
		if (!success) {
			logError("firmware revision reading is failed!");
			return;
		}
	}
	
	/**
	 * Dereferences bluetoothGatt without a null check, so it needs an open connection.
	 */
	public void writeImmediateAlertLevel(int level) {
		final BluetoothGattService immediateAlertService = bluetoothGatt.getService(IMMEDIATE_ALERT_SERVICE);
		if (immediateAlertService == null) {
			logError("Immediate Alert service not found!");
		} else {
			final BluetoothGattCharacteristic immediateLevelChar = immediateAlertService.getCharacteristic(ALERT_LEVEL_CHAR);
			if (immediateLevelChar == null) {
				logError("Immediate Alert Level charateristic not found!");
			} else {
				// The characteristic's previous write type; it is only logged.
				int writeType = immediateLevelChar.getWriteType();
				
				Log.d(TAG, "writeType=" + writeType);
				
				// Stored as a single unsigned byte at offset 0, so only 0..255 fit.
				immediateLevelChar.setValue(level, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
				immediateLevelChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
				
				boolean status = bluetoothGatt.writeCharacteristic(immediateLevelChar);
				
				
				Log.d(TAG, "writeIasAlertLevel() - status=" + status);
			}
		}
	}	
	
	/***	CALL FUNCTIONS	***/
	
	/**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     *
     * @return Return true if the connection is initiated successfully. The connection result
     *         is reported asynchronously through the
     *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     *         callback.
     */
	public boolean connect(final String address) {
		// initialize must have succeeded first; otherwise this returns false with no side
		// effects.
		if (bluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		// Previously connected device.  Try to reconnect.
		if (deviceAddress != null && address.equals(deviceAddress)
				&& bluetoothGatt != null) {
			Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
			// Reuses the existing BluetoothGatt; on failure connectionState is left unchanged.
			if (bluetoothGatt.connect()) {
				connectionState = BluetoothProfile.STATE_CONNECTING;
				return true;
			} else {
				return false;
			}
		}

		final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}
		
		// A connection still open to another address is closed before the new one replaces it.
		close();
		// We want to directly connect to the device, so we are setting the autoConnect
		// parameter to false.
		bluetoothGatt = device.connectGatt(this, false, new ProximityGattCallback(this));
		Log.d(TAG, "Trying to create a new connection.");
		// Recorded only after connectGatt, so a later connect() to the same address takes the
		// reconnect path.
		deviceAddress = address;
		connectionState = BluetoothProfile.STATE_CONNECTING;
		return true;
	}
	
	private void logError(String msg) {
		Log.e(TAG, msg);
	}
	
	/**
	 * Must succeed before connect or disconnect do anything. The manager is cached, but the
	 * adapter is fetched again on each call.
	 */
	public boolean initialize() {
		Log.e(TAG, "initialize()");
		
		// For API level 18 and above, get a reference to BluetoothAdapter through
		// BluetoothManager.
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	/**
	 * Every read is answered with success and the whole value at offset 0, whatever offset was
	 * requested.
	 */
	private BluetoothGattServerCallback gattServerCallback = new BluetoothGattServerCallback() {

		@Override
		public void onCharacteristicReadRequest(BluetoothDevice device,
				int requestId, int offset,
				BluetoothGattCharacteristic characteristic) {
			gattServer.sendResponse(device,
					requestId, BluetoothGatt.GATT_SUCCESS,
					0, characteristic.getValue());
		}
	};
	
	/**
	 * Dereferences gattServer, so it must already be open. Both alert-level characteristics start
	 * at level 1.
	 */
	public void setupGattServer() {
		final byte[] alertLevel = {1};

		BluetoothGattCharacteristic immediateAlertCharacteristic = 
				new BluetoothGattCharacteristic(ALERT_LEVEL_CHAR, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		immediateAlertCharacteristic.setValue(alertLevel);
		
		BluetoothGattService immediateAlertService = new BluetoothGattService(IMMEDIATE_ALERT_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		immediateAlertService.addCharacteristic(immediateAlertCharacteristic);

		BluetoothGattCharacteristic linkLossCharacteristic = new BluetoothGattCharacteristic(ALERT_LEVEL_CHAR, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		linkLossCharacteristic.setValue(alertLevel);

		BluetoothGattService linkLossService = new BluetoothGattService(LINK_LOSS_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		linkLossService.addCharacteristic(linkLossCharacteristic);

		BluetoothGattCharacteristic txPowerCharacteristic = new BluetoothGattCharacteristic(TX_POWER_LEVEL_CHAR, BluetoothGattCharacteristic.PROPERTY_READ |	BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		
		BluetoothGattService txPowerService = new BluetoothGattService(TX_POWER_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		txPowerService.addCharacteristic(txPowerCharacteristic);
		
		gattServer.addService(immediateAlertService);
		gattServer.addService(linkLossService);
		gattServer.addService(txPowerService);
	}

	/**
	 * Called once services are discovered: opens the phone's GATT server, which the remote can
	 * connect to, and adds its services.
	 */
	void onGattReady() {
		gattServer = bluetoothManager.openGattServer(this, new ProximityServerCallback(this));
		setupGattServer();
	}

	/**
	 * Called when the remote connects to the phone's GATT server.
	 */
	void onDeviceConnected() {
		readBatteryLevel();
	}

	/**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
	public void disconnect() {
		// No-op without an adapter or connection. The outcome arrives in onConnectionStateChange,
		// which then calls close().
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		bluetoothGatt.disconnect();
	}	
	
	/**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
	public void close() {
		// Closing clears deviceAddress, so the next connect() makes a fresh connectGatt.
		// gattServer is closed only when a client connection existed.
		if (bluetoothGatt != null) {
			Log.w(TAG, "mBluetoothGatt closed");
			deviceAddress = null;
			bluetoothGatt.close();
			bluetoothGatt = null;
			
			if(gattServer != null) {
				Log.w(TAG, "mBluetoothGattServer closed");
	
				gattServer.clearServices();
				gattServer.close();
				gattServer = null;
			}
		}
	}
	
	/**
	 * Needs an open bluetoothGatt. Subscribing takes both the local setCharacteristicNotification
	 * call and the client-config descriptor write. A missing service or characteristic broadcasts
	 * DEVICE_DOES_NOT_SUPPORT_UART instead.
	 */
	public void enableTxNotification() {
		final BluetoothGattService uartService = bluetoothGatt.getService(UART_SERVICE);
		if(uartService == null) {
			logError("Rx service not found!");
			broadcastAction("com.lorrotix.smartdslr.gg.DEVICE_DOES_NOT_SUPPORT_UART");
			return;
		}
		
		final BluetoothGattCharacteristic txChar = uartService.getCharacteristic(UART_TX_CHAR);
		if(txChar == null) {
			logError("Tx charateristic not found!");
			broadcastAction("com.lorrotix.smartdslr.gg.DEVICE_DOES_NOT_SUPPORT_UART");
			return;
		}
		
		bluetoothGatt.setCharacteristicNotification(txChar, true);
		BluetoothGattDescriptor descriptor = txChar.getDescriptor(CLIENT_CONFIG_DESCRIPTOR);
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		bluetoothGatt.writeDescriptor(descriptor);
	}

	/**
	 * Needs an open bluetoothGatt. The read completes later in onCharacteristicRead, which
	 * broadcasts ACTION_BATTERY_LEVEL_AVAILABLE; the value logged below is the one cached before
	 * this read.
	 */
	public void readBatteryLevel() {
		final BluetoothGattService batteryService = bluetoothGatt.getService(BATTERY_SERVICE);
		if(batteryService == null) {
			logError("Battery service not found!");
		} else {
			final BluetoothGattCharacteristic batteryLevelChar = batteryService.getCharacteristic(BATTERY_LEVEL_CHAR);
			if (batteryLevelChar == null) {
				logError("Battery Level charateristic not found!");
			} else {
				boolean status = bluetoothGatt.readCharacteristic(batteryLevelChar);
				if (!status) {
					logError("Battery level reading is failed!");
				}
				final byte[] data = batteryLevelChar.getValue();
				if (data != null) {
					Log.d(TAG, "level = " + data[0]);
				}
			}
		}
	}	

	private final IBinder binder = new BleServiceBinder(this);

	/**
	 * Class used for the client Binder. Because we know this service always
	 * runs in the same process as its clients, we don't need to deal with IPC.
	 */
	public class LocalBinder extends Binder {
		public ProximityService getService() {
			return ProximityService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// After using a given device, make sure that BluetoothGatt.close() is called
		// so that resources are cleaned up properly.
		close();
		return super.onUnbind(intent);
	}
}
