/*
 * Help button on the Timed screen that opens the Support screen on top of it with an explicit
 * intent.
 */
package com.lorrotix.smartdslr.ble;

import android.content.Intent;
import android.view.View;

class TimedHelpClickListener
        implements android.view.View.OnClickListener {

    TimedHelpClickListener(Timed timed) {
        super();
        owner = timed;
    }

    public void onClick(View view) {
        Intent intent = new Intent(owner, Support.class);
        owner.startActivity(intent);
    }

    final Timed owner;
}
