package com.lorrotix.smartdslr.ble;

import android.util.Log;
import android.widget.NumberPicker;

class SecondPickerListener implements android.widget.NumberPicker.OnValueChangeListener {

    SecondPickerListener(Timed timed) {
        super();
        owner = timed;
    }

    public void onValueChange(NumberPicker numberpicker, int i, int j) {
        Log.d("Timed", (new StringBuilder()).append("mNP_Second = ").append(j).toString());
        // Saves the new value j, not the old i, as slot 1 of the current mode's preset.
        owner.savePreset(owner.mode, 1, j);
    }

    final Timed owner;
}
