/*
 * Robolectric tests of the Scan screen, which each test reaches the way a user does: from
 * Regular's left title button, with a camera remote running on Robolectric's Bluetooth shadows.
 * The tests check four things. A bonded remote is shown as the pair and blocks new scans. A scan
 * lists the remote once, and Regular then connects to it and stores the bond. The scan toggle and
 * title buttons behave as expected. Deleting the pair resets the preferences and the screen. A
 * last test checks how hasConnectableFlag reads the flags record in raw advertising bytes.
 */
package com.lorrotix.smartdslr.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import remote.CameraRemote;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private final Phone phone = new Phone(true);
    /**
     * The remote sits at the address the phone expects, with battery 60, RSSI -70 and the UART
     * service; it neither bonds nor advertises until a test calls bond or advertise.
     */
    private final CameraRemote remote = new CameraRemote(Phone.ADDRESS, 60, -70, true);
    /**
     * Set by openScan so that a test can hand Scan's result back to the Regular that launched it.
     */
    private Regular regular;

    @After
    public void tearDown() {
        phone.close();
    }

    /** Opens Scan the way the user does, from Regular's left title button. */
    private Scan openScan() {
        regular = phone.launch();
        regular.findViewById(R.id.title_left_btn).performClick();
        return phone.follow(regular, Scan.class);
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void bondedRemoteShowsAsThePairAndScanningIsRefused() {
        remote.bond();
        Scan scan = openScan();
        assertEquals("Smart DSLR", text(scan, R.id.pair_name));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.pair_delete).getVisibility());

        scan.findViewById(R.id.btn_cancel).performClick();
        assertEquals("A remote is already paired", ShadowToast.getTextOfLatestToast());
        // An empty callback list shows that no LE scan was started after the refusal.
        assertTrue(shadowOf(phone.adapter).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void scanListsTheRemoteOnceAndYesHandsItToRegular() {
        Scan scan = openScan();
        scan.findViewById(R.id.btn_cancel).performClick();
        assertEquals("Stop", text(scan, R.id.btn_cancel));
        // Sent twice to check that a repeated advertisement does not add a second row.
        remote.advertise();
        remote.advertise();
        // A second remote at another address advertises flags 0x04, a value hasConnectableFlag
        // returns true for; it must stay out of the list.
        new CameraRemote("00:11:22:33:44:66", 60, -70, true).advertise(0x04);
        BluetoothDevice other = phone.adapter.getRemoteDevice("00:11:22:33:44:77");
        shadowOf(other).setName("Other");
        // This goes straight to the one registered scan: a device named Other, with only a flags
        // record of 0x06 and no name record, which must also stay out of the list.
        shadowOf(phone.adapter).getSingleLeScanCallback().onLeScan(other, -50, new byte[] {2, 1, 6});
        Phone.idle();
        ListView list = scan.findViewById(R.id.scanned_devices);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(remote.device, list.getAdapter().getItem(0));

        // Tapping the first row stops the scan at once, before the confirmation.
        list.performItemClick(null, 0, 0);
        assertTrue(shadowOf(phone.adapter).getLeScanCallbacks().isEmpty());
        Phone.confirm();
        ShadowActivity shadowScan = shadowOf(scan);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowScan.getResultCode());
        Intent result = shadowScan.getResultIntent();
        assertEquals(Phone.ADDRESS, result.getStringExtra(BluetoothDevice.EXTRA_DEVICE));
        assertEquals("SCANNED", result.getStringExtra("SCANKIND"));

        // Robolectric does not pass a finishing activity's result to its caller, so the test
        // delivers Scan's result to Regular itself; the request intent names Scan to match the
        // start Regular made.
        shadowOf(regular).receiveResult(new Intent(regular, Scan.class), Activity.RESULT_OK, result);
        Phone.idle();
        assertTrue(remote.isConnected());
        // The connection itself bonds the remote, because CameraRemote bonds on its first accepted
        // connection, and the preferences then hold both the address and the bond flag.
        assertEquals(Phone.ADDRESS, phone.prefs().getString("bondaddress", ""));
        assertTrue(phone.prefs().getBoolean("isbond", false));
    }

    @Test
    public void stoppingTheScanToastsAndTitleButtonsLeadOn() {
        Scan scan = openScan();
        Button toggle = scan.findViewById(R.id.btn_cancel);
        toggle.performClick();
        toggle.performClick();
        assertEquals("Scan", toggle.getText().toString());
        assertEquals("Scan stopped", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(phone.adapter).getLeScanCallbacks().isEmpty());

        scan.findViewById(R.id.title_right_btn).performClick();
        assertEquals(Support.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        scan.findViewById(R.id.title_left_btn).performClick();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void deletingThePairClearsItAndOpensBluetoothSettings() {
        remote.bond();
        // The system bond and the stored address both exist before Scan opens, so the delete has
        // something to clear in each.
        phone.prefs().edit().putString("bondaddress", Phone.ADDRESS).commit();
        Scan scan = openScan();
        scan.findViewById(R.id.pair_delete).performClick();
        Phone.confirm();
        // Defaults opposite to the expected values (true here, null below) prove that the keys
        // were written and are not just missing.
        assertFalse(phone.prefs().getBoolean("isbond", true));
        assertEquals("", phone.prefs().getString("bondaddress", null));
        assertEquals("", text(scan, R.id.pair_name));
        assertEquals(View.INVISIBLE, scan.findViewById(R.id.pair_delete).getVisibility());
        assertEquals("The pair was deleted", ShadowToast.getTextOfLatestToast());
        // Deleting ends by opening the system Bluetooth settings screen.
        assertEquals("com.android.settings.bluetooth.BluetoothSettings",
                shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectableFlagOfTheAdvertisingRecord() {
        Scan scan = openScan();
        // Each array is raw advertising data made of length, type, value records, where type 1 is
        // flags. Flags 6 gives false and flags 4 gives true, so the result depends on the flag
        // value and not only on a flags record being present.
        assertFalse("discoverable", scan.hasConnectableFlag(new byte[] {2, 1, 6, 0, 0}));
        assertTrue("broadcast only", scan.hasConnectableFlag(new byte[] {2, 1, 4, 0, 0}));
        // A zero length byte yields false.
        assertFalse("zero length", scan.hasConnectableFlag(new byte[] {0, 1, 4, 0, 0}));
        // Walking the bytes: length 3 covers type 9 and 'a', 'b', then the next length is 0, so no
        // flags record is found.
        assertFalse("no flags record", scan.hasConnectableFlag(new byte[] {3, 9, 'a', 'b', 0, 0}));
        // 0x80 as a length runs past the six-byte array; the call must return false rather than
        // read out of bounds.
        assertFalse("length past the end", scan.hasConnectableFlag(new byte[] {(byte) 0x80, 9, 'a', 'b', 0, 0}));
    }
}
