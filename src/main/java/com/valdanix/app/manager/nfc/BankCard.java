/*
 * Holder type whose nested BankCardInfo carries only a card number.
 */
package com.valdanix.app.manager.nfc;

/**
 * 银行卡（本应用不读取银行卡数据）
 */
public class BankCard {

    public static class BankCardInfo {
        public String cardNo;
    }
}
