/*
 * Binds the Scan screen to the BLE service. On connection it stores the service and then loads
 * bonded devices, and a lost connection clears the reference.
 */
package com.lorrotix.smartdslr.ble;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ScanServiceConnection implements ServiceConnection {

    ScanServiceConnection(Scan scan) {
        super();
        owner = scan;
    }

    public void onServiceConnected(ComponentName componentName, IBinder rawBinder) {
        // The binder must be a BleServiceBinder, or this cast throws.
        owner.proximityService = ((BleServiceBinder) rawBinder).getService();
        owner.loadBondedDevices();
    }

    public void onServiceDisconnected(ComponentName classname) {
        owner.proximityService = null;
    }

    final Scan owner;
}
