/*
 * Turns GATT client events for ProximityService into broadcasts that GattBroadcastReceiver maps
 * onto UI updates. A connection records the state and broadcasts, then starts service discovery. A
 * successful discovery broadcasts and then calls onGattReady. Battery reads and characteristic
 * notifications both go out as ACTION_DATA_AVAILABLE, and successful RSSI reads go out as an int
 * value.
 */
package com.lorrotix.smartdslr.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

class ProximityGattCallback extends BluetoothGattCallback {
  final ProximityService owner;
  ProximityGattCallback(ProximityService service) {
      owner = service;
  }

  @Override
  public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    // automatic char update
    owner.broadcastCharacteristic("com.lorrotix.smartdslr.gg.ACTION_DATA_AVAILABLE", characteristic);
  }

  @Override
  public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    if (status == BluetoothGatt.GATT_SUCCESS) {
      Log.d(ProximityService.TAG, "onCharacteristicRead() : " + characteristic.getUuid());
      // Firmware revision and TX power reads are dropped on purpose. Only the battery level is
      // broadcast; other UUIDs and failed reads send nothing.
      if ((ProximityService.FIRMWARE_REVISION_CHAR.equals(characteristic.getUuid()))
          || (ProximityService.TX_POWER_LEVEL_CHAR.equals(characteristic.getUuid()))) {
      } else if (ProximityService.BATTERY_LEVEL_CHAR.equals(characteristic.getUuid())) {
        owner.broadcastCharacteristic("com.lorrotix.smartdslr.gg.ACTION_DATA_AVAILABLE", characteristic);
      }
    }
  }

  @Override
  public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    if (newState == BluetoothProfile.STATE_CONNECTED) {
      // connectionState here holds the BluetoothProfile constant, not the 20 and 21 codes that the
      // Regular activity uses.
      owner.connectionState = BluetoothProfile.STATE_CONNECTED;
      owner.broadcastAction("com.lorrotix.smartdslr.gg.ACTION_GATT_CONNECTED");
      Log.i(ProximityService.TAG, "Connected to GATT server.");
      // Attempts to discover services after successful connection.
      Log
          .i(ProximityService.TAG, "Attempting to start service discovery:" + owner.bluetoothGatt.discoverServices());

    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
      owner.connectionState = BluetoothProfile.STATE_DISCONNECTED;
      Log.i(ProximityService.TAG, "Disconnected from GATT server.");
      owner.broadcastAction("com.lorrotix.smartdslr.gg.ACTION_GATT_DISCONNECTED");
    }
  }

  @Override
  public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    if (status == BluetoothGatt.GATT_SUCCESS) {
      // Failed RSSI reads broadcast nothing.
      owner.broadcastIntValue("com.lorrotix.smartdslr.gg.GATT_CHARACTERISTIC_RSSI_MSG", rssi);
    }
  }

  @Override
  public void onServicesDiscovered(BluetoothGatt gatt, int status) {
    if (status == BluetoothGatt.GATT_SUCCESS) {

      Log.w(ProximityService.TAG, "mBluetoothGatt = " + owner.bluetoothGatt);
      // The discovered broadcast goes out before onGattReady runs.
      owner.broadcastAction("com.lorrotix.smartdslr.gg.ACTION_GATT_SERVICES_DISCOVERED");
      owner.onGattReady();
    } else {
      // A failed discovery only logs. onGattReady is not called and no services broadcast is sent.
      Log.w(ProximityService.TAG, "onServicesDiscovered received: " + status);
    }
  }
}
