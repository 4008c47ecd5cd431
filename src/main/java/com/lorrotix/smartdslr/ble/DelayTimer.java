/*
 * Countdown for a Timed session's delay phase: each tick shows whole seconds left, and finishing
 * starts the bulb phase.
 */
package com.lorrotix.smartdslr.ble;

import android.os.CountDownTimer;
import android.util.Log;

class DelayTimer extends CountDownTimer {

    DelayTimer(Timed timed, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = timed;
    }

    public void onFinish() {
        Log.d("Timed", "DEL_Timer Stopped");
        owner.startBulbPhase();
    }

    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 2999 ms left shows as 2.
        owner.showElapsed(millisUntilFinished / 1000L);
    }

    final Timed owner;
}
