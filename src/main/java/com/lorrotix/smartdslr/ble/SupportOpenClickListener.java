/*
 * Click listener on the Scan screen that opens the Support screen on top of it with an explicit
 * intent.
 */
package com.lorrotix.smartdslr.ble;

import android.content.Intent;
import android.view.View;

class SupportOpenClickListener
        implements android.view.View.OnClickListener {

    SupportOpenClickListener(Scan scan) {
        super();
        owner = scan;
    }

    public void onClick(View view) {
        Intent intent = new Intent(owner, Support.class);
        owner.startActivity(intent);
    }

    final Scan owner;
}
