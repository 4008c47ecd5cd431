package com.lorrotix.smartdslr.ble;

import java.util.TimerTask;

class HourlyTimerTask
        extends TimerTask {

    HourlyTimerTask(Regular regular) {
        super();
        owner = regular;
    }

    /**
     * Runs on the Timer's own thread. Asks the connected remote for its signal strength; the
     * answer comes back as GATT_CHARACTERISTIC_RSSI_MSG and AntennaUpdater shows it.
     */
    public void run() {
        ProximityService service = owner.proximityService;
        if (service != null && service.bluetoothGatt != null)
            service.bluetoothGatt.readRemoteRssi();
    }

    final Regular owner;
}
