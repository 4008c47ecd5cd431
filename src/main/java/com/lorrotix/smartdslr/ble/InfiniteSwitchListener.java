/*
 * Handles the infinite-shots switch on the Timed screen. Either way it stops any shooting, resets
 * the time display to zero and saves the choice under infinite_flag as 1 or 0 in the private
 * PXP_Monitor preferences.
 */
package com.lorrotix.smartdslr.ble;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.CompoundButton;

class InfiniteSwitchListener
        implements android.widget.CompoundButton.OnCheckedChangeListener {

    InfiniteSwitchListener(Timed timed) {
        super();
        owner = timed;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = owner.getSharedPreferences("PXP_Monitor", Context.MODE_PRIVATE).edit();
        // When on, the count reads Inf. When off, it shows countTotal again, e.g. 10 when
        // countTotal is 10.
        if (isChecked) {
            Log.d("Timed", "infinite switch on");
            owner.stopShooting();
            owner.timeText.setText("00:00:00");
            owner.countText.setText("Inf.");
            editor.putInt("infinite_flag", 1);
        } else {
            Log.d("Timed", "infinite switch off");
            owner.stopShooting();
            owner.timeText.setText("00:00:00");
            owner.countText.setText(Integer.toString(owner.countTotal));
            editor.putInt("infinite_flag", 0);
        }
        // Nothing reaches the preferences file until this synchronous commit runs.
        editor.commit();
    }

    final Timed owner;
}
