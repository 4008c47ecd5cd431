/*
 * Dialog button handler that opens Bluetooth settings, removes the bond of the device captured
 * when the dialog was built, and then cancels the Scan screen's dialog.
 */
package com.lorrotix.smartdslr.ble;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

class DeleteDialogListener
        implements android.content.DialogInterface.OnClickListener {

    DeleteDialogListener(Scan scan, BluetoothDevice bluetoothDevice) {
        super();
        owner = scan;
        device = bluetoothDevice;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.openBluetoothSettings();
        owner.removeBond(device);
        owner.dialog.cancel();
    }

    final Scan owner;
    private final BluetoothDevice device;
}
