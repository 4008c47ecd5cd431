package com.lorrotix.smartdslr.ble;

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
     * Returns the selected address with result -1 (RESULT_OK) and SCANKIND set to SCANNED, then
     * closes the scan screen.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        Bundle bundle = new Bundle();
        bundle.putString("android.bluetooth.device.extra.DEVICE", owner.selectedAddress);
        bundle.putString("SCANKIND", "SCANNED");
        Intent intent = new Intent();
        intent.putExtras(bundle);
        owner.setResult(-1, intent);
        owner.finish();
    }

    final Scan owner;
}
