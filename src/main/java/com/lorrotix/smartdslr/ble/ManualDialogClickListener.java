/*
 * Confirms leaving Manual during an exposure. It stops the timer, unchecks the switch, and goes
 * back only for mode 0, which the stop button sets.
 */
package com.lorrotix.smartdslr.ble;

import android.content.DialogInterface;

class ManualDialogClickListener implements DialogInterface.OnClickListener {
  final Manual owner;
  ManualDialogClickListener(Manual activity) {
      owner = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.stopTimer();
    owner.exposureSwitch.setChecked(false);
    if (owner.mode == 0) {
      owner.onBackPressed();
    }
  }
}
