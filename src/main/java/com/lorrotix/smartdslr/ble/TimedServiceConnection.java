/*
 * Binds the Timed screen to the BLE service. It stores the service, reads the saved bond address,
 * sets connState from that device's live GATT state and refreshes the connection UI.
 */
package com.lorrotix.smartdslr.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

class TimedServiceConnection implements ServiceConnection {

    TimedServiceConnection(Timed timed) {
        super();
        owner = timed;
    }

    public void onServiceConnected(ComponentName componentName, IBinder rawBinder) {
        owner.proximity = ((BleServiceBinder) rawBinder).getService();
        // The preferences file here is PXPMonitor and the key is bondaddress. With no saved
        // address, connState keeps its current value, but the UI is still refreshed.
        String address = owner.getSharedPreferences("PXPMonitor", Context.MODE_PRIVATE).getString("bondaddress", "");
        if (!address.equals("")) {
            owner.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            // Only a device that is connected right now gives 20. Any other state, connecting
            // included, gives 21.
            if (owner.proximity.bluetoothManager.getConnectionState(owner.device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED)
                owner.connState = 20;
            else
                owner.connState = 21;
        }
        owner.refreshConnectionUi();
    }

    public void onServiceDisconnected(ComponentName classname) {
        owner.proximity = null;
    }

    final Timed owner;
}
