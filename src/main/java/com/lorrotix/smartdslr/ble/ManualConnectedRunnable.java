package com.lorrotix.smartdslr.ble;

class ManualConnectedRunnable
        implements Runnable {

    ManualConnectedRunnable(ManualGattReceiver manualgattreceiver) {
        super();
        owner = manualgattreceiver;
    }

    public void run() {
        // 20 marks connected; updateStatus redraws from statusCode.
        owner.owner.statusCode = 20;
        owner.owner.updateStatus();
    }

    final ManualGattReceiver owner;
}
