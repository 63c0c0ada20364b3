/*
 * Connects to a scale over a classic Bluetooth RFCOMM socket on a background thread, splits the
 * incoming bytes into newline-ended lines, and posts each line and each connection state change to
 * the current Handler. One shared instance holds the socket, the device address and a generation
 * counter. Every stop() bumps the counter, so a connect thread that finishes after a newer connect
 * or stop closes its own socket instead of installing it. write() sends bytes only through the
 * installed socket. The reader thread clears the socket and reports state 0 only while that socket
 * is still the current one.
 */
package com.valdanix.app.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valdanix.log.VorLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * 蓝牙秤: 经典蓝牙串口 (SPP) 连接. 连接结果发 what=2 (arg1 0 失败, 3 已连接),
 * 秤发来的每一行 (含结尾的 \r\n) 发 what=1, Bundle 中 byte[] "weight".
 */
public class Bluetooth_Scale {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTED = 3;

    private static Bluetooth_Scale sInstance;

    private Handler mHandler;
    private BluetoothSocket mSocket;
    private String mAddress;
    /**
     * Incremented by every stop(), including the one at the start of connect(). A connect thread
     * compares it with the value it captured to tell whether it has been cancelled or replaced.
     */
    private int mGeneration;

    /** 秤的当前读数 */
    public static class SCALENOW {
        public boolean bOverFlag;
        public boolean bWeiStaFlag;
        public boolean bZeroFlag;
        public String sformatNetWeight;
        public String sUnit;
    }

    public static synchronized Bluetooth_Scale getInstance() {
        if (sInstance == null) {
            sInstance = new Bluetooth_Scale();
        }
        return sInstance;
    }

    public void setmHandler(Handler handler) {
        mHandler = handler;
    }

    public synchronized void connect(final BluetoothDevice device, Handler handler) {
        // Closes any earlier socket and bumps the generation before capturing it, so an older
        // connect still pending can never take over mSocket later.
        stop();
        final int generation = mGeneration;
        mHandler = handler;
        mAddress = device.getAddress();
        // socket.connect() blocks, so it runs on its own thread, and the same thread then stays in
        // read() until the stream ends.
        new Thread(() -> {
            BluetoothSocket socket = null;
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
            } catch (IOException e) {
                VorLog.e("蓝牙秤连接失败: " + e.getMessage());
                close(socket);
                sendState(STATE_NONE);
                return;
            }
            // Locks again because stop() may have run during the blocking connect. A different
            // generation means this attempt was cancelled or replaced.
            synchronized (Bluetooth_Scale.this) {
                if (generation != mGeneration) {
                    close(socket);
                    return;
                }
                mSocket = socket;
            }
            sendState(STATE_CONNECTED);
            read(socket);
        }).start();
    }

    /**
     * Collects bytes across reads into one line buffer, so a line split over several reads is
     * still sent whole. For example, reads of "ab" then "c\r\n" give a single five-byte frame.
     * Bytes after the last newline are dropped when the stream ends.
     */
    private void read(BluetoothSocket socket) {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        try {
            InputStream in = socket.getInputStream();
            byte[] buf = new byte[256];
            int n;
            // The loop ends when read returns -1 at end of stream, or through the IOException
            // caught below.
            while ((n = in.read(buf)) > 0) {
                for (int i = 0; i < n; i++) {
                    line.write(buf[i]);
                    if (buf[i] == '\n') {
                        sendLine(line.toByteArray());
                        line.reset();
                    }
                }
            }
        } catch (IOException e) {
            VorLog.e("蓝牙秤断开: " + e.getMessage());
        }
        // Only the reader of the currently installed socket reports disconnection. After stop(),
        // mSocket is already null or a newer socket, so a deliberate stop sends no state 0 from
        // here.
        synchronized (this) {
            if (mSocket == socket) {
                mSocket = null;
                sendState(STATE_NONE);
            }
        }
    }

    private void sendLine(byte[] frame) {
        // Reads the handler once into a local, so a concurrent setmHandler(null) cannot clear it
        // between the check and the send.
        Handler handler = mHandler;
        if (handler != null) {
            Message msg = handler.obtainMessage(1);
            Bundle bundle = new Bundle();
            bundle.putByteArray("weight", Arrays.copyOf(frame, frame.length));
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    private void sendState(int state) {
        Handler handler = mHandler;
        if (handler != null) {
            // arg1 carries the state, 0 or 3, and arg2 is the unused value -1.
            handler.obtainMessage(2, state, -1).sendToTarget();
        }
    }

    /**
     * Does nothing when no socket is installed. Write errors are only logged and do not change the
     * connection state or notify the handler.
     */
    public synchronized void write(byte[] data) {
        if (mSocket != null) {
            try {
                mSocket.getOutputStream().write(data);
            } catch (IOException e) {
                VorLog.e("蓝牙秤写入失败: " + e.getMessage());
            }
        }
    }

    /** 断开与该地址的秤的连接 */
    public synchronized void stop(String mac) {
        // A null or different address leaves the current connection untouched.
        if (mac != null && mac.equals(mAddress)) {
            stop();
        }
    }

    public synchronized void stop() {
        BluetoothSocket socket = mSocket;
        // Bumping the generation even when no socket is installed still cancels a connect that is
        // in progress.
        mGeneration++;
        mSocket = null;
        mAddress = null;
        close(socket);
    }

    private static void close(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
