/*
 * Runnable posted to the UI thread once GATT services are discovered. It sets 10 on the Timed
 * screen, then refreshes its connection UI.
 */
package com.lorrotix.smartdslr.ble;

class TimedServicesRunnable
        implements Runnable {

    TimedServicesRunnable(TimedGattReceiver timedgattreceiver) {
        super();
        owner = timedgattreceiver;
    }

    public void run() {
        owner.owner.connState = 10;
        owner.owner.refreshConnectionUi();
    }

    final TimedGattReceiver owner;
}
