/*
 * Stop button handler. During an exposure it sets mode 0 and asks through showExitDialog;
 * otherwise it goes back at once.
 */
package com.lorrotix.smartdslr.ble;

import android.view.View;

class ManualStopClickListener implements View.OnClickListener {
    final Manual owner;
    ManualStopClickListener(Manual activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
      if (owner.exposureSwitch.isChecked()) {
        owner.mode = 0;
        owner.showExitDialog();
      } else {
        owner.onBackPressed();
      }
    }
}
