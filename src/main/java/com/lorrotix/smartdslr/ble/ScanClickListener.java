package com.lorrotix.smartdslr.ble;

import android.view.View;

class ScanClickListener
        implements android.view.View.OnClickListener {

    ScanClickListener(Scan scan) {
        super();
        owner = scan;
    }

    /**
     * Offers deletion of whatever device selectedDevice currently holds.
     */
    public void onClick(View view) {
        owner.showDeleteDialog(owner.selectedDevice);
    }

    final Scan owner;
}
