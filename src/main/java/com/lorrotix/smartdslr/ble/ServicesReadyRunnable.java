/*
 * Runs on the UI thread after service discovery. It sets connectionState to 10, stores the bonded
 * device address in the application object, and clears a pending alert state of 2. On the first
 * discovery it also starts the hourly timer.
 */
package com.lorrotix.smartdslr.ble;

class ServicesReadyRunnable implements Runnable {
  final GattBroadcastReceiver receiver;

  ServicesReadyRunnable(GattBroadcastReceiver gattBroadcastReceiver) {
    receiver = gattBroadcastReceiver;
  }

  @Override
  public void run() {
    receiver.owner.connectionState = 10;
    ((AppRange) receiver.owner.getApplicationContext()).bondAddress = receiver.owner.bondedDevice.getAddress();
    if (receiver.owner.alertState == 2) {
      receiver.owner.alertState = 0;
      Regular.notificationManager.cancelAll();
      receiver.owner.antennaIcon.setImageResource(R.drawable.antenna008);
    }
    // bondCreating stays true until DisconnectedRunnable clears it, so repeated discoveries on one
    // connection skip this setup.
    if (!Regular.bondCreating) {
      Regular.bondSelected = false;
      Regular.bondCreating = true;
      Regular.connectPending = false;
      receiver.owner.alertState = 0;
      receiver.owner.bondRetryCount = 0;
      receiver.owner.firstRun = true;
      Regular.disconnectRequested = true;
      try {
        // disconnectRequested stays set for one second, and the sleep blocks the UI thread for
        // that whole time.
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      Regular.disconnectRequested = false;
      receiver.owner.startHourlyTimer();
    }
    receiver.owner.updateBondViews();
  }
}
