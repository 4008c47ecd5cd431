package com.lorrotix.smartdslr.ble;

import android.view.MotionEvent;
import android.view.View;

class TimedTouchListener
        implements android.view.View.OnTouchListener {

    TimedTouchListener(Timed timed) {
        super();
        owner = timed;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        // Action 0 (down) sends signal 1, and action 1 (up) or 3 (cancel) sends 0; other actions
        // send nothing.
        switch (motionevent.getAction()) {
            default:
                break;

            case 0:
                try {
                    owner.proximity.writeImmediateAlertLevel(1);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;

            case 1:
            case 3:
                try {
                    owner.proximity.writeImmediateAlertLevel(0);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
        }
        // Returning false leaves the event to the view.
        return false;
    }

    final Timed owner;
}
