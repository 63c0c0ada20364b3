/*
 * Holds one Mifare sector's index, its A and B keys, its four blocks and whether it has been
 * authorised.
 */
package com.valdanix.app.manager.nfc;

public class MifareSector {
    public int sectorIndex;
    public MifareKey keyA;
    public MifareKey keyB;
    public static final int BLOCKCOUNT = 4;
    public MifareBlock[] blocks = new MifareBlock[BLOCKCOUNT];
    public boolean authorized;
}
