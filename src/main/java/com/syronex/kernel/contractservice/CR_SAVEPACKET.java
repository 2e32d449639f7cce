/*
 * Holds a packet's raw bytes together with a separate size value.
 */
package com.syronex.kernel.contractservice;

public class CR_SAVEPACKET {
    public byte[] PacketData;
    public int PacketSize;
}
