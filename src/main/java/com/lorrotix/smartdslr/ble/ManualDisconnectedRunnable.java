/*
 * Runnable that the Manual screen's GATT receiver posts to the UI thread when a disconnection is
 * reported.
 */
package com.lorrotix.smartdslr.ble;

class ManualDisconnectedRunnable
        implements Runnable {

    ManualDisconnectedRunnable(ManualGattReceiver manualgattreceiver) {
        super();
        owner = manualgattreceiver;
    }

    public void run() {
        // 21 marks disconnected; updateButtons redraws from connectionState.
        owner.owner.connectionState = 21;
        owner.owner.updateButtons();
    }

    final ManualGattReceiver owner;
}
