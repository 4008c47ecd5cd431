/*
 * Click listener that sends a tap on its view to the owning Scan screen's back handling.
 */
package com.lorrotix.smartdslr.ble;

import android.view.View;

class BackClickListener
        implements android.view.View.OnClickListener {

    BackClickListener(Scan scan) {
        super();
        owner = scan;
    }

    public void onClick(View view) {
        owner.onBackPressed();
    }

    final Scan owner;
}
