package com.lorrotix.smartdslr.ble;

import android.util.Log;
import android.widget.NumberPicker;

class SecondPickerListener implements android.widget.NumberPicker.OnValueChangeListener {

    SecondPickerListener(Timed timed) {
        super();
        owner = timed;
    }

    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Log.d("Timed", "mNP_Second = " + newVal);
        // Saves the new value, not the old one, as slot 1 of the current mode's preset.
        owner.savePreset(owner.mode, 1, newVal);
    }

    final Timed owner;
}
