package com.lorrotix.smartdslr.ble;

/**
 * Runnable that keeps its receiver but does nothing when run.
 */
class NoOpTaskC implements Runnable {
	final GattBroadcastReceiver owner;
	
	NoOpTaskC(GattBroadcastReceiver gattbroadcastreceiver1) {
		this.owner = gattbroadcastreceiver1;
	}

  @Override
  public void run() {
  }
}
