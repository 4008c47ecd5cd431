/*
 * Runnable posted to the UI thread on a GATT connection. It sets 20 to mark the Timed screen
 * connected, then refreshes its connection UI.
 */
package com.lorrotix.smartdslr.ble;

class TimedConnectedRunnable
        implements Runnable {

    TimedConnectedRunnable(TimedGattReceiver timedgattreceiver) {
        super();
        owner = timedgattreceiver;
    }

    public void run() {
        owner.owner.connState = 20;
        owner.owner.refreshConnectionUi();
    }

    final TimedGattReceiver owner;
}
