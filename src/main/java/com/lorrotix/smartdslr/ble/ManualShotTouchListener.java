/*
 * Touch handler for Manual's shot button. It writes immediate alert level 1 through
 * ProximityService on press, and level 0 on release or cancel.
 */
package com.lorrotix.smartdslr.ble;

import android.view.MotionEvent;
import android.view.View;

class ManualShotTouchListener implements View.OnTouchListener {
  final Manual owner;
  ManualShotTouchListener(Manual activity) {
      owner = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // A press writes level 1 and a release or a cancelled gesture writes 0. Other actions write
    // nothing.
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      // A failed write is printed and ignored, so the button keeps reacting to later touches.
      try {
        owner.proximityService.writeImmediateAlertLevel(1);
      } catch (Exception e) {
        e.printStackTrace();
      }
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      try {
        owner.proximityService.writeImmediateAlertLevel(0);
      } catch (Exception e) {
        e.printStackTrace();
      }
      break;
    }
    // Returning false leaves each event unconsumed, so the view's own onTouchEvent also handles
    // it.
    return false;
  }
}
