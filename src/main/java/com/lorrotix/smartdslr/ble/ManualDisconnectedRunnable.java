package com.lorrotix.smartdslr.ble;

class ManualDisconnectedRunnable
        implements Runnable {

    ManualDisconnectedRunnable(ManualGattReceiver manualgattreceiver) {
        super();
        owner = manualgattreceiver;
    }

    public void run() {
        // 21 marks disconnected; updateStatus redraws from statusCode.
        owner.owner.statusCode = 21;
        owner.owner.updateStatus();
    }

    final ManualGattReceiver owner;
}
