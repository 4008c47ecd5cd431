package com.lorrotix.smartdslr.ble;

import android.view.MotionEvent;
import android.view.View;

class ShutterTouchListener
        implements android.view.View.OnTouchListener {

    ShutterTouchListener(Regular regular) {
        super();
        owner = regular;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL, so signal 2 is held for
        // as long as the finger stays down.
        switch (motionevent.getAction()) {
            default:
                break;

            case 0:
                try {
                    owner.proximityService.writeImmediateAlertLevel(2);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;

            case 1:
            case 3:
                try {
                    owner.proximityService.writeImmediateAlertLevel(0);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
        }
        // Returning false leaves the event unconsumed.
        return false;
    }

    final Regular owner;
}
