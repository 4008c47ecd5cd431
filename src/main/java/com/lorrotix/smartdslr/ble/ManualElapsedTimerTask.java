/*
 * Timer task that turns the time since Manual.timeOffset into an HH:MM:SS string. It then posts
 * Manual.updateTask to Manual's handler so the text is shown on the handler's thread.
 */
package com.lorrotix.smartdslr.ble;

import java.util.TimerTask;

class ManualElapsedTimerTask extends TimerTask {
  final Manual owner;
  ManualElapsedTimerTask(Manual activity) {
      owner = activity;
  }

  @Override
  public void run() {
    owner.now = System.currentTimeMillis();
    owner.elapsedTime = owner.now - owner.timeOffset;
    // Example: 3,725,000 ms gives 3725 s, then 62 min and 1 h, and the remainders leave 5 s and 2
    // min, so the text reads 01:02:05.
    owner.seconds = (int) (owner.elapsedTime / 1000);
    owner.minutes = owner.seconds / 60;
    owner.hours = owner.minutes / 60;
    owner.seconds = owner.seconds % 60;
    if (owner.minutes > 59) {
      owner.minutes = owner.minutes % 60;
    }
    // Hours stop at 99 so the field stays two digits.
    if (owner.hours > 99) {
      owner.hours = 99;
    }
    owner.statusText = String.format("%02d:%02d:%02d", owner.hours, owner.minutes, owner.seconds);
    owner.handler.post(owner.updateTask);
  }
}
