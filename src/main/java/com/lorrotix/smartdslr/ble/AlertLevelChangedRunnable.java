/*
 * Runnable whose run does nothing; it only keeps the GattBroadcastReceiver passed in.
 */
package com.lorrotix.smartdslr.ble;

class AlertLevelChangedRunnable implements Runnable {
	final GattBroadcastReceiver receiver;
	
	AlertLevelChangedRunnable(GattBroadcastReceiver gattBroadcastReceiver) {
		this.receiver = gattBroadcastReceiver;
	}

  @Override
  public void run() {
  }
}
