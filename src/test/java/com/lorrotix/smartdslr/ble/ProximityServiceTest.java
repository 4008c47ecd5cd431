/*
 * Drives ProximityService directly against CameraRemote and records every broadcast the service
 * sends through LocalBroadcastManager, so each test checks the order of actions and their extras.
 * Connecting must report connected, then services discovered, and must open a GATT server offering
 * the immediate-alert, link-loss and TX-power services. Writes, RSSI reads and battery reads then
 * travel between phone and remote. Close, reconnect and a switch of remote must each leave a
 * single working connection.
 */
package com.lorrotix.smartdslr.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGattServer;

import remote.CameraRemote;

@RunWith(RobolectricTestRunner.class)
public class ProximityServiceTest {
    /**
     * This is the prefix of every recorded action; actions strips it, which works because the
     * filter lists nothing else.
     */
    private static final String GG = "com.lorrotix.smartdslr.gg.";
    private final List<Intent> heard = new ArrayList<>();
    private Phone phone;
    private ProximityService service;

    @Before
    public void setUp() {
        phone = new Phone(true);
        service = phone.service;
        // Only these seven actions are recorded; anything else the service sends goes unheard.
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {"ACTION_GATT_CONNECTED", "ACTION_GATT_DISCONNECTED",
                "ACTION_GATT_SERVICES_DISCOVERED", "ACTION_DATA_AVAILABLE", "DEVICE_DOES_NOT_SUPPORT_UART",
                "GATT_CHARACTERISTIC_RSSI_MSG", "PROXIMITY_ALERT_LEVEL_CHANGED_MSG"})
            filter.addAction(GG + action);
        LocalBroadcastManager.getInstance(phone.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
        // initialize must succeed before connect can be used.
        assertTrue(service.initialize());
    }

    private List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : heard)
            actions.add(intent.getAction().substring(GG.length()));
        return actions;
    }

    /**
     * Builds the remote, connects to Phone.ADDRESS and idles so the connection and discovery
     * callbacks have broadcast before the caller checks them. The 60 and -70 come back later as
     * the battery byte and the RSSI.
     */
    private CameraRemote connected(boolean uart) {
        CameraRemote remote = new CameraRemote(Phone.ADDRESS, 60, -70, uart);
        assertTrue(service.connect(Phone.ADDRESS));
        Phone.idle();
        return remote;
    }

    @Test
    public void connectionReportsConnectedThenServicesDiscoveredAndOpensTheServer() {
        connected(true);
        assertEquals(List.of("ACTION_GATT_CONNECTED", "ACTION_GATT_SERVICES_DISCOVERED"), actions());
        assertNotNull(service.gattServer);
    }

    @Test
    public void phonesServerOffersEachServiceWithItsOwnCharacteristic() {
        connected(true);
        BluetoothGattServer server = service.gattServer;
        assertEquals(1, server.getService(ProximityService.IMMEDIATE_ALERT_SERVICE).getCharacteristics().size());
        assertNotNull(server.getService(ProximityService.LINK_LOSS_SERVICE).getCharacteristic(ProximityService.ALERT_LEVEL_CHAR));
        assertNotNull(server.getService(ProximityService.TX_POWER_SERVICE).getCharacteristic(ProximityService.TX_POWER_LEVEL_CHAR));
    }

    @Test
    public void remoteWritesToThePhonesServerAreAnsweredAndReported() {
        CameraRemote remote = connected(true);
        // Clearing drops the connect broadcasts so that only the write reports are counted.
        heard.clear();
        BluetoothGattCharacteristic level = service.gattServer.getService(ProximityService.LINK_LOSS_SERVICE)
                .getCharacteristic(ProximityService.ALERT_LEVEL_CHAR);
        ShadowBluetoothGattServer server = shadowOf(service.gattServer);
        // The arguments are request id, prepared write false, response needed true, offset 0 and
        // the value. The second write has an empty value and is still answered and reported; only
        // the first is checked for 2 in EXTRA_VALUE.
        assertTrue(server.notifyOnCharacteristicWriteRequest(remote.device, 1, level, false, true, 0, new byte[] {2}));
        assertTrue(server.notifyOnCharacteristicWriteRequest(remote.device, 2, level, false, true, 0, new byte[0]));
        Phone.idle();
        assertEquals(2, server.getResponses().size());
        assertEquals(List.of("PROXIMITY_ALERT_LEVEL_CHANGED_MSG", "PROXIMITY_ALERT_LEVEL_CHANGED_MSG"), actions());
        assertEquals(2, heard.get(0).getIntExtra(GG + "EXTRA_VALUE", 0));
    }

    @Test
    public void alertLevelReachesTheRemoteAsOneByte() {
        CameraRemote remote = connected(true);
        // Each write sends one byte: the remote sees 2, then 0.
        service.writeImmediateAlertLevel(2);
        assertEquals(2, remote.lastAlertLevel());
        service.writeImmediateAlertLevel(0);
        assertEquals(0, remote.lastAlertLevel());
    }

    @Test
    public void rssiReadingGoesOutAsRssiMessage() {
        connected(true);
        heard.clear();
        service.bluetoothGatt.readRemoteRssi();
        Phone.idle();
        assertEquals(List.of("GATT_CHARACTERISTIC_RSSI_MSG"), actions());
        assertEquals(-70, heard.get(0).getIntExtra(GG + "EXTRA_VALUE", 0));
    }

    @Test
    public void remoteJoiningThePhonesServerHasItsBatteryRead() {
        CameraRemote remote = connected(true);
        heard.clear();
        remote.connectTo(service.gattServer);
        Phone.idle();
        assertEquals(List.of("ACTION_DATA_AVAILABLE"), actions());
        // The battery byte is the 60 given to the remote in connected.
        assertArrayEquals(new byte[] {60}, heard.get(0).getByteArrayExtra(GG + "EXTRA_DATA"));
    }

    @Test
    public void connectRefusesNullAddressAndWorksAgainAfterClose() {
        // A null address is refused with false. After reconnecting, the last ACTION_GATT_CONNECTED
        // sits at index 2, after the first CONNECTED and SERVICES_DISCOVERED. So neither the
        // refused call nor close added a broadcast before it.
        assertFalse(service.connect(null));
        CameraRemote remote = connected(true);
        service.close();
        assertTrue(service.bluetoothGatt == null);
        assertTrue(service.connect(Phone.ADDRESS));
        Phone.idle();
        assertTrue(remote.isConnected());
        assertEquals(2, actions().lastIndexOf("ACTION_GATT_CONNECTED"));
    }

    @Test
    public void connectingToAnotherRemoteClosesTheOpenConnection() {
        connected(true);
        BluetoothGatt first = service.bluetoothGatt;
        CameraRemote other = new CameraRemote("00:11:22:33:44:66", 60, -70, true);
        assertTrue(service.connect("00:11:22:33:44:66"));
        Phone.idle();
        // The earlier BluetoothGatt is closed, not just left open, when another address is
        // connected.
        assertTrue(shadowOf(first).isClosed());
        assertTrue(other.isConnected());
    }

    @Test
    public void remoteWithoutUartIsReported() {
        connected(false);
        service.enableTxNotification();
        Phone.idle();
        // Index 2 is the first broadcast after CONNECTED and SERVICES_DISCOVERED.
        assertEquals("DEVICE_DOES_NOT_SUPPORT_UART", actions().get(2));
    }
}
