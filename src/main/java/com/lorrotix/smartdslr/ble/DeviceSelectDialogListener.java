package com.lorrotix.smartdslr.ble;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

class DeviceSelectDialogListener
        implements android.content.DialogInterface.OnClickListener {

    DeviceSelectDialogListener(Scan scan, BluetoothDevice bluetoothdevice) {
        super();
        owner = scan;
        device = bluetoothdevice;
    }

    /**
     * Order is settings, unbond, cancel; owner.dialog must be non-null or the cancel throws.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        owner.openBluetoothSettings();
        owner.removeBond(device);
        owner.dialog.cancel();
    }

    final Scan owner;
    private final BluetoothDevice device;
}
