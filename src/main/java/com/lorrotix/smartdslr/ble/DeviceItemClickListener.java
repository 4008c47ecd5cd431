package com.lorrotix.smartdslr.ble;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;

class DeviceItemClickListener
        implements AdapterView.OnItemClickListener {

    DeviceItemClickListener(Scan scan) {
        super();
        owner = scan;
    }

    /**
     * Scanning stops first so no new results arrive while the popup is shown; position must index
     * scannedDevices.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        owner.bluetoothAdapter.stopLeScan(owner.scanCallback);
        owner.selectedAddress = ((BluetoothDevice) owner.scannedDevices.get(position)).getAddress();
        owner.showDiscoveredPopup();
    }

    final Scan owner;
}
