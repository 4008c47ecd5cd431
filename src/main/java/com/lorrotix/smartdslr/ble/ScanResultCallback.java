package com.lorrotix.smartdslr.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

class ScanResultCallback implements BluetoothAdapter.LeScanCallback {

    ScanResultCallback(Scan scan) {
        super();
        owner = scan;
    }

    /**
     * Results may arrive off the UI thread. Only records for which hasConnectableFlag is false are
     * checked; the rest are only logged.
     */
    public void onLeScan(BluetoothDevice bluetoothdevice, int i, byte scanRecord[]) {
        if (!owner.hasConnectableFlag(scanRecord))
            owner.runOnUiThread(new DeviceNameCheckRunnable(this, bluetoothdevice));
        else
            Log.i("Scan", (new StringBuilder()).append("device =").append(String.valueOf(bluetoothdevice)).append(" is in Brodacast mode, hence not displaying").toString());
    }

    final Scan owner;
}
