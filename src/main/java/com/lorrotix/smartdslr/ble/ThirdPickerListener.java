package com.lorrotix.smartdslr.ble;

import android.util.Log;
import android.widget.NumberPicker;

class ThirdPickerListener implements android.widget.NumberPicker.OnValueChangeListener {

    ThirdPickerListener(Timed timed) {
        super();
        owner = timed;
    }

    public void onValueChange(NumberPicker numberpicker, int i, int j) {
        Log.d("Timed", (new StringBuilder()).append("mNP_Third = ").append(j).toString());
        // Saves the new value j, not the old i, as slot 2 of the current mode's preset.
        owner.savePreset(owner.mode, 2, j);
    }

    final Timed owner;
}
