/*
 * Turns one signal-strength reading into shared state and an icon change on the receiver's owner.
 * It stores the negated, 16-bit value on the owner, wraps the owner's retry counter at its top
 * value, and picks one of eight antenna drawables by five-wide bands.
 */
package com.lorrotix.smartdslr.ble;

import android.util.Log;

class AntennaUpdater implements Runnable {
	final GattBroadcastReceiver receiver;
	private final int rssi;
	AntennaUpdater(GattBroadcastReceiver gattBroadcastReceiver, int rssi) {
		this.receiver = gattBroadcastReceiver;
		this.rssi = rssi;
	}

	@Override
	public void run() {
		// A reading of exactly 0 is skipped entirely, so the stored value, the log and the icon
		// all keep their previous state.
		if (rssi != 0) {
			// Cut to 16 bits and negated: -70 becomes negatedRssi 70, which shows antenna005.
			// Results from 1 to 55 show antenna001; 0 or below changes nothing.
			short shortRssi = (short) rssi;
			receiver.owner.negatedRssi = -shortRssi;
			Log.e("Regular", "" + shortRssi);
			// True only when the counter equals Integer.MAX_VALUE, so the shared counter restarts
			// at 0 there instead of staying at the top value.
			if (receiver.owner.bondRetryCount > Integer.MAX_VALUE - 1) {
				receiver.owner.bondRetryCount = 0;
			}
			// Each band's upper bound is inclusive; past 55 each five-wide band moves up one icon:
			// 56 to 60 gives antenna002, 61 to 65 gives antenna003, 81 to 85 gives antenna007, and
			// 86 or more gives antenna008.
			if (receiver.owner.negatedRssi > 0 && receiver.owner.negatedRssi < 51) {
				receiver.owner.antennaIcon.setImageResource(R.drawable.antenna001);
			} else if (receiver.owner.negatedRssi > 50 && receiver.owner.negatedRssi < 56) {
				receiver.owner.antennaIcon.setImageResource(R.drawable.antenna001);
			} else if (receiver.owner.negatedRssi > 55 && receiver.owner.negatedRssi < 61) {
				receiver.owner.antennaIcon.setImageResource(R.drawable.antenna002);
			} else if (receiver.owner.negatedRssi > 60 && receiver.owner.negatedRssi < 66) {
				receiver.owner.antennaIcon.setImageResource(R.drawable.antenna003);
			} else if (receiver.owner.negatedRssi > 65 && receiver.owner.negatedRssi < 71) {
				receiver.owner.antennaIcon.setImageResource(R.drawable.antenna004);
			} else if (receiver.owner.negatedRssi > 70 && receiver.owner.negatedRssi < 76) {
				receiver.owner.antennaIcon.setImageResource(R.drawable.antenna005);
			} else if (receiver.owner.negatedRssi > 75 && receiver.owner.negatedRssi < 81) {
				receiver.owner.antennaIcon.setImageResource(R.drawable.antenna006);
			} else if (receiver.owner.negatedRssi > 80 && receiver.owner.negatedRssi < 86) {
				receiver.owner.antennaIcon.setImageResource(R.drawable.antenna007);
			} else if (receiver.owner.negatedRssi > 85) {
				receiver.owner.antennaIcon
						.setImageResource(R.drawable.antenna008);
			}
		}
	}
}
