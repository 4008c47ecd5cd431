/*
 * Drives Manual's exposure toggle. Checking it writes immediate alert level 2 through
 * ProximityService and starts the elapsed-time timer, and unchecking it writes 0 and stops the
 * timer.
 */
package com.lorrotix.smartdslr.ble;

import android.widget.CompoundButton;

class ManualCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  final Manual owner;
  ManualCheckedChangeListener(Manual activity) {
      owner = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      // A failed write is only printed, so the timer still starts or stops.
      try {
        owner.proximityService.writeImmediateAlertLevel(2);
      } catch (Exception e) {
        e.printStackTrace();
      }
      owner.startTimer();
    } else {
      try {
        owner.proximityService.writeImmediateAlertLevel(0);
      } catch (Exception e) {
        e.printStackTrace();
      }
      owner.stopTimer();
    }
  }
}
