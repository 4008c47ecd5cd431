package com.lorrotix.smartdslr.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

import remote.CameraRemote;

@RunWith(RobolectricTestRunner.class)
public class ProximityServiceTest {
    private static final String GG = "com.lorrotix.smartdslr.gg.";
    private final List<Intent> heard = new ArrayList<>();
    private Phone phone;
    private ProximityService service;

    @Before
    public void setUp() {
        phone = new Phone(true);
        service = phone.service;
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {"ACTION_GATT_CONNECTED", "ACTION_GATT_DISCONNECTED",
                "ACTION_GATT_SERVICES_DISCOVERED", "ACTION_DATA_AVAILABLE", "DEVICE_DOES_NOT_SUPPORT_UART",
                "GATT_CHARACTERISTIC_RSSI_MSG"})
            filter.addAction(GG + action);
        LocalBroadcastManager.getInstance(phone.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
        assertTrue(service.initialize2());
    }

    private List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : heard)
            actions.add(intent.getAction().substring(GG.length()));
        return actions;
    }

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
    public void alertLevelReachesTheRemoteAsOneByte() {
        CameraRemote remote = connected(true);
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
        assertArrayEquals(new byte[] {60}, heard.get(0).getByteArrayExtra(GG + "EXTRA_DATA"));
    }

    @Test
    public void connectRefusesNullAddressAndWorksAgainAfterClose() {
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
    public void remoteWithoutUartIsReported() {
        connected(false);
        service.enableTxNotification();
        Phone.idle();
        assertEquals("DEVICE_DOES_NOT_SUPPORT_UART", actions().get(2));
    }
}
