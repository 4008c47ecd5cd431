/*
 * Stand-in for the Smart DSLR camera remote, a Bluetooth LE device that is not rebuilt here. It runs
 * on Robolectric's Bluetooth shadows and answers the app the way the remote does: it advertises, it
 * accepts the app's GATT connection and offers the Immediate Alert, Battery and UART services, it
 * bonds on its first connection, it answers RSSI reads, it can go out of range and come back, it
 * can connect to the phone's GATT server, and it tells the last alert level the app wrote to it.
 */
package remote;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothManager;

public class CameraRemote implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    public static final String NAME = "Smart DSLR";
    /** Advertising flags: LE general discoverable, BR/EDR not supported. */
    public static final int DISCOVERABLE = 0x06;

    static final UUID IMMEDIATE_ALERT = sig(0x1802);
    static final UUID ALERT_LEVEL = sig(0x2a06);
    static final UUID BATTERY = sig(0x180f);
    static final UUID BATTERY_LEVEL = sig(0x2a19);
    static final UUID CLIENT_CONFIG = sig(0x2902);
    static final UUID UART = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID UART_RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID UART_TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    public final BluetoothDevice device;
    private final Context context = RuntimeEnvironment.getApplication();
    private final Handler air = new Handler(Looper.getMainLooper());
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final BluetoothGattCharacteristic batteryLevel;
    private BluetoothGatt gatt;
    private boolean inRange = true;
    private int rssi;
    private int alertLevel = -1;

    public CameraRemote(String address, int battery, int rssi, boolean uart) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this);
        this.rssi = rssi;

        BluetoothGattService alert = new BluetoothGattService(IMMEDIATE_ALERT, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        alert.addCharacteristic(new BluetoothGattCharacteristic(ALERT_LEVEL,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        services.add(alert);

        BluetoothGattService batteryService = new BluetoothGattService(BATTERY, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        batteryLevel = new BluetoothGattCharacteristic(BATTERY_LEVEL,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        batteryLevel.setValue(new byte[] {(byte) battery});
        batteryService.addCharacteristic(batteryLevel);
        services.add(batteryService);

        if (uart) {
            BluetoothGattService uartService = new BluetoothGattService(UART, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UART_TX,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            tx.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            uartService.addCharacteristic(tx);
            uartService.addCharacteristic(new BluetoothGattCharacteristic(UART_RX,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            services.add(uartService);
        }
    }

    /** Pairs with the phone: bond state, the adapter's bonded set and the system's broadcast. */
    public void bond() {
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>();
        Set<BluetoothDevice> before = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        if (before != null)
            bonded.addAll(before);
        bonded.add(device);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
    }

    public void advertise() {
        advertise(DISCOVERABLE);
    }

    /** Reports one advertisement, a flags record then the complete local name, to every LE scan. */
    public void advertise(int flags) {
        byte[] name = NAME.getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[5 + name.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = (byte) flags;
        record[3] = (byte) (name.length + 1);
        record[4] = 0x09;
        System.arraycopy(name, 0, record, 5, name.length);
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()))
            scan.onLeScan(device, rssi, record);
    }

    /** The phone's connectGatt reached this remote; it answers a moment later if it is in range. */
    @Override
    public void onNewGattConnection(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        for (BluetoothGattService service : services)
            shadow.addDiscoverableService(service);
        shadow.setRssi(rssi);
        shadow.setGattCallback(new Link(shadow.getGattCallback()));
        gatt = newGatt;
        if (inRange)
            air.post(this::accept);
    }

    private void accept() {
        if (gatt == null || shadowOf(gatt).isClosed() || shadowOf(gatt).isConnected())
            return;
        shadowOf(gatt).notifyConnection(device.getAddress());
        if (device.getBondState() != BluetoothDevice.BOND_BONDED)
            bond();
    }

    public void goOutOfRange() {
        inRange = false;
        if (gatt != null && shadowOf(gatt).isConnected())
            shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    public void comeBack() {
        inRange = true;
        air.post(this::accept);
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
        if (gatt != null)
            shadowOf(gatt).setRssi(rssi);
    }

    /** Notifies a new battery level over the open connection. */
    public void sendBatteryLevel(int level) {
        byte[] value = {(byte) level};
        batteryLevel.setValue(value);
        if (gatt != null && shadowOf(gatt).isConnected())
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, batteryLevel, value);
    }

    /** Connects this remote, as a client, to the GATT server the phone opened. */
    public void connectTo(BluetoothGattServer server) {
        shadowOf(server).notifyConnection(device);
    }

    /** The last Immediate Alert level written to this remote, or -1 before any write. */
    public int lastAlertLevel() {
        return alertLevel;
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    private static UUID sig(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    /**
     * The radio link between the phone and this remote: it passes every event on to the app's
     * callback, and the remote takes note of alert writes and of the connection state.
     */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (newState == BluetoothProfile.STATE_CONNECTED)
                shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
            else
                ShadowBluetoothManager.reset();
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (ALERT_LEVEL.equals(c.getUuid()))
                alertLevel = c.getValue()[0];
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            app.onCharacteristicChanged(g, c, value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }
    }
}
