package com.lorrotix.smartdslr.ble;

import android.util.Log;
import android.widget.NumberPicker;

class ThirdPickerListener implements android.widget.NumberPicker.OnValueChangeListener {

    ThirdPickerListener(Timed timed) {
        super();
        owner = timed;
    }

    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Log.d("Timed", "mNP_Third = " + newVal);
        // Saves the new value, not the old one, as slot 2 of the current mode's preset.
        owner.savePreset(owner.mode, 2, newVal);
    }

    final Timed owner;
}
