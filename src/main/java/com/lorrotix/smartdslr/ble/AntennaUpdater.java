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
			owner.regular.retryCount = -shortrssi.shortValue();
			Log.e("Regular", "" + shortrssi.shortValue());
			// Resets bondRetryCount to 0 once it reaches Integer.MAX_VALUE, before it can
			// overflow.
			if (owner.regular.bondRetryCount > Integer.MAX_VALUE - 1) {
				owner.regular.bondRetryCount = 0;
			}
			if (owner.regular.retryCount > 0 && owner.regular.retryCount < 51) {
				owner.regular.antennaIcon.setImageResource(R.drawable.antenna001);
			} else if (owner.regular.retryCount > 50 && owner.regular.retryCount < 56) {
				owner.regular.antennaIcon.setImageResource(R.drawable.antenna001);
			} else if (owner.regular.retryCount > 55 && owner.regular.retryCount < 61) {
				owner.regular.antennaIcon.setImageResource(R.drawable.antenna002);
			} else if (owner.regular.retryCount > 60 && owner.regular.retryCount < 66) {
				owner.regular.antennaIcon.setImageResource(R.drawable.antenna003);
			} else if (owner.regular.retryCount > 65 && owner.regular.retryCount < 71) {
				owner.regular.antennaIcon.setImageResource(R.drawable.antenna004);
			} else if (owner.regular.retryCount > 70 && owner.regular.retryCount < 76) {
				owner.regular.antennaIcon.setImageResource(R.drawable.antenna005);
			} else if (owner.regular.retryCount > 75 && owner.regular.retryCount < 81) {
				owner.regular.antennaIcon.setImageResource(R.drawable.antenna006);
			} else if (owner.regular.retryCount > 80 && owner.regular.retryCount < 86) {
				owner.regular.antennaIcon.setImageResource(R.drawable.antenna007);
			} else if (owner.regular.retryCount > 85) {
				owner.regular.antennaIcon
						.setImageResource(R.drawable.antenna008);
			}
		}
	}
}
