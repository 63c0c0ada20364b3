/*
 * Adapts NFCManager events into two abstract callbacks, onSuccess with a card number and onFailed
 * with a message. Offline tag bytes are decoded as UTF-8. Errors carrying "卡ID：" have their text
 * after the colon reused as card data. In both cases the first eight hex characters are
 * byte-reversed, read as a number and returned in decimal.
 */
package com.valdanix.app.manager.listener;

import com.valdanix.app.manager.NFCManager;
import com.valdanix.app.manager.nfc.BankCard;
import com.valdanix.log.VorLog;

import java.io.UnsupportedEncodingException;


public abstract class OnNFCSwipeCallback implements NFCManager.NFCListener{

    private NFCManager mNFCManager;

    public OnNFCSwipeCallback(NFCManager nfcManager)
    {
        mNFCManager = nfcManager;
    }

    @Override
    public void onReceiveDataOffline(byte[] bytes) {
        VorLog.i("刷卡数据成功");
        if(bytes != null)
        {
            String data = null;
            try {
                data = new String(bytes,"UTF-8");
                processSwipeCardData(data,true);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                onFailed("NFC读卡失败");
            }
            // The shared NFC parameters are cleared only after non-null data has been handled,
            // whether decoding worked or failed.
            NFCManager.getInstance().clearNFCParams();
        }
        else
        {
            onFailed("NFC读卡失败");
        }
    }

    @Override
    public void onReceiveBankDataOffline(BankCard.BankCardInfo bankCardInfo) {
        VorLog.i("银行卡");
    }

    @Override
    public void onError(final String errorStr) {
        VorLog.i("刷卡数据失败:" + errorStr);
        if(errorStr.contains("卡ID："))
        {
            // The card data is everything after the first full-width colon in the error text.
            String data = errorStr.substring(errorStr.indexOf("：") + 1,errorStr.length());
            processSwipeCardData(data,false);
        }
        else
        {
            onFailed(errorStr);
        }
    }


    /**
     * data must hold at least eight hex characters. Otherwise charAt or parseLong throws, and the
     * exception is not caught here. For example, "78563412" becomes "12345678", which is 305419896
     * in decimal and is returned as "0305419896".
     */
    private void processSwipeCardData(String data,boolean isOffLine)
    {
        // Reverse the byte order of the first four hex-encoded bytes
        String finalStr = String.valueOf(data.charAt(6)) + String.valueOf(data.charAt(7))
                + String.valueOf(data.charAt(4))+ String.valueOf(data.charAt(5))
                + String.valueOf(data.charAt(2))+ String.valueOf(data.charAt(3))
                + String.valueOf(data.charAt(0))+ String.valueOf(data.charAt(1));
        String result=null;
        if(isOffLine)
        {
            result = String.valueOf(Long.parseLong(finalStr, 16));
        }
        else
        {
            result = String.valueOf(Long.parseLong(finalStr,16));
        }
        // Card numbers shorter than ten digits get a leading zero
        if(result.length() < 10)
        {
            // Exactly one zero is added whatever the length, so results below nine digits stay
            // shorter than ten.
            String last = "0" + result  ;
            onSuccess(last);
        }
        else
        {
            onSuccess(String.valueOf(result));
        }
    }

    public abstract void onFailed(String msg);

    public abstract void onSuccess(String cardNo);
}
