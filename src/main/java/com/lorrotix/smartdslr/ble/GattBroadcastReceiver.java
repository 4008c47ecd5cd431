/*
 * Receives the ProximityService broadcasts and turns each action into a Runnable posted to the
 * Regular activity's UI thread, so the handlers can touch views and activity fields. Connect,
 * disconnect, discovery, data, RSSI, server-service and alert-level actions each have their own
 * Runnable, while the UART action is ignored.
 */
package com.lorrotix.smartdslr.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class GattBroadcastReceiver extends BroadcastReceiver {
    final Regular owner;
    GattBroadcastReceiver(Regular activity) {
        owner = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();

      // The checks are separate ifs rather than else-ifs, but every action string is distinct, so
      // at most one branch runs per intent.
      if (action.equals("com.lorrotix.smartdslr.gg.ACTION_GATT_CONNECTED")) {
        Log.e("Regular", "ACTION_GATT_CONNECTED");
        owner.runOnUiThread(new ConnectedRunnable(this));
      }
      if (action.equals("com.lorrotix.smartdslr.gg.ACTION_GATT_DISCONNECTED")) {
        Log.e("Regular", "ACTION_GATT_DISCONNECTED");
        owner.runOnUiThread(new DisconnectedRunnable(this));
      }
      if (action.equals("com.lorrotix.smartdslr.gg.ACTION_GATT_SERVICES_DISCOVERED")) {
        Log.e("Regular", "ACTION_GATT_SERVICES_DISCOVERED");
        // TX notifications are enabled here, before ServicesReadyRunnable is posted to the UI
        // thread.
        owner.proximityService.enableTxNotification();
        owner.runOnUiThread(new ServicesReadyRunnable(this));
      }
      if (action.equals("com.lorrotix.smartdslr.gg.ACTION_DATA_AVAILABLE")) {
        Log.e("Regular", "ACTION_DATA_AVAILABLE");
        // The extra may be null. BatteryIconRunnable treats that case as the lowest battery icon.
        byte[] value = intent.getByteArrayExtra("com.lorrotix.smartdslr.gg.EXTRA_DATA");
        owner.runOnUiThread(new BatteryIconRunnable(this, value));
      }
      if (action.equals("com.lorrotix.smartdslr.gg.DEVICE_DOES_NOT_SUPPORT_UART")) {
        // not handled
      }
      if (action.equals("com.lorrotix.smartdslr.gg.GATT_CHARACTERISTIC_RSSI_MSG")) {
        // The RSSI defaults to 0 when the extra is missing, and is passed on to AntennaUpdater.
        int value = intent.getIntExtra("com.lorrotix.smartdslr.gg.EXTRA_VALUE", 0);
        Log.e("Regular", "GATT_CHARACTERISTIC_RSSI_MSG");
        owner.runOnUiThread(new AntennaUpdater(this,value));
      }
      if (action.equals("com.lorrotix.smartdslr.gg.SERVER_ADDSERVICE_SUCCESS")) {
        Log.e("Regular", "SERVER_ADDSERVICE_SUCCESS");
        // Server service results go to separate Runnables for success and failure.
        owner.runOnUiThread(new ServiceAddedRunnable(this));
      }
      if (action.equals("com.lorrotix.smartdslr.gg.SERVER_ADDSERVICE_FAILURE")) {
        Log.e("Regular", "SERVER_ADDSERVICE_FAILURE");
        owner.runOnUiThread(new ServiceAddFailedRunnable(this));
      }
      if (action.equals("com.lorrotix.smartdslr.gg.PROXIMITY_ALERT_LEVEL_CHANGED_MSG")) {
        int value = intent.getIntExtra("com.lorrotix.smartdslr.gg.EXTRA_VALUE", 0);
        Log.e("Regular", "PROXIMITY_ALERT_LEVEL_CHANGED_MSG");
        owner.runOnUiThread(new AlertLevelChangedRunnable(this));
      }
    }
}
