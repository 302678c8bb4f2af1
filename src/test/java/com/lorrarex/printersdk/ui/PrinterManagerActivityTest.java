package com.lorrarex.printersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dratelio.JsSide;
import com.lorrarex.printersdk.R;
import com.lorrarex.printersdk.bean.PrintBean;
import com.lorrarex.printersdk.util.GsonListStore;
import com.lorrarex.printersdk.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;
import java.util.List;

/** The printer manager screen. */
@RunWith(RobolectricTestRunner.class)
public class PrinterManagerActivityTest {
    private static final String PRINTER = "00:11:22:33:44:55";
    private static final String OTHER = "00:11:22:33:44:66";
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
    private PrinterManagerActivity activity;

    private BluetoothDevice device(String address, String name, int bondState) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bondState);
        return device;
    }

    private void broadcast(String action, BluetoothDevice device) {
        activity.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list(int id) {
        return activity.findViewById(id);
    }

    /** Row i of a list as the list draws it. */
    private View row(int listId, int i) {
        ListView list = list(listId);
        return list.getAdapter().getView(i, null, list);
    }

    private String rowState(int listId, int i) {
        return ((TextView) row(listId, i).findViewById(R.id.address)).getText().toString();
    }

    private List<String> saved() {
        List<String> addresses = new ArrayList<>();
        for (PrintBean bean : new GsonListStore(activity).getList("my_devices", PrintBean[].class)) {
            addresses.add(bean.getAddress() + (bean.isPair() ? " paired" : ""));
        }
        return addresses;
    }

    private boolean testButtonShown() {
        return activity.findViewById(R.id.bt_test).getVisibility() == View.VISIBLE;
    }

    private void open() {
        activity = Robolectric.setupActivity(PrinterManagerActivity.class);
    }

    @Test
    public void findPairSelectAndTestAPrinter() {
        open();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(adapter).setEnabled(true);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(((Switch) activity.findViewById(R.id.switch1)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_devices).getVisibility());

        BluetoothDevice printer = device(PRINTER, "BT-58", BluetoothDevice.BOND_NONE);
        broadcast(BluetoothDevice.ACTION_FOUND, printer);
        broadcast(BluetoothDevice.ACTION_FOUND, device(OTHER, null, BluetoothDevice.BOND_NONE));
        broadcast(BluetoothDevice.ACTION_FOUND, printer);
        assertEquals(1, list(R.id.listView).getAdapter().getCount());

        shadowOf(printer).setCreatedBond(true);
        row(R.id.listView, 0).performClick();
        assertEquals(BluetoothDevice.BOND_BONDED, printer.getBondState());
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, printer);
        assertEquals(0, list(R.id.listView).getAdapter().getCount());
        assertEquals(List.of(PRINTER + " paired"), saved());
        assertEquals(PRINTER, prefs.get("con_address", ""));
        assertEquals("已连接", rowState(R.id.listView1, 0));
        assertTrue(testButtonShown());

        row(R.id.listView1, 0).performClick();
        assertEquals("", prefs.get("con_address", ""));
        assertEquals("未连接", rowState(R.id.listView1, 0));
        assertFalse(testButtonShown());
        row(R.id.listView1, 0).performClick();
        assertEquals("已连接", rowState(R.id.listView1, 0));
        assertTrue(testButtonShown());

        activity.findViewById(R.id.bt_test).performClick();
        assertEquals("测试打印成功\n", JsSide.nextPrint());
        ((TopView) activity.findViewById(R.id.top_view)).rightTextView.performClick();
        assertEquals(PrinterSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ll_goback).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedPrintersStaySavedAndOutOfTheFoundList() {
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = device(PRINTER, "BT-58", BluetoothDevice.BOND_BONDED);
        List<PrintBean> beans = new ArrayList<>();
        beans.add(new PrintBean(printer));
        new GsonListStore(RuntimeEnvironment.getApplication()).putList("my_devices", beans);
        open();
        shadowOf(printer).setBondState(BluetoothDevice.BOND_NONE);
        broadcast(BluetoothDevice.ACTION_FOUND, printer);
        assertEquals(0, list(R.id.listView).getAdapter().getCount());
        assertEquals(List.of(PRINTER), saved());

        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, printer);
        assertEquals(List.of(PRINTER + " paired"), saved());
        assertEquals(1, list(R.id.listView1).getAdapter().getCount());
    }

    @Test
    public void tappingARowPairsOrSelectsByBondState() {
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = device(PRINTER, "BT-58", BluetoothDevice.BOND_NONE);
        BluetoothDevice other = device(OTHER, "BT-80", BluetoothDevice.BOND_BONDED);
        List<PrintBean> beans = new ArrayList<>();
        beans.add(new PrintBean(printer));
        new GsonListStore(RuntimeEnvironment.getApplication()).putList("my_devices", beans);
        prefs.put("con_address", OTHER);
        open();
        shadowOf(printer).setCreatedBond(true);
        row(R.id.listView1, 0).performClick();
        assertEquals(BluetoothDevice.BOND_BONDED, printer.getBondState());
        assertEquals(OTHER, prefs.get("con_address", ""));
        row(R.id.listView1, 0).performClick();
        assertEquals(PRINTER, prefs.get("con_address", ""));

        broadcast(BluetoothDevice.ACTION_FOUND, other);
        row(R.id.listView, 0).performClick();
        assertEquals(OTHER, prefs.get("con_address", ""));
        assertEquals(List.of(OTHER + " paired", PRINTER), saved());
        assertEquals(0, list(R.id.listView).getAdapter().getCount());
    }

    @Test
    public void theSwitchDoesNothingOnAPhoneWithoutBluetooth() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        open();
        Switch bluetooth = activity.findViewById(R.id.switch1);
        bluetooth.setChecked(true);
        bluetooth.setChecked(false);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_devices).getVisibility());
    }
}
