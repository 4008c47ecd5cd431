package com.lorrotix.smartdslr.ble;

/**
 * Runnable that finishes the LogoLorrotix activity it was built with.
 */
class LogoFinisher implements Runnable {
  final LogoLorrotix activity;

  LogoFinisher(LogoLorrotix logo) {
    this.activity = logo;
  }

  @Override
  public void run() {
    this.activity.finish();
  }
}
