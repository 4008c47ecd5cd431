/*
 * Runs on the UI thread for each scan hit that ScanResultCallback passes on, and asks the Scan
 * screen's isSmartDslr check about the device.
 */
package com.lorrotix.smartdslr.ble;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

class DeviceNameCheckRunnable implements Runnable {

    DeviceNameCheckRunnable(ScanResultCallback scanResultCallback, BluetoothDevice bluetoothDevice) {
        super();
        owner = scanResultCallback;
        device = bluetoothDevice;
    }

    public void run() {
        boolean flag = owner.owner.isSmartDslr(device);
        // Both branches log the result. Only a match changes the Scan screen, adding the device to
        // the scanned list and recording it as pendingDevice.
        if (flag) {
            owner.owner.addScannedDevice(device);
            owner.owner.pendingDevice = device;
            Log.e("Scan", "DeviceNameCheck = " + flag);
        } else {
            Log.e("Scan", "DeviceNameCheck = " + flag);
        }
    }

    final ScanResultCallback owner;
    private final BluetoothDevice device;
}
