package com.lorrotix.smartdslr.ble;

import android.util.Log;
import android.widget.NumberPicker;

class FirstPickerListener implements android.widget.NumberPicker.OnValueChangeListener {

    FirstPickerListener(Timed timed) {
        super();
        owner = timed;
    }

    public void onValueChange(NumberPicker numberpicker, int i, int j) {
        Log.d("Timed", (new StringBuilder()).append("mNP_First = ").append(j).toString());
        // Saves the new value j, not the old i, as slot 0 of the current mode's preset.
        owner.savePreset(owner.mode, 0, j);
    }

    final Timed owner;
}
