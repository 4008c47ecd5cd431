/*
 * BondStateReceiver posts this through runOnUiThread on a bond-state broadcast, so the owner's
 * updateBondViews runs on the UI thread.
 */
package com.lorrotix.smartdslr.ble;

class BondChangedRunnable
        implements Runnable {

    BondChangedRunnable(BondStateReceiver bondStateReceiver) {
        super();
        receiver = bondStateReceiver;
    }

    public void run() {
        receiver.owner.updateBondViews();
    }

    final BondStateReceiver receiver;
}
