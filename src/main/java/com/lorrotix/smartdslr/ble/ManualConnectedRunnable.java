/*
 * Runnable that the Manual screen's GATT receiver posts to the UI thread when a connection is
 * reported.
 */
package com.lorrotix.smartdslr.ble;

class ManualConnectedRunnable
        implements Runnable {

    ManualConnectedRunnable(ManualGattReceiver manualgattreceiver) {
        super();
        owner = manualgattreceiver;
    }

    public void run() {
        // 20 marks connected; updateButtons redraws from connectionState.
        owner.owner.connectionState = 20;
        owner.owner.updateButtons();
    }

    final ManualGattReceiver owner;
}
