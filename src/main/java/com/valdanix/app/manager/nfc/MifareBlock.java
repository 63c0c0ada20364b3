package com.valdanix.app.manager.nfc;

/**
 * Mifare 数据块（16 字节）
 */
public class MifareBlock {
}
