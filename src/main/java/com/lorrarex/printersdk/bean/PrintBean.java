package com.lorrarex.printersdk.bean;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import com.lorrarex.printersdk.R;

/**
 * A Bluetooth device as the printer lists show it and GsonListStore saves it under "my_devices".
 */
public class PrintBean {
    private String name;
    private String address;
    /**
     * The major device class, or 0 when the device gives none.
     */
    private int type;
    private boolean isPair;

    public PrintBean(BluetoothDevice device) {
        this.name = device.getName();
        this.address = device.getAddress();
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        this.type = bluetoothClass == null ? 0 : bluetoothClass.getMajorDeviceClass();
        this.isPair = device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Printers are imaging devices; every other kind shows the plain device icon.
     */
    public int getTypeIcon() {
        return type == BluetoothClass.Device.Major.IMAGING ? R.drawable.ic_printer : R.drawable.ic_device;
    }

    public boolean isPair() {
        return isPair;
    }

    public void setPair(boolean pair) {
        isPair = pair;
    }
}
