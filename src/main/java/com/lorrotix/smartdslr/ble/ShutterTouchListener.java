/*
 * Touch handler for the Regular screen's shutter control. Pressing writes alert level 2 to the
 * proximity service, and lifting or cancelling writes 0.
 */
package com.lorrotix.smartdslr.ble;

import android.view.MotionEvent;
import android.view.View;

class ShutterTouchListener
        implements android.view.View.OnTouchListener {

    ShutterTouchListener(Regular regular) {
        super();
        owner = regular;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Signal 2 is held for as long as the finger stays down.
        switch (event.getAction()) {
            default:
                break;

            case MotionEvent.ACTION_DOWN:
                try {
                    // A failed write, such as when no service is bound, is only logged and the
                    // touch goes on.
                    owner.proximityService.writeImmediateAlertLevel(2);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                try {
                    owner.proximityService.writeImmediateAlertLevel(0);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
        }
        // Returning false lets the view's own onTouchEvent handle each event as well.
        return false;
    }

    final Regular owner;
}
