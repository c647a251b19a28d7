/*
 * Runs a BLE scan while the screen is open and lists each band found once. A row shows the name
 * and address, or the address alone when the band has no name. Scan results may arrive off the UI
 * thread and are moved onto it, where devices and the adapter grow together, so a row's position
 * indexes its device. Picking a row stops the scan, clears the manual-disconnect flag, starts the
 * connection through DeviceControl, and returns the address with RESULT_OK.
 */
package com.ixrerex.f2blemodule;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixrerex.publicactivity.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.sample.widget.view.NavigationBar;

/**
 * Scan screen: lists the bands found nearby; picking one connects it, hands its address back as
 * the result and closes the screen.
 */
public class BleDeviceListActivity extends BaseActivity {

    /**
     * Key of the picked address in the result intent.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    private NavigationBar navigationBar;
    private ListView deviceListView;
    private ArrayAdapter<String> adapter;
    /**
     * Kept in step with the adapter rows: entry i is the device shown in row i.
     */
    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private BluetoothAdapter mBluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_device_list);
        navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        deviceListView = (ListView) findViewById(R.id.ble_device_listview);
        navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
            @Override
            public void onNavLeftBnClicked() {
                finish();
            }

            @Override
            public void onNavRightBnClicked() {
            }
        });
        navigationBar.setLeftBnContent(NavigationBar.backBn(this));
        navigationBar.setTitle(R.string.menu_bluetooth_connect);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        deviceListView.setAdapter(adapter);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes devices because both lists are appended in the same
                // UI-thread step.
                pick(devices.get(position));
            }
        });
        mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The scan starts only when Bluetooth is on; otherwise the list stays empty.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the scan when the screen closes without a pick, such as through the back button.
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private void pick(BluetoothDevice device) {
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        // Connecting by hand turns automatic reconnection back on.
        myAppCache.setManuallyDisconnect(false);
        DeviceControl.getInstance().getDevcie().connect(getApplicationContext(), device.getAddress());
        // The connection goes on in the background after the screen closes; the caller only
        // receives the address.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress()));
        finish();
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // BluetoothDevice equality goes by address, so repeated advertisements from
                    // one band add a single row.
                    if (devices.contains(device)) {
                        return;
                    }
                    devices.add(device);
                    String name = device.getName();
                    // A named band shows its name above its address on two lines.
                    adapter.add(TextUtils.isEmpty(name) ? device.getAddress() : name + "\n" + device.getAddress());
                }
            });
        }
    };
}
