package com.lorrotix.smartdslr.ble;

import android.util.Log;

/**
 * Runnable that picks the antenna icon from one signal strength reading.
 */
class AntennaUpdater implements Runnable {
	final GattBroadcastReceiver owner;
	private final int rssi;
	AntennaUpdater(GattBroadcastReceiver gattbroadcastreceiver, int rssi) {
		this.owner = gattbroadcastreceiver;
		this.rssi = rssi;
	}

	@Override
	public void run() {
		// A reading of 0 is ignored.
		if (rssi != 0) {
			// Cut to 16 bits and negated: -70 becomes retryCount 70, which shows antenna005.
			// Results from 1 to 55 show antenna001; 0 or below changes nothing.
			Short shortrssi = Integer.valueOf(rssi).shortValue(); 
			owner.owner.retryCount = -shortrssi.shortValue();
			Log.e("Regular", "" + shortrssi.shortValue());
			// Resets bondRetryCount to 0 once it reaches Integer.MAX_VALUE, before it can
			// overflow.
			if (owner.owner.bondRetryCount > Integer.MAX_VALUE - 1) {
				owner.owner.bondRetryCount = 0;
			}
			if (owner.owner.retryCount > 0 && owner.owner.retryCount < 51) {
				owner.owner.antennaIcon.setImageResource(R.drawable.antenna001);
			} else if (owner.owner.retryCount > 50 && owner.owner.retryCount < 56) {
				owner.owner.antennaIcon.setImageResource(R.drawable.antenna001);
			} else if (owner.owner.retryCount > 55 && owner.owner.retryCount < 61) {
				owner.owner.antennaIcon.setImageResource(R.drawable.antenna002);
			} else if (owner.owner.retryCount > 60 && owner.owner.retryCount < 66) {
				owner.owner.antennaIcon.setImageResource(R.drawable.antenna003);
			} else if (owner.owner.retryCount > 65 && owner.owner.retryCount < 71) {
				owner.owner.antennaIcon.setImageResource(R.drawable.antenna004);
			} else if (owner.owner.retryCount > 70 && owner.owner.retryCount < 76) {
				owner.owner.antennaIcon.setImageResource(R.drawable.antenna005);
			} else if (owner.owner.retryCount > 75 && owner.owner.retryCount < 81) {
				owner.owner.antennaIcon.setImageResource(R.drawable.antenna006);
			} else if (owner.owner.retryCount > 80 && owner.owner.retryCount < 86) {
				owner.owner.antennaIcon.setImageResource(R.drawable.antenna007);
			} else if (owner.owner.retryCount > 85) {
				owner.owner.antennaIcon
						.setImageResource(R.drawable.antenna008);
			}
		}
	}
}
