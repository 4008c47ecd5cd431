/*
 * Dialog button handler that finishes the Regular activity it holds, whichever button index it is
 * attached to.
 */
package com.lorrotix.smartdslr.ble;

import android.content.DialogInterface;

class BackExitListener implements DialogInterface.OnClickListener {
    final Regular owner;
    BackExitListener(Regular regular) {
        owner = regular;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      owner.finish();
    }
  }
