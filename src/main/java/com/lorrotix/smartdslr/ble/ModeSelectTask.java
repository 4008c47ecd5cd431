package com.lorrotix.smartdslr.ble;

class ModeSelectTask
        implements Runnable {

    ModeSelectTask(BondStateReceiver bondstatereceiver, int i) {
        super();
        owner = bondstatereceiver;
        mode = i;
    }

    public void run() {
        // Only mode 10 has an effect here, setting connectionState to 23; any other mode leaves it
        // unchanged.
        if (mode == 10) {
            owner.owner.connectionState = 23;
        } else {
            if (mode == 12) {
                ;
            } else {
                if (mode == 13)
                    ;
            }
        }
    }

    final BondStateReceiver owner;
    private final int mode;
}
