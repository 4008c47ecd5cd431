/*
 * Handles the local GATT server side of ProximityService: alert-level writes from the remote
 * device, server connection changes, and service registration. A write request is acknowledged
 * when a response is asked for, and its first byte is broadcast as
 * PROXIMITY_ALERT_LEVEL_CHANGED_MSG. A server connection calls onDeviceConnected.
 */
package com.lorrotix.smartdslr.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

class ProximityServerCallback extends BluetoothGattServerCallback {
  final ProximityService owner;
  ProximityServerCallback(ProximityService service) {
      owner = service;
  }

  @Override
  public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
      BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset,
      byte[] value) {
    Log.d(ProximityService.TAG, "onCharacteristicWriteRequest() - responseNeeded=" + responseNeeded);
    int alertLevel = 0;
    // Only the first byte is used, and it is sign-extended, so 0xFF becomes -1. An empty value
    // reports level 0.
    if (value.length > 0)
      alertLevel = value[0];
    if (responseNeeded)
      owner.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
    owner.broadcastIntValue("com.lorrotix.smartdslr.gg.PROXIMITY_ALERT_LEVEL_CHANGED_MSG", alertLevel);
  }

  @Override
  public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
    Log.e(ProximityService.TAG, "Server onConnectionStateChange (" + device.getAddress() + ")");
    // Both state branches require a live gattServer. With a null server, any state change instead
    // broadcasts SERVER_ADDSERVICE_FAILURE.
    if ((newState == BluetoothProfile.STATE_CONNECTED) && (owner.gattServer != null)) {
      Log.d(ProximityService.TAG, "newState connected");
      owner.onDeviceConnected();
    }
    // A server-side disconnect is only logged, and the disconnect broadcast comes from
    // ProximityGattCallback.
    if ((newState == BluetoothProfile.STATE_DISCONNECTED) && (owner.gattServer != null)) {
      Log.e(ProximityService.TAG, "newState disconnected");
    }
    if (owner.gattServer == null) {
      Log.e(ProximityService.TAG, "mBluetoothGattServer is null");
      owner.broadcastAction("com.lorrotix.smartdslr.gg.SERVER_ADDSERVICE_FAILURE");
    }
  }

  @Override
  public void onServiceAdded(int status, BluetoothGattService service) {
    // In this class a failed service add sends nothing. The only failure broadcast comes from the
    // null-server check.
    if (status == BluetoothGatt.GATT_SUCCESS) {
      Log.w(ProximityService.TAG, "mBluetoothGatt = " + owner.bluetoothGatt);
      owner.broadcastAction("com.lorrotix.smartdslr.gg.SERVER_ADDSERVICE_SUCCESS");
    }
  }
}
