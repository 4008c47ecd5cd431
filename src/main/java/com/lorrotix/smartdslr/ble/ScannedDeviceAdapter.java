/*
 * List adapter that shows each device in the Scan screen's list by name in white text, using the
 * scanned_element layout.
 */
package com.lorrotix.smartdslr.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class ScannedDeviceAdapter extends BaseAdapter {

    /**
     * The list is kept by reference, so later changes to it appear once the adapter is notified.
     */
    public ScannedDeviceAdapter(Scan scan, Context ctx, List list) {
        super();
        owner = scan;
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        devices = list;
    }

    public int getCount() {
        return devices.size();
    }

    public Object getItem(int i) {
        return devices.get(i);
    }

    /**
     * The id is just the position, e.g. the third row has id 2, so ids move when the list shifts.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        ViewGroup group;
        TextView nameView;
        // A recycled row is reused as is, and only its name text and colour are reset.
        if (view != null)
            group = (ViewGroup) view;
        else
            group = (ViewGroup) inflater.inflate(R.layout.scanned_element, null);
        BluetoothDevice bluetoothdevice = (BluetoothDevice) devices.get(i);
        nameView = (TextView) group.findViewById(R.id.scan_name);
        // A device with no name gets an empty string, so a recycled row never keeps an earlier
        // device's name.
        if (bluetoothdevice.getName() != null)
            nameView.setText(bluetoothdevice.getName());
        else
            nameView.setText("");
        nameView.setTextColor(Color.WHITE);
        return group;
    }

    final Scan owner;
    Context context;
    LayoutInflater inflater;
    List devices;
}
