/*
 * Runnable whose run does nothing; it only keeps the GattBroadcastReceiver passed in.
 */
package com.lorrotix.smartdslr.ble;

class ServiceAddFailedRunnable implements Runnable {
	final GattBroadcastReceiver receiver;
	
	ServiceAddFailedRunnable(GattBroadcastReceiver gattBroadcastReceiver) {
		this.receiver = gattBroadcastReceiver;
	}

  @Override
  public void run() {
  }
}
