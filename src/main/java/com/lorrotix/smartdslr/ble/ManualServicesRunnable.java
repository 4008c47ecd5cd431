package com.lorrotix.smartdslr.ble;

class ManualServicesRunnable
        implements Runnable {

    ManualServicesRunnable(ManualGattReceiver manualgattreceiver) {
        super();
        owner = manualgattreceiver;
    }

    public void run() {
        // 10 marks services discovered; updateStatus redraws from statusCode.
        owner.owner.statusCode = 10;
        owner.owner.updateStatus();
    }

    final ManualGattReceiver owner;
}
