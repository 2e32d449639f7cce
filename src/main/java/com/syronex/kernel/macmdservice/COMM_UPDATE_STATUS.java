/*
 * Plain holder pairing an int StaticCode with a byte UpdateFlag, both starting at zero.
 */
package com.syronex.kernel.macmdservice;

public class COMM_UPDATE_STATUS {
    public int StaticCode;
    public byte UpdateFlag;
}
