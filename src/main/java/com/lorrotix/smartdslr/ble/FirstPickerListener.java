package com.lorrotix.smartdslr.ble;

import android.util.Log;
import android.widget.NumberPicker;

class FirstPickerListener implements android.widget.NumberPicker.OnValueChangeListener {

    FirstPickerListener(Timed timed) {
        super();
        owner = timed;
    }

    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Log.d("Timed", "mNP_First = " + newVal);
        // Saves the new value, not the old one, as slot 0 of the current mode's preset.
        owner.savePreset(owner.mode, 0, newVal);
    }

    final Timed owner;
}
