/*
 * Runnable that the Manual screen's GATT receiver posts to the UI thread when service discovery is
 * reported.
 */
package com.lorrotix.smartdslr.ble;

class ManualServicesRunnable
        implements Runnable {

    ManualServicesRunnable(ManualGattReceiver manualgattreceiver) {
        super();
        owner = manualgattreceiver;
    }

    public void run() {
        // 10 marks services discovered; updateButtons redraws from connectionState.
        owner.owner.connectionState = 10;
        owner.owner.updateButtons();
    }

    final ManualGattReceiver owner;
}
