/*
 * Runnable posted to the UI thread on a GATT disconnection. It sets 21 to mark the Timed screen
 * disconnected, then refreshes its connection UI.
 */
package com.lorrotix.smartdslr.ble;

class TimedDisconnectedRunnable
        implements Runnable {

    TimedDisconnectedRunnable(TimedGattReceiver timedgattreceiver) {
        super();
        owner = timedgattreceiver;
    }

    public void run() {
        owner.owner.connState = 21;
        owner.owner.refreshConnectionUi();
    }

    final TimedGattReceiver owner;
}
