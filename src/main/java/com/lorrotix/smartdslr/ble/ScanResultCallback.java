/*
 * Receives BLE scan results for the Scan screen. A device whose scan record lacks the connectable
 * flag goes to the UI thread for a name check, and any other device is only logged.
 */
package com.lorrotix.smartdslr.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

class ScanResultCallback implements BluetoothAdapter.LeScanCallback {

    ScanResultCallback(Scan scan) {
        super();
        owner = scan;
    }

    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (!owner.hasConnectableFlag(scanRecord))
            owner.runOnUiThread(new DeviceNameCheckRunnable(this, device));
        else
            Log.i("Scan", "device =" + device + " is in Brodacast mode, hence not displaying");
    }

    final Scan owner;
}
