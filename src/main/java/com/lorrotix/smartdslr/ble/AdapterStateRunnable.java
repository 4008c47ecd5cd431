/*
 * Carries one Bluetooth adapter state, which BondStateReceiver reads from the broadcast, onto the
 * UI thread, where run records 23 in the owning Regular's connectionState when that state is
 * STATE_OFF.
 */
package com.lorrotix.smartdslr.ble;

import android.bluetooth.BluetoothAdapter;

class AdapterStateRunnable
        implements Runnable {

    AdapterStateRunnable(BondStateReceiver bondStateReceiver, int adapterState) {
        super();
        receiver = bondStateReceiver;
        state = adapterState;
    }

    public void run() {
        // Only STATE_OFF has an effect here, setting connectionState to 23; any other state leaves
        // it unchanged.
        if (state == BluetoothAdapter.STATE_OFF) {
            receiver.owner.connectionState = 23;
        } else {
            if (state == BluetoothAdapter.STATE_ON) {
                ;
            } else {
                if (state == BluetoothAdapter.STATE_TURNING_OFF)
                    ;
            }
        }
    }

    final BondStateReceiver receiver;
    /**
     * Holds the EXTRA_STATE value, or BluetoothAdapter.ERROR when the broadcast lacks it; ERROR
     * matches no branch in run.
     */
    private final int state;
}
