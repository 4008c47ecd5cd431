/*
 * Receives the app's GATT broadcasts for the Manual screen and passes each one to the UI thread.
 * The connected, disconnected and services-discovered runnables set connectionState to 20, 21 or
 * 10 and then redraw the buttons.
 */
package com.lorrotix.smartdslr.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ManualGattReceiver extends BroadcastReceiver {

    ManualGattReceiver(Manual manual) {
        super();
        owner = manual;
    }

    public void onReceive(Context context, Intent intent) {
        // Each check is a separate if, but the three action strings differ, so at most one
        // runnable is posted. Any other action is ignored.
        String action = intent.getAction();
        if (action.equals("com.lorrotix.smartdslr.gg.ACTION_GATT_CONNECTED")) {
            Log.e("Manual", "ACTION_GATT_CONNECTED");
            owner.runOnUiThread(new ManualConnectedRunnable(this));
        }
        if (action.equals("com.lorrotix.smartdslr.gg.ACTION_GATT_DISCONNECTED")) {
            Log.e("Manual", "ACTION_GATT_DISCONNECTED");
            owner.runOnUiThread(new ManualDisconnectedRunnable(this));
        }
        if (action.equals("com.lorrotix.smartdslr.gg.ACTION_GATT_SERVICES_DISCOVERED")) {
            Log.e("Manual", "ACTION_GATT_SERVICES_DISCOVERED");
            owner.runOnUiThread(new ManualServicesRunnable(this));
        }
    }

    final Manual owner;
}
