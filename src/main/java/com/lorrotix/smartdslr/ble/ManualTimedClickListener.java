/*
 * Timed button handler. During an exposure it sets mode 1 and shows the exit dialog, whose confirm
 * then stays on Manual; otherwise it opens the Timed activity.
 */
package com.lorrotix.smartdslr.ble;

import android.content.Intent;
import android.view.View;

class ManualTimedClickListener implements View.OnClickListener {
    final Manual owner;
    ManualTimedClickListener(Manual activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
      if (owner.exposureSwitch.isChecked()) {
        owner.mode = 1;
        owner.showExitDialog();
      } else {
        Intent newActivity = new Intent(owner, Timed.class);
        owner.startActivity(newActivity);
      }
    }
}
