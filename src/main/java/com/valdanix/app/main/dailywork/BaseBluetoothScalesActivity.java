/*
 * Keeps a Bluetooth scale connected by its saved MAC address and hands each new stable weight, in
 * kilograms, to subclasses through onReceiveBluetoothScalesData. On resume it enables the adapter,
 * gets the shared Bluetooth_Scale, points it at mHandler and connects to the saved address; with
 * no saved address it asks the user to connect a scale first. mHandler gets connection results
 * (what 2) and raw frames (what 1). GetWeight parses each frame into the shared scalenow record,
 * which the handler reads right after. mBeforeWeightNum filters out repeated weights until
 * resetReceiverWeight clears it.
 */
package com.valdanix.app.main.dailywork;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valdanix.app.utils.Bluetooth_Scale;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.log.VorLog;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 蓝牙秤基类
 */

public abstract class BaseBluetoothScalesActivity extends CnBaseActivity {


    /**
     * Set only by connection results in mHandler. onDestroy stops the scale only while this is
     * true.
     */
    protected Boolean b_scaleIsConnect = false;

    //重置之前存储的值
    protected void resetReceiverWeight() {
        // After a reset, the next stable weight is passed on even if it equals the previous one. A
        // reading of exactly -1 would still count as a repeat.
        mBeforeWeightNum = -1f;
    }

    //子activity重写方法，该方法仅接收有效数据
    protected void onReceiveBluetoothScalesData(double value) {
    }

    //解析数据，保留两位小数
    protected float formartFloat(String f) {
        float weightNum = 0;
        try {
            // The value is rounded to two decimals through numDf and parsed back. Example: "1.236"
            // becomes "1.24", then 1.24f. US symbols keep '.' as the separator. Non-numeric text
            // is caught and gives 0.
            weightNum = Float.parseFloat(numDf.format(Float.parseFloat(f)));
        } catch (NumberFormatException e) {
        }
        return weightNum;
    }

    /**
     * One record is reused for every frame. GetWeight overwrites its flags and strings, and the
     * handler reads them immediately afterwards.
     */
    private Bluetooth_Scale.SCALENOW scalenow = new Bluetooth_Scale.SCALENOW();
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True while a connect call is pending, and connectBluetoothScales will not open the picker
     * during that time. Both message types clear it.
     */
    boolean onConnectDevice = false;
    private BluetoothDevice device;
    //蓝牙秤实现类
    private Bluetooth_Scale mBl_Scale;
    private String macAddress;

    /**
     * The last weight in kg passed to subclasses; -1 means none since the last reset.
     */
    private float mBeforeWeightNum = -1f;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: //设备连接结果回调
                    // An arg1 below 2 counts as not connected. connectDevice posts 100 for a
                    // device that is already connected.
                    if (msg.arg1 < 2) {
                        showToast("未连接");
                        b_scaleIsConnect = false;
                    } else {
                        // A 0 is sent on connect. It does not go through the duplicate filter and
                        // leaves mBeforeWeightNum unchanged.
                        onReceiveBluetoothScalesData(0f);
                        b_scaleIsConnect = true;
                        showToast("连接蓝牙设备成功!");
                    }
                    onConnectDevice = false;
                    break;
                case 1://蓝牙数据接收回调
                    VorLog.i("蓝牙数据回调");
                    Bundle bundle = msg.getData();
                    GetWeight(bundle.getByteArray("weight"));
                    VorLog.i("scalenow.bOverFlag:" + scalenow.bOverFlag + " scalenow.bWeiStaFlag:" + scalenow.bWeiStaFlag);
                    // Only frames that are stable and not overflowed produce a weight. Other
                    // frames only clear onConnectDevice.
                    if (!scalenow.bOverFlag && scalenow.bWeiStaFlag) {
                        float weightNum = formartFloat(scalenow.sformatNetWeight);
                        VorLog.i("weightNum:" + weightNum);
                        // "kg" must be tested before "g", because "kg" also contains "g".
                        if (scalenow.sUnit.contains("kg")) {
                            // 单位已是kg
                        } else if (scalenow.sUnit.contains("g")) {
                            // 单位为g时，让秤把单位改为kg
                            mBl_Scale.write("SU06\r\n".getBytes());
                            // Example: 1234 g becomes 1.234 kg, which the call below delivers as
                            // 1.23.
                            weightNum = weightNum / 1000f;
                        }
                        // 重复的重量不再回调
                        if (weightNum == mBeforeWeightNum) {
                            // This break leaves the switch, so a repeated weight also skips the
                            // onConnectDevice reset below.
                            break;
                        }
                        mBeforeWeightNum = weightNum;
                        onReceiveBluetoothScalesData(formartFloat(
                                String.valueOf(weightNum)));
                    }
                    onConnectDevice = false;
                    break;
            }
        }
    };
    // 解析数据
    private DecimalFormat numDf = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Parses one scale frame. Byte 0 holds the status: O/o means overflow, S/s stable, U/u
     * unstable. Example: if the bytes from 6 are "  1.25kg\r", the leading spaces come before the
     * first digit. The scan stops at 'k' with i = 6, giving "  1.25"; Float.parseFloat trims the
     * spaces. The unit is read until '\r' and gives "kg".
     */
    void GetWeight(byte[] databuf) {
        try {
            int i, j;
            int offset = 6;
            boolean StartFalg = false;

            // Flags are reset for each frame. bZeroFlag is cleared only when the first digit found
            // is not '0', so "0.50" keeps it true.
            scalenow.bZeroFlag = true;
            scalenow.bOverFlag = false;
            scalenow.bWeiStaFlag = false;

            switch (databuf[0]) {
                case 79:
                case 111: //O,o
                    scalenow.bOverFlag = true;
                    break;
                case 83: //S
                case 115: //s
                    scalenow.bWeiStaFlag = true;
                    break;
                case 85: //U
                case 117: //u
                    scalenow.bWeiStaFlag = false;
                    offset = 6;
                    break;
            }

            // When byte 5 is '-', the start moves back one byte so the sign stays in the number
            // string.
            if (databuf[5] == 0x2D) //-
            {
                offset = 5;
            }

            // The scan covers up to 14 bytes. An apostrophe is turned into '.' before it is
            // checked.
            for (i = 0; i < 14; i++) {
                if (databuf[i + offset] == 0x27) {
                    databuf[i + offset] = 0x2E; //'
                }

                if (StartFalg) {
                    // Once a digit has been seen, '.', '/' and '0' to '9' continue the number. A
                    // space continues it only when the next byte is at most '9'. Anything else
                    // ends the number.
                    if ((databuf[i + offset] <= 57 && databuf[i + offset] >= 0x2E) ||
                            (databuf[i + offset] == 0x20 && databuf[i + offset + 1] <= 57)) {
                    } else
                        break;
                } else if (databuf[i + offset] >= 0x30 && databuf[i + offset] <= 57) {
                    StartFalg = true;
                    if (databuf[i + offset] != 0x30) {
                        scalenow.bZeroFlag = false;
                    }
                }
            }
            scalenow.sformatNetWeight = new String(databuf, offset, i);

            for (j = 0; j < 6; j++) {
                // The unit is at most 6 bytes after the number and stops at the first control byte
                // (below space).
                if (databuf[i + j + offset] >= 0x20) {
                } else
                    break;
            }
            scalenow.sUnit = new String(databuf, i + offset, j);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //蓝牙秤连接
    protected void connectDevice(String macAddress) {
        // Does nothing until initBlueTooth has set mBl_Scale. The scale is stopped for this
        // address before the connection is retried.
        if (mBl_Scale != null) {
            mBl_Scale.stop(macAddress);
            onConnectDevice = false;
            if (macAddress.length() > 0) {
                device = mBluetoothAdapter.getRemoteDevice(macAddress);
                if (device != null) {
                    // A device that is already connected is not connected again. A success message
                    // (arg1 100) is posted to mHandler instead.
                    if (isDeviceConnected(device)) {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.arg1 = 100;
                        mHandler.sendMessage(msg);
                        hideRequestView();
                    } else {
                        onConnectDevice = true;
                        // The result comes back to mHandler as message 2, which clears
                        // onConnectDevice.
                        mBl_Scale.connect(device, mHandler);
                    }
                } else
                    hideRequestView();
            } else
                hideRequestView();
        }
    }

    @SuppressLint("PrivateApi")
    protected boolean isDeviceConnected(BluetoothDevice bd) {
        boolean connected = false;
        try {
            // Calls BluetoothDevice's hidden isConnected method through reflection. Any failure
            // gives false, so callers then try a fresh connect.
            Method m = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
            m.setAccessible(true);
            connected = (boolean) m.invoke(bd, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }


    protected void connectBluetoothScales() {
        // The device picker is not opened while a connect is pending.
        if (!onConnectDevice) {
            Intent intent = new Intent(mContext, BlueToothDeviceConnectActivity.class);
            startActivity(intent);
        } else
            showToast("正在连接设备");
    }

    protected void initBlueTooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            showToast("当前设备不支持蓝牙");
        } else {
            mBluetoothAdapter.enable();
            mBl_Scale = Bluetooth_Scale.getInstance();
            // This runs on every resume and points the shared instance at this screen's mHandler.
            mBl_Scale.setmHandler(mHandler);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initBlueTooth();
        // The picker screen saves this address after a successful connection.
        macAddress = SharePreferUtil.getBlueToothMac(this);
        VorLog.i("macAddress : " + macAddress);
        if (!StringUtils.isEmptyWithNull(macAddress)) {
            connectDevice(macAddress);
            showToast("正在连接...");
        } else {
            hideRequestView();
            showToast("蓝牙秤未连接,请先连接蓝牙秤");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scale is stopped and released only when a connection was reported.
        if (mBl_Scale != null && b_scaleIsConnect) {
            mBl_Scale.stop();
            mBl_Scale = null;
        }
        // Removing queued messages keeps pending frames and results from reaching this screen
        // after it is destroyed.
        if (mHandler != null)
            //上面都停止了，这里在清理
            mHandler.removeCallbacksAndMessages(null);
    }
}
