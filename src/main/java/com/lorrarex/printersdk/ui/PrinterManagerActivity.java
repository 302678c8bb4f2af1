/*
 * Screen for choosing a Bluetooth printer. A switch turns the adapter on or off, and when it is on
 * a discovery scan fills one list while a second list shows devices saved under "my_devices"
 * through GsonListStore. A receiver registered in onCreate updates both lists as devices are
 * found, bonded or the adapter changes state. Each change to the saved list is written back to the
 * store before its adapter is refreshed. The chosen device address goes to preferences under
 * "con_address", and a test button sends a fixed line to PrinterService for printing.
 */
package com.lorrarex.printersdk.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import com.lorrarex.printersdk.PrinterService;
import com.lorrarex.printersdk.R;
import com.lorrarex.printersdk.bean.PrintBean;
import com.lorrarex.printersdk.util.GsonListStore;
import com.lorrarex.printersdk.util.PrefsHelper;
import com.lorrarex.printersdk.ui.devices.PrintBeanAdapter;
import com.zhouyou.http.subsciber.IProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class PrinterManagerActivity extends AppCompatActivity implements PrintBeanAdapter.AdapterListener {

    private static final String TAG = "PrinterManagerActivity";

    private BluetoothAdapter bluetoothAdapter;
    private Switch bluetoothSwitch;
    private ListView discoveredListView;
    private ListView pairedListView;
    private LinearLayout devicesLayout;
    private Button testButton;
    private PrintBeanAdapter pairedAdapter;
    private PrintBeanAdapter discoveredAdapter;
    /**
     * Replaced in onCreate by the stored list, which the paired adapter then holds; every later
     * change edits this same list in place, with new entries inserted at index 0.
     */
    private List<PrintBean> pairedDevices = new ArrayList<>();
    /**
     * Holds only named devices that are not in the saved list; it is emptied at the start of each
     * scan.
     */
    private List<PrintBean> discoveredDevices = new ArrayList<>();
    private PrefsHelper prefs;
    private int permissionRequestCode = 2;
    private TopView topView;
    private GsonListStore deviceStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_manager);

        // Must exist before the saved list is read further down.
        deviceStore = new GsonListStore(this);
        prefs = new PrefsHelper(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The filter matches the four actions that bluetoothReceiver handles; the receiver is
        // unregistered in onDestroy.
        registerReceiver(bluetoothReceiver, filter);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothSwitch = findViewById(R.id.switch1);
        discoveredListView = findViewById(R.id.listView);
        pairedListView = findViewById(R.id.listView1);
        devicesLayout = findViewById(R.id.ll_devices);
        testButton = findViewById(R.id.bt_test);
        topView = findViewById(R.id.top_view);
        // Passes 2 here and 1 for the saved list below, with the same preferences object for both.
        discoveredAdapter = new PrintBeanAdapter(this, discoveredDevices, 2, prefs);
        discoveredListView.setAdapter(discoveredAdapter);
        discoveredAdapter.setListener(this);

        // The adapter must be built after this reassignment, because it takes this list reference
        // and only in-place edits stay visible to it.
        pairedDevices = deviceStore.getList("my_devices", PrintBean[].class);
        pairedAdapter = new PrintBeanAdapter(this, pairedDevices, 1, prefs);
        pairedListView.setAdapter(pairedAdapter);
        pairedAdapter.setListener(this);

        // From Android 6.0, Bluetooth scan results need location permission, so it is requested
        // before discovery starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION}, permissionRequestCode);
        }

        // Runs before setupListeners, so setChecked(true) inside it does not trigger the switch
        // listener and start a second scan.
        initBluetoothState();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bluetoothReceiver);
    }

    /**
     * Builds a new ProgressDialog each time getDialog is called, for EasyHttp calls that take an
     * IProgressDialog.
     */
    IProgressDialog progressDialog = new IProgressDialog() {
        @Override
        public Dialog getDialog() {
            ProgressDialog dialog = new ProgressDialog(PrinterManagerActivity.this);
            dialog.setMessage("请稍候...");
            return dialog;
        }
    };

    /**
     * Exits quietly with no adapter. When the adapter is off, the system enable prompt is shown
     * under request code 1 and its answer is handled in onActivityResult; otherwise scanning
     * starts at once and the switch is shown as on.
     */
    private void initBluetoothState() {
        if (bluetoothAdapter == null) {
            return;
        }
        // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
        // fire an intent to display a dialog asking the user to grant permission to enable it.
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 20);
            startActivityForResult(intent, 1);
        } else {
            startDiscovery();
            devicesLayout.setVisibility(View.VISIBLE);
            bluetoothSwitch.setChecked(true);
        }
    }

    private void setupListeners() {
        bluetoothSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Calls to setChecked from onActivityResult and the receiver also reach this
                // listener whenever they change the switch state.
                if (isChecked) {
                    turnOnBluetooth();
                } else {
                    disableBluetooth();
                    devicesLayout.setVisibility(View.GONE);
                }

            }
        });

        topView.setRightButton("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent setting = new Intent(PrinterManagerActivity.this, PrinterSettingActivity.class);
                startActivity(setting);
            }
        });

        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent printIntent = new Intent(getApplicationContext(), PrinterService.class);
                printIntent.setAction("action_print");
                // The trailing newline ends the test line for the printer.
                printIntent.putExtra("action_content", "测试打印成功\n");
                startService(printIntent);
            }
        });
    }

    /**
     * Same path as initBluetoothState, minus setting the switch, since the switch is the caller.
     */
    public void turnOnBluetooth() {
        if (bluetoothAdapter == null) {
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 20);
            startActivityForResult(intent, 1);
        } else {
            startDiscovery();
            devicesLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDevicePaired(BluetoothDevice device) {
        // Adds the device at the top, persists the whole list, then redraws.
        pairedDevices.add(0, new PrintBean(device));
        deviceStore.putList("my_devices", pairedDevices);
        pairedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddressSelected(String address) {
        // onBonded writes the same key, so a newly bonded device also becomes the selected one.
        prefs.put("con_address", address);
    }

    @Override
    public void onConnectionChanged(boolean visible) {
        // Shows the test button only while the adapter reports a connection.
        testButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void disableBluetooth() {
        if (bluetoothAdapter == null) {
            return;
        }
        // Turning the adapter off finishes later and is reported as ACTION_STATE_CHANGED, which
        // unchecks the switch.
        bluetoothAdapter.disable();
    }

    /**
     * Assumes a non-null adapter; both callers check first, and onActivityResult is reached only
     * after an enable prompt, which is shown only when an adapter exists.
     */
    public void startDiscovery() {
        discoveredDevices.clear();
        discoveredAdapter.notifyDataSetChanged();
        bluetoothAdapter.startDiscovery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the enable prompt started in initBluetoothState and turnOnBluetooth.
        if (resultCode == RESULT_OK && requestCode == 1) {
            startDiscovery();
            bluetoothSwitch.setChecked(true);
            discoveredDevices.clear();
            discoveredAdapter.notifyDataSetChanged();
            devicesLayout.setVisibility(View.VISIBLE);
        } else if (resultCode == RESULT_CANCELED && requestCode == 1) {
            bluetoothSwitch.setChecked(false);
        }
    }

    /**
     * Registered from the activity without a handler, so it runs on the main thread and touches
     * the lists and views directly.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                onDeviceFound(device);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            }
            // Separate checks rather than else-if; each action matches only one block.
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice bondingDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // BOND_NONE falls through to default and is only logged; the saved pair flag is
                // corrected in onDeviceFound instead.
                switch (bondingDevice.getBondState()) {
                    case BluetoothDevice.BOND_BONDING:
                        Log.d(TAG, "正在配对......" + bondingDevice.getName());
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Log.d(TAG, "完成配对" + bondingDevice.getName());
                        onBonded(bondingDevice);
                        break;
                    case BluetoothDevice.BOND_NONE:
                        Log.d(TAG, "取消配对" + bondingDevice.getName());
                    default:
                        break;
                }
            }
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.STATE_OFF);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        bluetoothSwitch.setChecked(false);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        bluetoothSwitch.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

        }

        // A device already in the saved list never enters the discovered list, and only its pair
        // flag is synced. For example, if a saved entry is marked paired but the scan reports the
        // device as not bonded, the flag is cleared and saved. Otherwise any earlier entry with
        // the same address is dropped and the device is re-added only if it has a name, so
        // repeated found events update the list instead of duplicating entries.
        private void onDeviceFound(BluetoothDevice device) {
            for (int i = 0; i < pairedDevices.size(); i++) {
                PrintBean printBean = pairedDevices.get(i);
                if (device.getAddress().equals(printBean.getAddress())) {
                    if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                        if (printBean.isPair()) {
                            printBean.setPair(false);
                            deviceStore.putList("my_devices", pairedDevices);
                            pairedAdapter.notifyDataSetChanged();
                        }
                    }
                    return;
                }
            }
            for (int i = 0; i < discoveredDevices.size(); i++) {
                if (device.getAddress().equals(discoveredDevices.get(i).getAddress())) {
                    discoveredDevices.remove(i);
                }
            }
            if (!TextUtils.isEmpty(device.getName())) {
                discoveredDevices.add(new PrintBean(device));
            }
            discoveredAdapter.notifyDataSetChanged();
        }

        // Marks the device as the selected address first. It then sets the pair flag on the
        // matching saved entry, or inserts a new entry at the top, and persists the list either
        // way. Finally it removes the first matching entry from the discovered list, so a device
        // never shows in both lists.
        private void onBonded(BluetoothDevice bondedDevice) {
            String address = bondedDevice.getAddress();
            prefs.put("con_address", address);
            boolean isSaved = false;
            for (int i = 0; i < pairedDevices.size(); i++) {
                PrintBean printBean = pairedDevices.get(i);
                if (bondedDevice.getAddress().equals(printBean.getAddress())) {
                    printBean.setPair(true);
                    deviceStore.putList("my_devices", pairedDevices);
                    isSaved = true;
                    break;
                }
            }
            if (!isSaved) {      //不在添加过的列表里面，则添加
                pairedDevices.add(0, new PrintBean(bondedDevice));
                deviceStore.putList("my_devices", pairedDevices);
            }
            pairedAdapter.notifyDataSetChanged();

            for (int i = 0; i < discoveredDevices.size(); i++) {
                if (address.equals(discoveredDevices.get(i).getAddress())) {
                    discoveredDevices.remove(i);
                    discoveredAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    };

}
