/*
 * Timer task that disconnects the Regular screen's proximity service from the timer's thread.
 */
package com.lorrotix.smartdslr.ble;

import java.util.TimerTask;

class DisconnectTimerTask
        extends TimerTask {

    DisconnectTimerTask(Regular regular) {
        super();
        owner = regular;
    }

    public void run() {
        owner.proximityService.disconnect();
    }

    final Regular owner;
}
