/*
 * Receives the app's GATT broadcasts for the Timed screen and passes each one to the UI thread.
 * The connected, disconnected and services-discovered runnables set connState to 20, 21 or 10 and
 * then refresh the connection UI.
 */
package com.lorrotix.smartdslr.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class TimedGattReceiver extends BroadcastReceiver {

    TimedGattReceiver(Timed timed) {
        super();
        owner = timed;
    }

    public void onReceive(Context context, Intent intent) {
        // Each check is a separate if, but the three action strings differ, so at most one
        // runnable is posted. Any other action is ignored.
        String action = intent.getAction();
        if (action.equals("com.lorrotix.smartdslr.gg.ACTION_GATT_CONNECTED")) {
            Log.e("Timed", "ACTION_GATT_CONNECTED");
            owner.runOnUiThread(new TimedConnectedRunnable(this));
        }
        if (action.equals("com.lorrotix.smartdslr.gg.ACTION_GATT_DISCONNECTED")) {
            Log.e("Timed", "ACTION_GATT_DISCONNECTED");
            owner.runOnUiThread(new TimedDisconnectedRunnable(this));
        }
        if (action.equals("com.lorrotix.smartdslr.gg.ACTION_GATT_SERVICES_DISCOVERED")) {
            Log.e("Timed", "ACTION_GATT_SERVICES_DISCOVERED");
            owner.runOnUiThread(new TimedServicesRunnable(this));
        }
    }

    final Timed owner;
}
