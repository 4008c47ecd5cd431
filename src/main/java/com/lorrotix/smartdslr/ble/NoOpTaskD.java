package com.lorrotix.smartdslr.ble;

/**
 * Runnable that keeps its receiver but does nothing when run.
 */
class NoOpTaskD implements Runnable {
	final GattBroadcastReceiver owner;
	
	NoOpTaskD(GattBroadcastReceiver gattbroadcastreceiver1) {
		this.owner = gattbroadcastreceiver1;
	}

  @Override
  public void run() {
  }
}
