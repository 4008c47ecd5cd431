/*
 * Start/stop button of the Scan screen. It refuses while Regular reports a connection or bond, or
 * while the Scan screen already has a bonded device. Otherwise it toggles LE scanning and the
 * button label.
 */
package com.lorrotix.smartdslr.ble;

import android.view.View;
import android.widget.Toast;

class ScanToggleClickListener
        implements android.view.View.OnClickListener {

    ScanToggleClickListener(Scan scan) {
        super();
        owner = scan;
    }

    public void onClick(View view) {
        // These are static fields on Regular, so state left by that screen blocks scanning here.
        if (Regular.connectedFlag || Regular.bonded) {
            Toast.makeText(owner, R.string.restart, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!owner.bondedFlag) {
            // scanning is set before discovery starts, so the next tap takes the stop branch.
            if (!owner.scanning) {
                owner.cancelButton.setText(R.string.stop_btn);
                owner.scanning = true;
                owner.startLeDiscovery();
            } else if (owner.scanning) {
                owner.cancelButton.setText(R.string.scan_btn);
                owner.scanning = false;
                owner.bluetoothAdapter.stopLeScan(owner.scanCallback);
                Toast.makeText(owner, R.string.scan_cancel, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(owner, R.string.scan_tag_exist, Toast.LENGTH_SHORT).show();
        }
    }

    final Scan owner;
}
