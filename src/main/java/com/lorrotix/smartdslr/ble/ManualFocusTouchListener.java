package com.lorrotix.smartdslr.ble;

import android.view.MotionEvent;
import android.view.View;

class ManualFocusTouchListener implements View.OnTouchListener {
  final Manual owner;
  ManualFocusTouchListener(Manual activity) {
      owner = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Holds level 2 and runs the timer only while pressed. The toggle follows the press, checked
    // on down and cleared on release, or when the system cancels the gesture.
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      // A failed write is only logged; the timer and toggle still change.
      try {
        owner.proximityService.writeImmediateAlertLevel(2);
      } catch (Exception e) {
        e.printStackTrace();
      }
      owner.startTimer();
      owner.exposureSwitch.setChecked(true);
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      try {
        owner.proximityService.writeImmediateAlertLevel(0);
      } catch (Exception e) {
        e.printStackTrace();
      }
      owner.stopTimer();
      owner.exposureSwitch.setChecked(false);
      break;
    }
    return false;
  }
}
