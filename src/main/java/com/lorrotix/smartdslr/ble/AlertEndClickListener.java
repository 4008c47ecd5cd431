/*
 * Click handler that finishes the AlertActivity it was built with, which closes the alert screen.
 */
package com.lorrotix.smartdslr.ble;

import android.view.View;

class AlertEndClickListener implements View.OnClickListener {
  final AlertActivity owner;
  AlertEndClickListener(AlertActivity activity) {
      owner = activity;
  }

  @Override
  public void onClick(View v) {
    owner.finish();
  }
}
