/*
 * Lists PrintBean printer entries as rows, marking one connected when its address matches the
 * stored "con_address" value and connectState is 1. A tap on a row starts pairing through
 * BluetoothUtils if the device is not bonded. Otherwise the choice is reported through
 * AdapterListener, which does the actual connecting or disconnecting, and the list is redrawn. The
 * adapter works on the caller's own device list and removes entries from it. A Handler shows a
 * failure toast for message 100.
 */
package com.lorrarex.printersdk.ui.devices;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarex.printersdk.R;
import com.lorrarex.printersdk.bean.PrintBean;
import com.lorrarex.printersdk.util.BluetoothUtils;
import com.lorrarex.printersdk.util.PrefsHelper;

import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

public class PrintBeanAdapter extends BaseAdapter {
    private Context context;
    private List<PrintBean> devices;
    private static OutputStream outputStream;
    private BluetoothAdapter bluetoothAdapter;
    private String connectedAddress;
    /**
     * 1 means connected; the constructor overwrites this default, and every other value is handled
     * as not connected.
     */
    private int connectState = 2;
    private PrefsHelper storage;
    private AdapterListener listener;
    private UUID sppUuid;

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public PrintBeanAdapter(Context context, List<PrintBean> devices, int connectState, PrefsHelper storage) {
        this.devices = devices;
        this.context = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.connectState = connectState;
        // The standard Serial Port Profile UUID used for Bluetooth serial links.
        sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        this.storage = storage;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.printer_itme, null);
        View icon = view.findViewById(R.id.icon);
        TextView name = view.findViewById(R.id.name);
        TextView addressView = view.findViewById(R.id.address);

        final PrintBean bean = devices.get(position);

        // Re-read on every row render; the "" default matches no address, so with nothing stored
        // every row shows as not connected. The click handler compares against this field.
        connectedAddress = (String) storage.get("con_address", "");

        icon.setBackgroundResource(bean.getTypeIcon());
        name.setText(bean.getName());
        // state 1 means a device is connected
        if (bean.getAddress().equals(connectedAddress) && connectState ==  1) {
            addressView.setText("已连接");
            addressView.setTextColor(context.getResources().getColor(R.color.text_blue));
            // Fires on every redraw of the connected row, not just once, so the listener may
            // receive repeated true notifications.
            if (listener != null) {
                listener.onConnectionChanged(true);
            }

        } else {
            addressView.setText("未连接");
            addressView.setTextColor(context.getResources().getColor(R.color.text_grey));
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = bean.getAddress();
                // getRemoteDevice throws IllegalArgumentException for a malformed address; the
                // bond state below decides between pairing and reporting the choice.
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                // 判断设备当前是没有连接上
                if (connectState != 1) {
                    // 判断是否配对，未配对则进行配对
                    if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                        // 进行配对操作
                        try {
                            // Only starts pairing and returns, skipping the redraw; once the
                            // device is bonded, a second tap on the row reaches the connect
                            // branch.
                            BluetoothUtils.pairDevice(BluetoothDevice.class, device);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    } else {
                        // 连接蓝牙设备
                        devices.remove(position);
                        // The row was just removed from the shared list, so with five devices a
                        // tap on position 2 leaves four and the redraw below shows them;
                        // onDevicePaired is called before onAddressSelected.
                        if (listener != null) {
                            listener.onDevicePaired(device);
                            listener.onAddressSelected(address);
                        }
                    }
                } else {
                    // Tapping the connected device clears the selection with an empty address and
                    // reports a disconnect; connectState itself is left unchanged here.
                    if (address.equals(connectedAddress)) {// 点击的是已连接的设备
                        if (listener != null) {
                            listener.onAddressSelected("");
                            listener.onConnectionChanged(false);
                        }
                    } else {
                        // 判断是否配对，未配对则进行配对
                        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                            // 进行配对操作
                            try {
                                BluetoothUtils.pairDevice(BluetoothDevice.class, device);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        } else {
                            // Switching to another bonded device while one is connected keeps that
                            // device in the list, unlike the not-connected path.
                            if (listener != null) {
                                listener.onAddressSelected(address);
                                listener.onConnectionChanged(true);
                            }
                        }

                    }
                }

                // Reached only when no pairing was started, so the rows re-read the stored address
                // and reflect any list change.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    private final int failMessage = 100;
    ProgressDialog progressDialog = null;
    /**
     * Bound to the thread that creates the adapter. Only failMessage (100) is handled: it
     * shows the failure toast and closes any progress dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == failMessage) {
                Toast.makeText(context, "打印发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    };


    /**
     * Callbacks run on the thread handling the click; an empty address from onAddressSelected
     * means nothing is selected.
     */
    public interface AdapterListener {
        void onDevicePaired(BluetoothDevice device);
        void onAddressSelected(String address);
        void onConnectionChanged(boolean connected);
    }
}
