/*
 * Shows the notiend layout, cancels every notification this app has posted, and closes itself when
 * the end button is tapped, using AlertEndClickListener.
 */
package com.lorrotix.smartdslr.ble;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.widget.Button;

public class AlertActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout must be set before findViewById, or the end button lookup finds no view.
    setContentView(R.layout.notiend);

    // Retrieve a reference to the NotificationManager
    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    // Notification Manager cancels all existing
    notificationManager.cancelAll();

    Button alertOkButton = (Button) findViewById(R.id.end);
    alertOkButton.setOnClickListener(new AlertEndClickListener(this));
  }
}
