/*
 * Connects Regular to ProximityService. On bind it keeps the service reference and calls
 * initialize, finishing Regular if Bluetooth cannot be initialized. On an unexpected disconnect it
 * clears the reference.
 */
package com.lorrotix.smartdslr.ble;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class ProximityServiceConnection implements ServiceConnection {
  final Regular owner;
  ProximityServiceConnection(Regular regular) {
    owner = regular;
  }

  @Override
  public void onServiceConnected(ComponentName componentName, IBinder rawBinder) {
    owner.proximityService = ((BleServiceBinder) rawBinder).getService();
    Log.d("Regular", "onServiceConnected mService= " + owner.proximityService);
    if (!owner.proximityService.initialize()) {
      Log.e("Regular", "Unable to initialize Bluetooth");
      owner.finish();
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName classname) {
    Log.e("Regular", "onServiceDisconnected");
    // Clearing the reference makes null checks elsewhere, such as DisconnectedRunnable's, skip the
    // service.
    owner.proximityService = null;
  }
}
