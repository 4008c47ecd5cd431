package com.lorrotix.smartdslr.ble;

import android.util.Log;

class DisconnectedRunnable implements Runnable {
  final GattBroadcastReceiver receiver;

  DisconnectedRunnable(GattBroadcastReceiver gattBroadcastReceiver) {
    receiver = gattBroadcastReceiver;
  }

  @Override
  public void run() {
    Log.e("Regular", "PXP_DISCONNECT_MSG");
    receiver.owner.connectionState = 21;
    // Stops the link-loss and hourly timers started while connected.
    if (Regular.linkLossTask != null)
      Regular.linkLossTask.cancel();
    if (Regular.linkLossTimer != null)
      Regular.linkLossTimer.cancel();
    if (Regular.hourlyTask != null)
      Regular.hourlyTask.cancel();
    if (Regular.hourlyTimer != null)
      Regular.hourlyTimer.cancel();
    if (receiver.owner.alertState != 2)
      receiver.owner.alertState = 0;
    Regular.bondSelected = false;
    Regular.bondCreating = false;
    Regular.connectPending = false;
    // Closes the GATT connection before the link-loss handling runs.
    if (receiver.owner.proximityService != null)
      receiver.owner.proximityService.close();
    // A removed bond takes the disconnect path. Otherwise onLinkLoss runs only once until
    // ConnectedRunnable clears linkLossReported.
    if (Regular.bondRemovedFlag) {
      receiver.owner.onExecuteDisconnect();
    } else if (!receiver.owner.linkLossReported) {
      receiver.owner.onLinkLoss();
      receiver.owner.linkLossReported = true;
    }
    // Update UI components to reflect the new state of affairs
    receiver.owner.updateBondViews();
  }
}
