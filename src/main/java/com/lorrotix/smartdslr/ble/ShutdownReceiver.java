/*
 * Broadcast receiver held by a Regular screen. On each broadcast it compares the action with the
 * shutdown action and changes no state.
 */
package com.lorrotix.smartdslr.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ShutdownReceiver
        extends BroadcastReceiver {

    ShutdownReceiver(Regular regular) {
        super();
        owner = regular;
    }

    public void onReceive(Context context, Intent intent) {
        intent.getAction().equals(Intent.ACTION_SHUTDOWN);
    }

    final Regular owner;
}
