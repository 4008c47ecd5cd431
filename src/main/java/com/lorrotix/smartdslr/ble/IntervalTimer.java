/*
 * Countdown for a Timed session's interval phase. On finish it zeroes the display and decides
 * whether another bulb phase follows or shooting stops.
 */
package com.lorrotix.smartdslr.ble;

import android.os.CountDownTimer;
import android.util.Log;

class IntervalTimer extends CountDownTimer {

    IntervalTimer(Timed timed, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = timed;
    }

    public void onFinish() {
        owner.showElapsed(0L);
        Log.d("Timed", "INT_Timer Stopped");
        // In infinite mode the shot count is left alone and the cycle always continues.
        if (owner.infiniteSwitch.isChecked()) {
            owner.startBulbPhase();
            return;
        }
        // Otherwise one shot is used up. For example, shotCount 3 becomes 2 and a new bulb phase
        // starts, while 1 becomes 0 and shooting stops.
        if (owner.shotCount > 0)
            owner.shotCount = owner.shotCount - 1;
        owner.countText.setText(Integer.toString(owner.shotCount));
        if (owner.shotCount > 0) {
            owner.startBulbPhase();
            return;
        } else {
            owner.stopShooting();
            return;
        }
    }

    public void onTick(long millisUntilFinished) {
        owner.showElapsed(millisUntilFinished / 1000L);
    }

    final Timed owner;
}
