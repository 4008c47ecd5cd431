/*
 * Covers Regular, mostly with a CameraRemote paired before launch. The tests check reconnecting
 * from the saved address and refreshing the views on bond and adapter broadcasts. They also check
 * choosing battery and antenna icons from broadcast numbers, writing alert levels from the shot
 * button, and the link-loss path of notification, retry and clearing. The last test checks what
 * leaving the screen saves and stops.
 */
package com.lorrotix.smartdslr.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import remote.CameraRemote;

@RunWith(RobolectricTestRunner.class)
public class RegularTest {
    /**
     * Field initializers run for each test, so every test starts from a new Phone and a remote
     * that is not yet connected.
     */
    private final Phone phone = new Phone(true);
    private final CameraRemote remote = new CameraRemote(Phone.ADDRESS, 60, -70, true);

    @After
    public void tearDown() {
        phone.close();
    }

    private NotificationManager notifications() {
        return (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void reconnectsAtLaunchToTheSavedRemote() {
        Regular regular = phone.launchPaired(remote);
        assertTrue(remote.isConnected());
        // connectionState reads 10 once connected; bondAndAdapterChangesRefreshTheViews compares
        // adapter broadcasts against this value.
        assertEquals(10, regular.connectionState);
        assertEquals(R.drawable.connect, Phone.shown(regular.connectionIcon));
        assertTrue(regular.shotButton.isEnabled());
        assertEquals(Phone.ADDRESS, ((AppRange) regular.getApplication()).bondAddress);
    }

    @Test
    public void withoutSavedAddressNothingConnectsAndTheShotStaysOff() {
        Regular regular = phone.launch();
        // This is the same 600 ms that launchPaired waits, here with no saved address.
        Phone.idleFor(600);
        assertFalse(remote.isConnected());
        assertFalse(regular.shotButton.isEnabled());
    }

    @Test
    public void bondAndAdapterChangesRefreshTheViews() {
        Regular regular = phone.launchPaired(remote);
        // BOND_NONE plus ACTION_BOND_STATE_CHANGED reaches BondStateReceiver, whose
        // BondChangedRunnable refreshes the views. The icon then shows disconnect and the shot
        // button turns off.
        shadowOf(remote.device).setBondState(BluetoothDevice.BOND_NONE);
        phone.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        Phone.idle();
        assertEquals(R.drawable.disconnect, Phone.shown(regular.connectionIcon));
        assertFalse(regular.shotButton.isEnabled());

        // STATE_ON leaves connectionState at 10; STATE_OFF sets it to 23 through
        // AdapterStateRunnable.
        phone.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        Phone.idle();
        assertEquals(10, regular.connectionState);
        phone.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        Phone.idle();
        assertEquals(23, regular.connectionState);
    }

    @Test
    public void batteryAndSignalOfTheRemotePickTheIcons() throws InterruptedException {
        Regular regular = phone.launchPaired(remote);
        remote.sendBatteryLevel(40);
        Phone.idle();
        assertEquals(R.drawable.battery2, Phone.shown(regular.batteryIcon));
        // batteryLevel is static, so it is read from the class rather than from this Regular.
        assertEquals(40, Regular.batteryLevel);

        // The RSSI is read on a real-time Timer, so this waits 1500 ms of wall clock; -62 lands in
        // the same band as -63 does in signalBands.
        remote.setRssi(-62);
        Phone.letTimersRun(1500);
        assertEquals(R.drawable.antenna003, Phone.shown(regular.antennaIcon));
    }

    @Test
    public void signalBands() {
        Regular regular = phone.launch();
        // Each row pairs an RSSI with its expected icon and is fed through broadcastIntValue with
        // no remote involved. Stronger readings get lower icon numbers, -53 still shows
        // antenna001, and -95, 0 and 5 all fall to antenna008.
        int[][] bands = {{-40, R.drawable.antenna001}, {-53, R.drawable.antenna001}, {-58, R.drawable.antenna002},
                {-63, R.drawable.antenna003}, {-68, R.drawable.antenna004}, {-73, R.drawable.antenna005},
                {-78, R.drawable.antenna006}, {-83, R.drawable.antenna007}, {-95, R.drawable.antenna008},
                {0, R.drawable.antenna008}, {5, R.drawable.antenna008}};
        for (int[] band : bands) {
            phone.service.broadcastIntValue("com.lorrotix.smartdslr.gg.GATT_CHARACTERISTIC_RSSI_MSG", band[0]);
            Phone.idle();
            assertEquals("rssi " + band[0], band[1], Phone.shown(regular.antennaIcon));
        }
    }

    @Test
    public void batteryLevels() {
        Regular regular = phone.launch();
        // Each row pairs a battery byte with its icon: 100 and 80 give battery4, then 60, 40 and
        // 20 step down to battery1, and 50 also gives battery4.
        int[][] levels = {{100, R.drawable.battery4}, {80, R.drawable.battery4}, {60, R.drawable.battery3},
                {40, R.drawable.battery2}, {20, R.drawable.battery1}, {50, R.drawable.battery4}};
        for (int[] level : levels) {
            sendData(new byte[] {(byte) level[0]});
            assertEquals("level " + level[0], level[1], Phone.shown(regular.batteryIcon));
        }
        // Missing data after battery4 switches the icon to battery1 rather than keeping the last
        // one.
        sendData(null);
        assertEquals(R.drawable.battery1, Phone.shown(regular.batteryIcon));
    }

    private void sendData(byte[] data) {
        // Sent straight to LocalBroadcastManager, bypassing the service, using the same action the
        // service sends with the battery byte.
        LocalBroadcastManager.getInstance(phone.app).sendBroadcast(
                new Intent("com.lorrotix.smartdslr.gg.ACTION_DATA_AVAILABLE").putExtra("com.lorrotix.smartdslr.gg.EXTRA_DATA", data));
        Phone.idle();
    }

    @Test
    public void holdingTheShotButtonWrites2AndReleasingWrites0() {
        Regular regular = phone.launchPaired(remote);
        Phone.touch(regular.shotButton, MotionEvent.ACTION_DOWN);
        assertEquals(2, remote.lastAlertLevel());
        Phone.touch(regular.shotButton, MotionEvent.ACTION_UP);
        assertEquals(0, remote.lastAlertLevel());

        Phone.touch(regular.shotButton, MotionEvent.ACTION_DOWN);
        // A cancelled touch must write 0 just as a lift does.
        Phone.touch(regular.shotButton, MotionEvent.ACTION_CANCEL);
        assertEquals(0, remote.lastAlertLevel());
    }

    @Test
    public void linkLossNotifiesRetriesAndClearsOnReconnect() throws InterruptedException {
        Regular regular = phone.launchPaired(remote);
        // Expects one notification reading Out-of-Range occurred, antenna009, the disconnect icon
        // and the shot button off.
        remote.goOutOfRange();
        Phone.idle();
        assertEquals(1, notifications().getActiveNotifications().length);
        Notification alert = notifications().getActiveNotifications()[0].getNotification();
        assertEquals("Out-of-Range occurred", shadowOf(alert).getContentText().toString());
        assertEquals(R.drawable.antenna009, Phone.shown(regular.antennaIcon));
        assertEquals(R.drawable.disconnect, Phone.shown(regular.connectionIcon));
        assertFalse(regular.shotButton.isEnabled());

        remote.comeBack();
        // The retry runs on a Timer in real time, so a one-second sleep lets it reconnect and
        // clear the notification.
        Phone.letTimersRun(1000);
        assertTrue(remote.isConnected());
        assertEquals(0, notifications().getActiveNotifications().length);
        assertEquals(R.drawable.connect, Phone.shown(regular.connectionIcon));
    }

    @Test
    public void tappingTheAlertOpensAlertActivityWhichClearsItAndOkCloses() {
        phone.launchPaired(remote);
        remote.goOutOfRange();
        Phone.idle();
        Notification alert = notifications().getActiveNotifications()[0].getNotification();
        // The notification's saved intent opens AlertActivity, which clears the notification on
        // opening; its end button finishes it.
        AlertActivity alertScreen = phone.open(AlertActivity.class, shadowOf(alert.contentIntent).getSavedIntent());
        assertEquals(0, notifications().getActiveNotifications().length);
        alertScreen.findViewById(R.id.end).performClick();
        assertTrue(alertScreen.isFinishing());
    }

    @Test
    public void linkLossAlertLevel0PostsNoNotification() {
        // Saved before launch: alert level 0 suppresses the notification, but the antenna still
        // shows antenna009.
        phone.prefs().edit().putInt("llsalertlevel", 0).commit();
        Regular regular = phone.launchPaired(remote);
        remote.goOutOfRange();
        Phone.idle();
        assertEquals(0, notifications().getActiveNotifications().length);
        assertEquals(R.drawable.antenna009, Phone.shown(regular.antennaIcon));
    }

    @Test
    public void backAsksThenTearsDown() {
        Regular regular = phone.launchPaired(remote);
        ((AppRange) regular.getApplication()).thresholdValue = 42;
        // Back asks first, and only Yes finishes the screen. The saved threshold, the disconnect,
        // stopSelf and the cleared proximityService are checked after phone.close destroys the
        // screens. The later tearDown close skips screens that are already destroyed.
        regular.onBackPressed();
        Phone.confirm();
        assertTrue(regular.isFinishing());

        phone.close();
        assertEquals(42, phone.prefs().getInt("threshold", 0));
        assertFalse(remote.isConnected());
        assertTrue(shadowOf(phone.service).isStoppedBySelf());
        assertTrue(regular.proximityService == null);
    }
}
