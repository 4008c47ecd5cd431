/*
 * Runnable that copies the Manual screen's statusText into its time view.
 */
package com.lorrotix.smartdslr.ble;

class ManualTextRunnable
        implements Runnable {

    ManualTextRunnable(Manual manual) {
        super();
        owner = manual;
    }

    public void run() {
        owner.timeText.setText(owner.statusText);
    }

    final Manual owner;
}
