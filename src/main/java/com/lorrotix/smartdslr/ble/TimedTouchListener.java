/*
 * Touch handler for a Timed screen control that keeps alert level 1 on the proximity service while
 * the control is pressed.
 */
package com.lorrotix.smartdslr.ble;

import android.view.MotionEvent;
import android.view.View;

class TimedTouchListener
        implements android.view.View.OnTouchListener {

    TimedTouchListener(Timed timed) {
        super();
        owner = timed;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Down sends signal 1, and up or cancel sends 0; other actions send nothing.
        switch (event.getAction()) {
            default:
                break;

            case MotionEvent.ACTION_DOWN:
                // Any write failure, including no bound service, is only logged and the touch goes
                // on.
                try {
                    owner.proximity.writeImmediateAlertLevel(1);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                try {
                    owner.proximity.writeImmediateAlertLevel(0);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
        }
        // Returning false lets the view's own onTouchEvent handle each event as well.
        return false;
    }

    final Timed owner;
}
