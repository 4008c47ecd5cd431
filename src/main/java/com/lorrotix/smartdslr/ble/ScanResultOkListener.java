/*
 * Positive button of the scan-result popup. It hands the chosen address back to the activity that
 * started the Scan screen.
 */
package com.lorrotix.smartdslr.ble;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class ScanResultOkListener
        implements android.content.DialogInterface.OnClickListener {

    ScanResultOkListener(Scan scan) {
        super();
        owner = scan;
    }

    /**
     * Returns the selected address with RESULT_OK and SCANKIND set to SCANNED, then closes the
     * scan screen.
     */
    public void onClick(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        // The address is stored as a string under the platform's EXTRA_DEVICE key, not as a device
        // object, so the receiver must look up the device itself.
        bundle.putString(BluetoothDevice.EXTRA_DEVICE, owner.selectedAddress);
        bundle.putString("SCANKIND", "SCANNED");
        Intent intent = new Intent();
        intent.putExtras(bundle);
        owner.setResult(Activity.RESULT_OK, intent);
        owner.finish();
    }

    final Scan owner;
}
