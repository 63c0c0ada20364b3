package com.valdanix.app.manager.nfc;

/**
 * Mifare 扇区密钥（6 字节）
 */
public class MifareKey {
}
