/*
 * Process-wide singleton that routes NFC tags to the activity in front. init builds a
 * PendingIntent that reopens the same activity with SINGLE_TOP, and onResume and onPause switch
 * foreground dispatch on and off. The activity hands each new intent to procNFCIntent, which reads
 * Mifare Classic block 0 and reports it through the one registered NFCListener. Because the
 * adapter, intent and listener are shared fields, the last init and setNFCListener calls win for
 * every caller.
 */
package com.valdanix.app.manager;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Build;

import com.valdanix.app.manager.nfc.BankCard;

import java.io.IOException;

/**
 * NFC 刷卡：页面在前台时接收刷卡的 Intent，读 Mifare 卡第 0 块（卡号），
 * 读不到时以“卡ID：”加标签 ID 的十六进制报错
 */
public class NFCManager {
    private static NFCManager sInstance;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private NFCListener mNFCListener;
    private Tag mTag;

    public interface NFCListener {
        void onReceiveDataOffline(byte[] data);

        void onReceiveBankDataOffline(BankCard.BankCardInfo bankCardInfo);

        void onError(String error);
    }

    public static synchronized NFCManager getInstance() {
        if (sInstance == null) {
            sInstance = new NFCManager();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        // SINGLE_TOP makes a running instance receive the tag through onNewIntent instead of
        // stacking a new copy.
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // 系统要往 Intent 里填入标签，API 31 起需声明可变
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
        mPendingIntent = PendingIntent.getActivity(activity, 0, intent, flags);
    }

    public void setNFCListener(NFCListener listener) {
        mNFCListener = listener;
    }

    public void onResume(Activity activity) {
        // Without a prior init the intent is null, and dispatch is simply not enabled. Null
        // filters and tech lists send every tag to this activity.
        if (mNfcAdapter != null && mNfcAdapter.isEnabled() && mPendingIntent != null) {
            mNfcAdapter.enableForegroundDispatch(activity, mPendingIntent, null, null);
        }
    }

    public void onPause(Activity activity) {
        if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            mNfcAdapter.disableForegroundDispatch(activity);
        }
    }

    /**
     * 处理刷卡的 Intent（页面的 onNewIntent 中调用）
     */
    public void procNFCIntent(Intent intent) throws IOException {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (!NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) && !NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }
        mTag = tag;
        // Card I/O happens even when no listener is set. An IOException from connect or read
        // propagates to the caller.
        byte[] block = readMifareBlock0(tag);
        if (mNFCListener == null) {
            return;
        }
        if (block != null) {
            // Block bytes are sent as uppercase hex text encoded in UTF-8. For example, {0x0A,
            // 0xFF} becomes the bytes of "0AFF".
            mNFCListener.onReceiveDataOffline(toHex(block).getBytes("UTF-8"));
        } else {
            mNFCListener.onError("读取卡数据失败,卡ID：" + toHex(tag.getId()));
        }
    }

    private byte[] readMifareBlock0(Tag tag) throws IOException {
        MifareClassic mifare = MifareClassic.get(tag);
        if (mifare == null) {
            return null;
        }
        try {
            mifare.connect();
            // Tries KEY_DEFAULT first and falls back to the MAD key only if that fails. Sector 0
            // holds block 0.
            if (mifare.authenticateSectorWithKeyA(0, MifareClassic.KEY_DEFAULT)
                    || mifare.authenticateSectorWithKeyA(0, MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY)) {
                return mifare.readBlock(0);
            }
            return null;
        } finally {
            // Closing in finally releases the connection even when authentication or reading
            // throws.
            mifare.close();
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                // Masking turns a signed byte such as -1 into 255, which is printed as "FF".
                sb.append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    public void clearNFCParams() {
        mTag = null;
    }
}
