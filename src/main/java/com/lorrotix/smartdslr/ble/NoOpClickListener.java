/*
 * Click listener for the Scan screen whose click handler is empty.
 */
package com.lorrotix.smartdslr.ble;

import android.view.View;

class NoOpClickListener
        implements android.view.View.OnClickListener {

    NoOpClickListener(Scan scan) {
        super();
        owner = scan;
    }

    public void onClick(View view) {
    }

    final Scan owner;
}
