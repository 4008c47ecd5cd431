/*
 * Timer task that logs the Regular screen's bonded device and then asks that screen to connect,
 * running on the timer's own thread.
 */
package com.lorrotix.smartdslr.ble;

import android.util.Log;

import java.util.TimerTask;

class ConnectTimerTask
        extends TimerTask {

    ConnectTimerTask(Regular regular) {
        super();
        owner = regular;
    }

    public void run() {
        Log.e("Regular", "Connect() : " + owner.bondedDevice);
        owner.connect();
    }

    final Regular owner;
}
