/*
 * Dialog button handler that stops the Timed screen's shooting before going back from that screen.
 */
package com.lorrotix.smartdslr.ble;

import android.content.DialogInterface;

class TimedExitDialogListener
        implements android.content.DialogInterface.OnClickListener {

    TimedExitDialogListener(Timed timed) {
        super();
        owner = timed;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.stopShooting();
        owner.onBackPressed();
    }

    final Timed owner;
}
