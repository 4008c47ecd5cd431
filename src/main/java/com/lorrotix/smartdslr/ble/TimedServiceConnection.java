package com.lorrotix.smartdslr.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class TimedServiceConnection implements ServiceConnection {

    TimedServiceConnection(Timed timed) {
        super();
        owner = timed;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        owner.proximity = ((BleServiceBinder) ibinder).getService();
        // An empty bondaddress means no bond; connState then keeps its current value.
        String s = owner.getSharedPreferences("PXPMonitor", 0).getString("bondaddress", "");
        if (!s.equals("")) {
            // getRemoteDevice accepts only a valid colon-separated MAC address and throws
            // IllegalArgumentException otherwise.
            owner.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(s);
            BluetoothManager bluetoothmanager = owner.proximity.bluetoothManager;
            BluetoothDevice bluetoothdevice = owner.device;
            // 7 = GATT profile, 2 = connected state
            if (bluetoothmanager.getConnectionState(bluetoothdevice, 7) == 2)
                owner.connState = 20;
            else
                owner.connState = 21;
        }
        // The UI is refreshed even when no address is stored, and only proximity changed.
        owner.refreshConnectionUi();
    }

    public void onServiceDisconnected(ComponentName componentname) {
        owner.proximity = null;
    }

    final Timed owner;
}
