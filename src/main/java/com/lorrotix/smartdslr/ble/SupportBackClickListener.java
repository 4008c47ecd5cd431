/*
 * Click listener that sends a tap to the Support screen's back handling, as the system back key
 * would.
 */
package com.lorrotix.smartdslr.ble;

import android.view.View;

class SupportBackClickListener
        implements android.view.View.OnClickListener {

    SupportBackClickListener(Support support) {
        super();
        owner = support;
    }

    public void onClick(View view) {
        owner.onBackPressed();
    }

    final Support owner;
}
