package com.lorrotix.smartdslr.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

/**
 * Binds Manual to the proximity service and sets its connection state from the bonded address
 * saved in the "PXPMonitor" preferences.
 */
class ManualServiceConnection implements ServiceConnection {
  final Manual owner;
  ManualServiceConnection(Manual activity) {
      owner = activity;
  }

  @Override
  public void onServiceConnected(ComponentName componentName, IBinder rawBinder) {
    owner.proximityService = ((BleServiceBinder) rawBinder).getService();
    SharedPreferences preferences = owner.getSharedPreferences("PXPMonitor", Context.MODE_PRIVATE);
    String address = preferences.getString("bondaddress", "");
    // An empty address means no bonded device was saved, so connectionState is left as it was, but
    // updateButtons still runs.
    if (!address.equals("")) {
      BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      owner.bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
      int state = owner.proximityService.bluetoothManager.getConnectionState(owner.bluetoothDevice, BluetoothProfile.GATT);
      // 20 and 21 are the same connected and disconnected codes that ConnectedRunnable and
      // DisconnectedRunnable set.
      if (state == BluetoothProfile.STATE_CONNECTED) {
        owner.connectionState = 20;
      } else {
        owner.connectionState = 21;
      }
    }
    owner.updateButtons();
  }

  @Override
  public void onServiceDisconnected(ComponentName classname) {    
    // Later calls on proximityService must allow for null after this.
    owner.proximityService = null;
  }
}
