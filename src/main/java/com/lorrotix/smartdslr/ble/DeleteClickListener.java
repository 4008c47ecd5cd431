/*
 * Click listener that opens the Scan screen's delete dialog for whichever device is selected when
 * the tap happens.
 */
package com.lorrotix.smartdslr.ble;

import android.view.View;

class DeleteClickListener
        implements android.view.View.OnClickListener {

    DeleteClickListener(Scan scan) {
        super();
        owner = scan;
    }

    public void onClick(View view) {
        owner.showDeleteDialog(owner.selectedDevice);
    }

    final Scan owner;
}
