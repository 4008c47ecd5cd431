/*
 * Click handler on the Timed screen. While shooting is 1 it shows the reset dialog for
 * confirmation; otherwise it goes straight back.
 */
package com.lorrotix.smartdslr.ble;

import android.view.View;

class TimedActionClickListener
        implements android.view.View.OnClickListener {

    TimedActionClickListener(Timed timed) {
        super();
        owner = timed;
    }

    public void onClick(View view) {
        if (owner.shooting == 1)
            owner.showResetDialog();
        else
            owner.onBackPressed();
    }

    final Timed owner;
}
