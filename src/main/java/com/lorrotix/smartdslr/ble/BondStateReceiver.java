package com.lorrotix.smartdslr.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BondStateReceiver
        extends BroadcastReceiver {

    BondStateReceiver(Regular regular) {
        super();
        owner = regular;
    }

    /**
     * A bond change refreshes Regular's bond views; an adapter change hands the new adapter state
     * (STATE_OFF, STATE_ON, STATE_TURNING_OFF) to AdapterStateRunnable. Both run on the UI thread.
     */
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
            owner.runOnUiThread(new BondChangedRunnable(this));
        else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
            owner.runOnUiThread(new AdapterStateRunnable(this, intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)));
    }

    final Regular owner;
}
