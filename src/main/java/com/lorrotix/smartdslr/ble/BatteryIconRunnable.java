/*
 * Runs on the UI thread to show a battery reading from an ACTION_DATA_AVAILABLE broadcast. It
 * stores the first byte in Regular.batteryLevel and picks an icon for Regular's batteryIcon view.
 */
package com.lorrotix.smartdslr.ble;

import android.util.Log;

class BatteryIconRunnable implements Runnable {
  private final byte[] batteryData;
  final GattBroadcastReceiver receiver;

  BatteryIconRunnable(GattBroadcastReceiver gattBroadcastReceiver, byte[] batteryData) {
    receiver = gattBroadcastReceiver;
    this.batteryData = batteryData;
  }

  @Override
  public void run() {
    if (batteryData != null) {
      Log.e("Regular", "Battery=" + batteryData[0]);
      Regular.batteryLevel = batteryData[0];
      // Only the exact values 100, 80, 60, 40 and 20 have their own case. Any other byte, such as
      // 75, falls to the default battery4 icon.
      switch (batteryData[0]) {
      case 100:
        receiver.owner.batteryIcon.setImageResource(R.drawable.battery4);
        break;
      case 80:
        receiver.owner.batteryIcon.setImageResource(R.drawable.battery4);
        break;
      case 60:
        receiver.owner.batteryIcon.setImageResource(R.drawable.battery3);
        break;
      case 40:
        receiver.owner.batteryIcon.setImageResource(R.drawable.battery2);
        break;
      case 20:
        receiver.owner.batteryIcon.setImageResource(R.drawable.battery1);
        break;
      default:
        receiver.owner.batteryIcon.setImageResource(R.drawable.battery4);
        break;
      }
    } else {
      // A null extra shows the lowest icon, battery1, and leaves batteryLevel unchanged.
      Log.e("Regular", "Battery=null");
      receiver.owner.batteryIcon.setImageResource(R.drawable.battery1);
    }
  }
}
