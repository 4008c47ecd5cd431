/*
 * Countdown for the bulb phase of a Timed session. Each tick shows the whole seconds left, and on
 * finish it writes alert level 0 to the proximity service and starts the interval phase.
 */
package com.lorrotix.smartdslr.ble;

import android.os.CountDownTimer;
import android.util.Log;

class BulbTimer extends CountDownTimer {

    BulbTimer(Timed timed, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = timed;
    }

    public void onFinish() {
        Log.d("Timed", "BULB_Timer Stopped");
        Log.d("Timed", "Signal 0 Sended");
        // A failed write, such as when no service is bound, is only logged, so the interval phase
        // still starts.
        try {
            owner.proximity.writeImmediateAlertLevel(0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        owner.startIntPhase();
    }

    public void onTick(long millisUntilFinished) {
        owner.showElapsed(millisUntilFinished / 1000L);
    }

    final Timed owner;
}
