/*
 * Lets the user pick a Bluetooth scale from the bonded devices and from devices found by
 * discovery, then connect to it. On success it saves the address for the scale screens and returns
 * it as the activity result. onCreate enables the adapter, fills the paired list, registers
 * mReceiver and starts discovery. A tap on either list cancels discovery, reads the address from
 * the row text and connects through the shared Bluetooth_Scale, which reports back to mHandler.
 * onDestroy cancels discovery and unregisters mReceiver, but only if mBtAdapter was set.
 */
package com.valdanix.app.main.dailywork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.ng.R;
import com.valdanix.app.utils.Bluetooth_Scale;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.log.VorLog;
import com.valdanix.views.CnActionBar;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * 蓝牙设备配对界面
 */
public class BlueToothDeviceConnectActivity extends BaseActivity {
    /**
     * 连接状态
     */
    Boolean b_scaleIsConnect = false;
    /**
     * 返回给前一个Activtiy 的 的BluetoothAdress
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    TextView titleNewDevices;
    TextView titlePairedDevices;
    View view1;
    ListView pairedDevices;
    ListView newDevices;
    Button buttonScan;
    ProgressBar progressBar;

    // 数组适配器：包含在活动的语境，并增加了每个（配对和新）发现设备的主要观点，一个类来聚合和排列这些
    private ArrayAdapter<String> mPairedDevicesArrayAdapter;
    /**
     * Each row is either "name\naddress" or just the address. The click listener relies on the
     * address being the last 17 characters of the row.
     */
    private ArrayAdapter<String> mNewDevicesArrayAdapter;
    private BluetoothAdapter mBtAdapter;
    private BluetoothDevice device;
    //蓝牙秤实现类
    private Bluetooth_Scale mBl_Scale;


    /**
     * Holds the same default adapter as mBtAdapter. This one turns addresses into devices, while
     * mBtAdapter runs discovery and lists bonded devices.
     */
    private BluetoothAdapter mBluetoothAdapter;

    @Override
    public int getContentViewById() {
        return R.layout.activity_blue_tooth_device_connect;
    }

    /**
     * The same reflective check as in BaseBluetoothScalesActivity. Any failure gives false.
     */
    @SuppressLint("PrivateApi")
    protected boolean isDeviceConnected(BluetoothDevice bd) {
        boolean connected = false;
        try {
            Method m = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
            m.setAccessible(true);
            connected = (boolean) m.invoke(bd, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttonScan = (Button) findViewById(R.id.button_scan);
        titlePairedDevices = (TextView) findViewById(R.id.title_paired_devices);
        view1 = findViewById(R.id.view1);
        pairedDevices = (ListView) findViewById(R.id.paired_devices);
        titleNewDevices = (TextView) findViewById(R.id.title_new_devices);
        newDevices = (ListView) findViewById(R.id.new_devices);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth not supported.", Toast.LENGTH_SHORT).show();
            // Without an adapter the screen closes; onDestroy then skips the receiver, which was
            // never registered.
            finish();
        } else {
            mBluetoothAdapter.enable();
            mBl_Scale = Bluetooth_Scale.getInstance();
            mPairedDevicesArrayAdapter = new ArrayAdapter<>(this, R.layout.device_name);
            mNewDevicesArrayAdapter = new ArrayAdapter<>(this, R.layout.device_name);
            pairedDevices.setAdapter(mPairedDevicesArrayAdapter);
            pairedDevices.setOnItemClickListener(mDeviceClickListener);
            newDevices.setAdapter(mNewDevicesArrayAdapter);
            newDevices.setOnItemClickListener(mDeviceClickListener);
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            // One receiver is registered with two filters. The single unregisterReceiver call in
            // onDestroy removes both registrations.
            registerReceiver(mReceiver, filter);
            IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            // Listening for state changes lets the lists be rebuilt if Bluetooth turns on while
            // this screen is open.
            filter1.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mReceiver, filter1);
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
            // 若已配对的设备，添加每一个已经配对设备的名称和地址与适配器。或添加消息NO_devices_found
            // pair
            if (pairedDevices.size() > 0) {
                findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                for (BluetoothDevice device : pairedDevices) {
                    if (!TextUtils.isEmpty(device.getName()))
                        mPairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                    else
                        mPairedDevicesArrayAdapter.add(device.getAddress());
                }
            } else {
                // The placeholder row is shorter than 17 characters, so tapping it does nothing.
                mPairedDevicesArrayAdapter.add("无设备");
            }
            doDiscovery();
            buttonScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The found list is cleared first so a new scan does not add rows twice.
                    // mReceiver restores the button and hides the progress bar when discovery
                    // finishes.
                    mNewDevicesArrayAdapter.clear();
                    doDiscovery();
                    progressBar.setVisibility(View.VISIBLE);
                    buttonScan.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        mActionBar.setTitle("连接蓝牙秤");
    }

    //如果蓝牙适配器正在搜索，取消设备发现和搜索设备。
    private void doDiscovery() {
        // 显示进度条和求。
        setProgressBarIndeterminateVisibility(true);
        // Any running scan is cancelled first, so each call starts a fresh one.
        findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
        // 如果我们已经在发现，停止它
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        // 要求从蓝牙适配器得到发现
        mBtAdapter.startDiscovery();
    }

    // 监听列表视图中的每个条目，取消搜索并连接到设备
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
            // 取消搜索
            mBtAdapter.cancelDiscovery();
            // 获取设备mac地址，这是最后17个字符在视图中。
            String info = ((TextView) v).getText().toString();
            // Rows shorter than 17 characters, such as the "无设备" placeholder, are ignored.
            if (info.length() < 17) {
                return;
            }
            // A MAC address in colon form is 17 characters: 6 hex pairs and 5 colons.
            String address = info.substring(info.length() - 17);

            // 使用设备地址获取BluetoothDevice对象
            device = mBluetoothAdapter.getRemoteDevice(address);
            if (device != null) {
                boolean b_isConnect = isDeviceConnected(device);
                // A device that is already connected is only reported. No result is set and no
                // address is saved.
                if (b_isConnect) {
                    showToast("设备已连接");
                } else {
                    connectDevice(address);
                    showToast("连接设备");
                }
            }
        }
    };

    /**
     * Unlike the base class version, this always calls connect, because the click listener already
     * checks the connection first.
     */
    private void connectDevice(String BluetoothAddress) {
        mBl_Scale.stop(BluetoothAddress);
        if (BluetoothAddress.length() > 0) {
            device = mBluetoothAdapter.getRemoteDevice(BluetoothAddress);
            if (device != null) {
                // The connection result comes back to mHandler as message 2.
                mBl_Scale.connect(device, mHandler);
            } else
                hideRequestView();
        } else
            hideRequestView();
    }

    // 广播接收器
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped here because the paired list already shows them.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if (!TextUtils.isEmpty(device.getName()))
                        mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                    else
                        mNewDevicesArrayAdapter.add(device.getAddress());
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {// 当发现完成，隐藏进度条
                setProgressBarIndeterminateVisibility(false);
                // The placeholder is added only when the scan found nothing, so it never sits
                // among real rows.
                if (mNewDevicesArrayAdapter.getCount() == 0) {
                    buttonScan.setVisibility(View.VISIBLE);
                    mNewDevicesArrayAdapter.add("无设备");
                }
                progressBar.setVisibility(View.GONE);
                buttonScan.setVisibility(View.VISIBLE);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                // Bluetooth was switched on after the screen opened: load the paired list and scan.
                Set<BluetoothDevice> bondedDevices = mBtAdapter.getBondedDevices();
                // The list is cleared first, so earlier rows and the placeholder are not kept
                // alongside the new ones.
                mPairedDevicesArrayAdapter.clear();
                if (bondedDevices.size() > 0) {
                    findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
                    view1.setVisibility(View.VISIBLE);
                    for (BluetoothDevice bonded : bondedDevices) {
                        if (!TextUtils.isEmpty(bonded.getName()))
                            mPairedDevicesArrayAdapter.add(bonded.getName() + "\n" + bonded.getAddress());
                        else
                            mPairedDevicesArrayAdapter.add(bonded.getAddress());
                    }
                } else {
                    mPairedDevicesArrayAdapter.add("无设备");
                }
                doDiscovery();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: //设备连接结果回调
                    // An arg1 below 2 counts as a failure, and nothing is saved.
                    if (msg.arg1 < 2) {
                        b_scaleIsConnect = false;
                        showToast("连接失败");
                    } else {
                        b_scaleIsConnect = true;
                        showToast("连接成功");
                        // Saving the address lets BaseBluetoothScalesActivity reconnect to it in
                        // onResume. device is the one set by the last tap. setResult does not
                        // close the screen; the caller gets the result when the screen finishes.
                        SharePreferUtil.saveBlueToothMac(mContext, device.getAddress());
                        VorLog.i(" device.getAddress()" + device.getAddress());
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
                        setResult(Activity.RESULT_OK, intent);
                    }
                    // Runs after both success and failure, so the user can scan again.
                    buttonScan.setVisibility(View.VISIBLE);
                    hideRequestView();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 确保不再搜索设备
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
            // 注销广播
            unregisterReceiver(mReceiver);
        }
    }
}
