/*
 * Binder handed to bound clients so they can reach the ProximityService instance directly through
 * getService.
 */
package com.lorrotix.smartdslr.ble;

import android.os.Binder;

public class BleServiceBinder extends Binder {
  final ProximityService owner;
  public BleServiceBinder(ProximityService service) {
    owner = service;
  }

  ProximityService getService() {
    return owner;
  }
}
