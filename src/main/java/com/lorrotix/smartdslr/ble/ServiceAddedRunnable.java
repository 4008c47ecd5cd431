/*
 * Runnable whose run does nothing; it only keeps the GattBroadcastReceiver passed in.
 */
package com.lorrotix.smartdslr.ble;

class ServiceAddedRunnable implements Runnable {
	final GattBroadcastReceiver receiver;
	
	ServiceAddedRunnable(GattBroadcastReceiver gattBroadcastReceiver) {
		this.receiver = gattBroadcastReceiver;
	}

  @Override
  public void run() {
  }
}
