/*
 * Countdown that resolves the saved address to a device on every tick, stores it as the Regular
 * screen's bonded device and calls that screen's bonded-device handler. Finishing does nothing.
 */
package com.lorrotix.smartdslr.ble;

import android.bluetooth.BluetoothAdapter;
import android.os.CountDownTimer;

class DeviceLookupTimer extends CountDownTimer {

    DeviceLookupTimer(Regular regular, long millisInFuture, long countDownInterval, String bondAddress) {
        super(millisInFuture, countDownInterval);
        owner = regular;
        address = bondAddress;
    }

    public void onFinish() {
    }

    /**
     * An address the adapter rejects, or a missing adapter, only logs a stack trace, and the next
     * tick tries again.
     */
    public void onTick(long millisUntilFinished) {
        try {
            BluetoothAdapter bluetoothadapter = BluetoothAdapter.getDefaultAdapter();
            owner.bondedDevice = bluetoothadapter.getRemoteDevice(address);
            owner.onBondedSelected();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    final Regular owner;
    private final String address;
}
