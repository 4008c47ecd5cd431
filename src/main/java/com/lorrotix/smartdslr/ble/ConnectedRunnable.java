/*
 * Runs on the UI thread after a GATT connected broadcast and moves Regular into its connected
 * state. It sets connectionState to 20, clears the link-loss flags and notifications, and stops
 * the reconnect timers.
 */
package com.lorrotix.smartdslr.ble;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

class ConnectedRunnable implements Runnable {
final GattBroadcastReceiver receiver;
  ConnectedRunnable(GattBroadcastReceiver gattBroadcastReceiver) {
    receiver = gattBroadcastReceiver;
  }

  @Override
  public void run() {
    Log.e("Regular", "PXP_CONNECT_MSG");
    receiver.owner.connectionState = 20;
    receiver.owner.linkLossReported = false;
    Regular.bondRemovedFlag = false;
    Regular.notificationManager.cancelAll();
    receiver.owner.linkLost = false;
    // Cancels the reconnect timer and countdown that run while disconnected.
    if (Regular.reconnectTask != null)
      Regular.reconnectTask.cancel();
    if (Regular.reconnectTimer != null)
      Regular.reconnectTimer.cancel();
    if (Regular.countDownTimer != null)
      Regular.countDownTimer.cancel();
    // If a connection or bond flag was pending, both flags are cleared. The bonded state is then
    // stored in the application object and saved in the PXPMonitor preferences under isbond.
    if ((Regular.connectedFlag) || (Regular.bonded)) {
      if (Regular.connectedFlag) {
        Regular.connectedFlag = false;
      }
      if (Regular.bonded) {
        Regular.bonded = false;
      }
      ((AppRange) receiver.owner.getApplicationContext()).bonded = true;
      SharedPreferences preferences = receiver.owner.getSharedPreferences("PXPMonitor", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor;
      editor = preferences.edit();
      editor.putBoolean("isbond", ((AppRange) receiver.owner.getApplicationContext()).bonded);
      // commit writes synchronously, so the preference is on disk before the views are updated.
      editor.commit();
    }
    // An alertState of 2 is kept here for ServicesReadyRunnable to clear after discovery. Any
    // other value is reset to 0.
    if (receiver.owner.alertState != 2)
      receiver.owner.alertState = 0;
    // Update the UI components to reflect the new state of affairs
    receiver.owner.updateBondViews();
  }
}
