/*
 * Fills a list view with nearby Bluetooth devices kept in parallel lists, so the device at
 * position i is shown with the signal value at position i of the RSSI list. getView either reuses
 * the DeviceItem holder stored in a recycled row's tag or inflates a new row and stores a holder
 * there. It then fills in the name, address and signal.
 */
package com.belririo.online_retailers_smartbed_ble.activity.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belririo.online_retailers_smartbed_ble.R;

import java.util.ArrayList;
import java.util.UUID;

public final class BAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater factory;
    /**
     * These lists are kept by reference from the caller. arrayRssi needs an entry at every index
     * of arraySource: a missing entry throws IndexOutOfBoundsException, the signal try-block
     * catches it, and the row keeps its previous text.
     */
    ArrayList<BluetoothDevice> arraySource;
    ArrayList<Integer> arrayRssi;
    ArrayList<UUID> arrayUUID;

    public BAdapter(Context context, ArrayList<BluetoothDevice> arraySource, ArrayList<Integer> arrayRssi, ArrayList<UUID> arrayUUID) {
        this.context = context;
        this.arraySource = arraySource;
        this.arrayRssi = arrayRssi;
        this.arrayUUID = arrayUUID;
        this.factory = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count comes from arraySource alone.
        return arraySource.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed as an Integer, not the device at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        DeviceItem item = null;
        // A recycled row already carries its holder in its tag, so view lookups run only once for
        // each inflated row.
        if (view != null) {
            item = (DeviceItem) view.getTag();
        } else {
            view = factory.inflate(R.layout.item_device, viewGroup, false);
            item = new DeviceItem(view);
            view.setTag(item);
        }
        BluetoothDevice d = arraySource.get(i);
        String name = d.getName();
        // A null or empty name shows the nodata2 string resource instead.
        if (name == null || name.equals("")) {
            item.deviceName.setText(R.string.nodata2);
        } else {
            item.deviceName.setText(name);
        }
        try {
            item.deviceAddress.setText(d.getAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The signal strength is written only for devices that are not bonded; a bonded device's
            // row is cleared, as a recycled row may still show another device's signal.
            if (d.getBondState() != BluetoothDevice.BOND_BONDED) {
                item.deviceSignal.setText(String.valueOf(arrayRssi.get(i)));
            } else {
                item.deviceSignal.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    static class DeviceItem {

        @BindView(R.id.deviceName)
        TextView deviceName;
        @BindView(R.id.deviceAddress)
        TextView deviceAddress;
        @BindView(R.id.deviceSignal)
        TextView deviceSignal;


        /**
         * Fills the three annotated fields with views found in the row by id.
         */
        public DeviceItem(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
