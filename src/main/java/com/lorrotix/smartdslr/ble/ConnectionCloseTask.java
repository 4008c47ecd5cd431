package com.lorrotix.smartdslr.ble;

/**
 * Runnable that has the receiver's owner refresh its bond views.
 */
class ConnectionCloseTask
        implements Runnable {

    ConnectionCloseTask(BondStateReceiver bondstatereceiver) {
        super();
        owner = bondstatereceiver;
    }

    public void run() {
        owner.owner.updateBondViews();
    }

    final BondStateReceiver owner;
}
